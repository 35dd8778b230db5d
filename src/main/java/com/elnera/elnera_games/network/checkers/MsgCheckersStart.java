/*
 * Tells a checkers client that a match has begun, carrying the receiver's side byte and the
 * opponent's name. The codec writes the side as one byte and then the name as a UTF-8 string, and
 * decode reads them back in the same order.
 */
package com.elnera.elnera_games.network.checkers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * A match has started: the receiver's side and the opponent's name.
 */
public record MsgCheckersStart(byte mySide, String opponentName) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgCheckersStart> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "checkers_start")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgCheckersStart> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull MsgCheckersStart decode(@NotNull RegistryFriendlyByteBuf buf) {
                    byte side = buf.readByte();
                    // STRING_UTF8 reads a VarInt length and then that many UTF-8 bytes, so the
                    // name's size comes from the buffer rather than being fixed.
                    String name = ByteBufCodecs.STRING_UTF8.decode(buf);
                    return new MsgCheckersStart(side, name);
                }

                @Override
                public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgCheckersStart msg) {
                    buf.writeByte(msg.mySide);
                    // The side byte must be written before the name, because decode reads the side
                    // first.
                    ByteBufCodecs.STRING_UTF8.encode(buf, msg.opponentName);
                }
            };

    @Override
    @NotNull
    public Type<MsgCheckersStart> type() {
        return TYPE;
    }
}
