// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.network.codec;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    private ByteBufCodecs() {}

    /** A VarInt byte count, then the bytes. */
    public static final StreamCodec<RegistryFriendlyByteBuf, byte[]> BYTE_ARRAY = new StreamCodec<>() {
        @Override
        public byte[] decode(RegistryFriendlyByteBuf buf) {
            int n = buf.readVarInt();
            if (n < 0 || n > buf.readableBytes()) throw new IllegalStateException("Bad byte array length " + n);
            byte[] out = new byte[n];
            buf.readBytes(out);
            return out;
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, byte[] value) {
            buf.writeVarInt(value.length);
            buf.writeBytes(value);
        }
    };

    /** UTF-8 bytes, length-prefixed. */
    public static final StreamCodec<RegistryFriendlyByteBuf, String> STRING_UTF8 = new StreamCodec<>() {
        @Override
        public String decode(RegistryFriendlyByteBuf buf) {
            return new String(BYTE_ARRAY.decode(buf), StandardCharsets.UTF_8);
        }

        @Override
        public void encode(RegistryFriendlyByteBuf buf, String value) {
            // No length limit is checked here, unlike Minecraft's STRING_UTF8, which rejects
            // strings over its maximum length.
            BYTE_ARRAY.encode(buf, value.getBytes(StandardCharsets.UTF_8));
        }
    };
}
