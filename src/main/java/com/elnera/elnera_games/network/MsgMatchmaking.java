/*
 * Wraps a single matchmaking status byte, written and read as one byte with nothing else, under
 * the id "matchmaking".
 */
package com.elnera.elnera_games.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** S→C: matchmaking state change. */
public record MsgMatchmaking(byte status) implements CustomPacketPayload {
    public static final Type<MsgMatchmaking> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("elnera_games", "matchmaking"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MsgMatchmaking> STREAM_CODEC =
            new StreamCodec<>() {
                @Override public @NotNull MsgMatchmaking decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // ClientNetwork compares this byte with TicTacToeService's searching,
                    // opponent-left and rematch-declined codes to choose a sound. Any other value
                    // is passed to the program with no sound.
                    return new MsgMatchmaking(buf.readByte());
                }
                @Override public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgMatchmaking p) {
                    buf.writeByte(p.status);
                }
            };
    @Override public @NotNull Type<MsgMatchmaking> type() { return TYPE; }
}
