/*
 * Carries a chess matchmaking status as a one-byte network payload. The codec writes the status
 * byte and reads it back unchanged.
 */
package com.elnera.elnera_games.network.chess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Matchmaking status as a single byte.
 */
public record MsgChessMatchmaking(byte status) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgChessMatchmaking> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "chess_matchmaking")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgChessMatchmaking> STREAM_CODEC =
            new StreamCodec<>() {
                // Exactly one byte is read; the value is not checked here, so any of the 256 byte
                // values decodes.
                @Override public @NotNull MsgChessMatchmaking decode(@NotNull RegistryFriendlyByteBuf buf) {
                    return new MsgChessMatchmaking(buf.readByte());
                }
                @Override public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgChessMatchmaking msg) {
                    buf.writeByte(msg.status);
                }
            };

    @Override @NotNull
    public Type<MsgChessMatchmaking> type() { return TYPE; }
}
