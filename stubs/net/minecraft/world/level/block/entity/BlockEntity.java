// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class BlockEntity {
    private final BlockPos pos;
    private Level level;

    public BlockEntity(BlockPos pos) {
        this.pos = pos;
    }

    public BlockPos getBlockPos() { return pos; }

    public Level getLevel() { return level; }

    public void setLevel(Level level) { this.level = level; }

    /** Called when the block is broken. */
    public void setRemoved() {}
}
