/*
 * Tells a chess client that a match has begun, carrying the receiver's side byte and the
 * opponent's name. Encode writes the side as one byte and then the name as a UTF-8 string, and
 * decode reads them back in the same order.
 */
package com.elnera.elnera_games.network.chess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * A match has started: the receiver's side and the opponent's name.
 */
public record MsgChessStart(byte mySide, String opponentName) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgChessStart> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "chess_start")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgChessStart> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull MsgChessStart decode(@NotNull RegistryFriendlyByteBuf buf) {
                    byte side = buf.readByte();
                    // STRING_UTF8 reads a VarInt length and then that many UTF-8 bytes, so the
                    // name's size comes from the buffer rather than being fixed.
                    String name = ByteBufCodecs.STRING_UTF8.decode(buf);
                    return new MsgChessStart(side, name);
                }

                @Override
                public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgChessStart msg) {
                    buf.writeByte(msg.mySide);
                    // The name follows the side byte, matching the order decode reads them in.
                    ByteBufCodecs.STRING_UTF8.encode(buf, msg.opponentName);
                }
            };

    @Override
    @NotNull
    public Type<MsgChessStart> type() {
        return TYPE;
    }
}
