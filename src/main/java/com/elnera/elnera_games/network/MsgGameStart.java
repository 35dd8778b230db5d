/*
 * Announces a match to the client with three fields in order: the player's symbol as a byte, the
 * opponent's name as a length-prefixed UTF-8 string, and an 8-byte seed. ClientNetwork decodes the
 * byte with Symbol.fromByte and passes the name and seed to the open tic-tac-toe program.
 */
package com.elnera.elnera_games.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** S→C: player has been paired; switch the UI into game mode. */
public record MsgGameStart(byte mySymbol, String opponentName, long animationSeed)
        implements CustomPacketPayload {
    public static final Type<MsgGameStart> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("elnera_games", "game_start"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MsgGameStart> STREAM_CODEC =
            new StreamCodec<>() {
                @Override public @NotNull MsgGameStart decode(@NotNull RegistryFriendlyByteBuf buf) {
                    byte s = buf.readByte();
                    String n = ByteBufCodecs.STRING_UTF8.decode(buf);
                    // The seed is read as a full long after the variable-length name, so its
                    // offset in the buffer depends on the name's encoded length.
                    long seed = buf.readLong();
                    return new MsgGameStart(s, n, seed);
                }
                @Override public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgGameStart p) {
                    buf.writeByte(p.mySymbol);
                    ByteBufCodecs.STRING_UTF8.encode(buf, p.opponentName);
                    buf.writeLong(p.animationSeed);
                }
            };
    @Override public @NotNull Type<MsgGameStart> type() { return TYPE; }
}
