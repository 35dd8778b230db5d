// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.core;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A block position; a value, so it serves as a map key. */
public record BlockPos(int x, int y, int z) {
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    public static final StreamCodec<RegistryFriendlyByteBuf, BlockPos> STREAM_CODEC = new StreamCodec<>() {
        @Override
        public BlockPos decode(RegistryFriendlyByteBuf buf) {
            return new BlockPos(buf.readVarInt(), buf.readVarInt(), buf.readVarInt());
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, BlockPos pos) {
            buf.writeVarInt(pos.x);
            buf.writeVarInt(pos.y);
            buf.writeVarInt(pos.z);
        }
    };

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
}
