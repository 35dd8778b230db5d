/*
 * Carries a checkers matchmaking status as a one-byte network payload. The codec writes the status
 * byte and reads it back unchanged.
 */
package com.elnera.elnera_games.network.checkers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Matchmaking status as a single byte.
 */
public record MsgCheckersMatchmaking(byte status) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgCheckersMatchmaking> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "checkers_matchmaking")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgCheckersMatchmaking> STREAM_CODEC =
            new StreamCodec<>() {
                // Exactly one byte is read; the status value is not checked here, so any of the
                // 256 byte values decodes.
                @Override public @NotNull MsgCheckersMatchmaking decode(@NotNull RegistryFriendlyByteBuf buf) {
                    return new MsgCheckersMatchmaking(buf.readByte());
                }
                @Override public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgCheckersMatchmaking msg) {
                    buf.writeByte(msg.status);
                }
            };

    @Override @NotNull
    public Type<MsgCheckersMatchmaking> type() { return TYPE; }
}
