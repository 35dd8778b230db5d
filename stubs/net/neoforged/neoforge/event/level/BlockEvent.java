// Stand-in for the host (NeoForge), written from how elnera_games calls it; not the real class.
package net.neoforged.neoforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

public class BlockEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    public BlockEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() { return level; }

    public BlockPos getPos() { return pos; }

    /** Posted before a block is broken, while its block entity is still there. */
    public static class BreakEvent extends BlockEvent {
        public BreakEvent(Level level, BlockPos pos) {
            super(level, pos);
        }
    }
}
