/*
 * Carries a checkers board snapshot as a network payload: 64 board bytes, the current turn, the
 * chain-capture column and row, and a status byte, 68 bytes in all. The board has no length
 * prefix, so the array must hold exactly 64 bytes for decode to stay in step with encode.
 */
package com.elnera.elnera_games.network.checkers;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * The 64-byte board state, plus the current turn, the chain-capture
 * position (sent as single bytes) and a status byte.
 */
public record MsgCheckersBoard(
        byte[] board, byte currentTurn, int chainX, int chainY, byte status
) implements CustomPacketPayload {

    public static final Type<MsgCheckersBoard> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "checkers_board")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgCheckersBoard> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull MsgCheckersBoard decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // The size of this array alone fixes how many board bytes are read; nothing on
                    // the wire states it.
                    byte[] board = new byte[64];
                    buf.readBytes(board);
                    byte turn = buf.readByte();
                    // chainX and chainY are ints on the record but travel as one signed byte each,
                    // so only values from -128 to 127 come back unchanged: -1 returns as -1, while
                    // 200 is cast to -56.
                    int cx = buf.readByte();
                    int cy = buf.readByte();
                    byte status = buf.readByte();
                    return new MsgCheckersBoard(board, turn, cx, cy, status);
                }

                @Override
                public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgCheckersBoard msg) {
                    // Exactly the array's length is written, which decode expects to be 64.
                    buf.writeBytes(msg.board);
                    buf.writeByte(msg.currentTurn);
                    buf.writeByte((byte) msg.chainX);
                    buf.writeByte((byte) msg.chainY);
                    buf.writeByte(msg.status);
                }
            };

    @Override
    @NotNull
    public Type<MsgCheckersBoard> type() {
        return TYPE;
    }
}
