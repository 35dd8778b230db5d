// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.blockentity;

import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public interface IComputer {
    boolean isValid(Player player);

    Program getProgram();

    Player getUser();

    boolean isServer();

    BlockPos getComputerPos();
}
