// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
    V decode(B buf);

    void encode(B buf, V value);
}
