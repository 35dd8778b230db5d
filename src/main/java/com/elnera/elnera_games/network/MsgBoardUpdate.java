/*
 * Carries the tic-tac-toe state in a fixed 12-byte layout: the nine board cells, then turn, status
 * and winner as one byte each, in the same order on both sides. ClientNetwork compares this status
 * with the program's previous one to choose end-of-match sounds.
 */
package com.elnera.elnera_games.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/** S→C: the 9 board cells, current turn, status and winner. */
public record MsgBoardUpdate(byte[] board, byte currentTurn, byte status, byte winner)
        implements CustomPacketPayload {
    public static final Type<MsgBoardUpdate> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("elnera_games", "board_update"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MsgBoardUpdate> STREAM_CODEC =
            new StreamCodec<>() {
                @Override public @NotNull MsgBoardUpdate decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // Reads exactly 9 board bytes with no length prefix, while encode writes the
                    // whole array. A board of any other length would therefore shift the three
                    // bytes that follow.
                    byte[] board = new byte[9];
                    buf.readBytes(board);
                    byte turn  = buf.readByte();
                    byte status = buf.readByte();
                    byte winner = buf.readByte();
                    return new MsgBoardUpdate(board, turn, status, winner);
                }
                @Override public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgBoardUpdate p) {
                    buf.writeBytes(p.board);
                    buf.writeByte(p.currentTurn);
                    buf.writeByte(p.status);
                    buf.writeByte(p.winner);
                }
            };

    @Override public @NotNull Type<MsgBoardUpdate> type() { return TYPE; }
}
