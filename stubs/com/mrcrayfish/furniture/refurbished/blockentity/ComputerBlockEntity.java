// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.blockentity;

import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.Program;
import com.mrcrayfish.furniture.refurbished.electricity.IElectricityNode;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The computer block on the server: one user at a time, one running program, a power switch. */
public class ComputerBlockEntity extends BlockEntity implements IComputer, IElectricityNode {
    private Player user;
    private Program program;
    private boolean powered = true;

    public ComputerBlockEntity(BlockPos pos) {
        super(pos);
    }

    @Override
    public boolean isValid(Player player) { return player != null && player == user; }

    @Override
    public Program getProgram() { return program; }

    @Override
    public Player getUser() { return user; }

    @Override
    public boolean isServer() { return true; }

    @Override
    public BlockPos getComputerPos() { return getBlockPos(); }

    @Override
    public boolean isNodePowered() { return powered; }

    public void setPowered(boolean powered) { this.powered = powered; }

    /** The player starts using the computer, unless someone else already is. */
    public boolean startUsing(Player player) {
        if (user != null && user != player) return false;
        user = player;
        return true;
    }

    /** The player walks away: the running program is abandoned. */
    public void stopUsing(Player player) {
        if (user != player) return;
        closeProgram(true);
        user = null;
    }

    /** Closes the running program and starts the one installed under the id. */
    public void launchProgram(ResourceLocation id) {
        closeProgram(false);
        program = Computer.get().createProgram(id, this);
    }

    public void closeProgram(boolean abandoned) {
        Program closing = program;
        program = null;
        if (closing != null) closing.onClose(abandoned);
    }

    @Override
    public void setRemoved() {
        closeProgram(true);
        user = null;
    }
}
