// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static Tag writeBlockPos(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.putLong("X", pos.getX());
        t.putLong("Y", pos.getY());
        t.putLong("Z", pos.getZ());
        return t;
    }

    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        if (!tag.contains(key, Tag.TAG_COMPOUND)) return Optional.empty();
        CompoundTag t = tag.getCompound(key);
        return Optional.of(new BlockPos((int) t.getLong("X"), (int) t.getLong("Y"), (int) t.getLong("Z")));
    }
}
