// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** The packet buffer: the bytes really go through a netty buffer. */
public class RegistryFriendlyByteBuf {
    private final ByteBuf buf;

    public RegistryFriendlyByteBuf(ByteBuf buf) { this.buf = buf; }

    public byte readByte() { return buf.readByte(); }
    public void writeByte(int b) { buf.writeByte(b); }
    public void readBytes(byte[] dst) { buf.readBytes(dst); }
    public void writeBytes(byte[] src) { buf.writeBytes(src); }
    public long readLong() { return buf.readLong(); }
    public void writeLong(long v) { buf.writeLong(v); }
    public boolean readBoolean() { return buf.readBoolean(); }
    public void writeBoolean(boolean v) { buf.writeBoolean(v); }
    public int readableBytes() { return buf.readableBytes(); }

    /** Seven bits a byte, low group first; the top bit says more follow. */
    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too long");
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
    }
}
