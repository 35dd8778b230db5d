// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.client;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

/** The client's view of the computer it has open. */
public class ClientComputer implements IComputer {
    private final BlockPos pos;
    private Program program;

    public ClientComputer(BlockPos pos) {
        this.pos = pos;
    }

    @Override
    public boolean isValid(Player player) { return true; }

    @Override
    public Program getProgram() { return program; }

    public void setProgram(Program program) { this.program = program; }

    @Override
    public Player getUser() { return null; }

    @Override
    public boolean isServer() { return false; }

    @Override
    public BlockPos getComputerPos() { return pos; }
}
