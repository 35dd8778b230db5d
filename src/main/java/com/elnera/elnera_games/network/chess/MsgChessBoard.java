/*
 * Carries a chess board snapshot as a network payload: the board bytes, the current turn and a
 * status byte. The board goes through the library's BYTE_ARRAY codec, which writes a length
 * prefix. Because of that prefix, decode takes the array size from the buffer instead of assuming
 * one.
 */
package com.elnera.elnera_games.network.chess;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * The board state + current turn and a status byte.
 */
public record MsgChessBoard(byte[] board,
                            byte currentTurn,
                            byte status
) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgChessBoard> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "chess_board")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgChessBoard> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull MsgChessBoard decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // BYTE_ARRAY reads a VarInt length and then that many bytes, so the turn and
                    // status bytes start right after the array whatever its size.
                    byte[] board = ByteBufCodecs.BYTE_ARRAY.decode(buf);
                    byte turn = buf.readByte();
                    byte status = buf.readByte();
                    return new MsgChessBoard(board, turn, status);
                }

                @Override
                public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgChessBoard msg) {
                    ByteBufCodecs.BYTE_ARRAY.encode(buf, msg.board);
                    buf.writeByte(msg.currentTurn);
                    buf.writeByte(msg.status);
                }
            };

    @Override
    @NotNull
    public Type<MsgChessBoard> type() {
        return TYPE;
    }
}
