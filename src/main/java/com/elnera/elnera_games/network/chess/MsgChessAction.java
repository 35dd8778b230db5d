/*
 * Carries one chess board action from a player as a custom network payload: a block position, an
 * action code and four argument bytes. The codec lays the fields out in a fixed order (position,
 * action, b1, b2, b3, b4) and decode reads them in that same order. Any change to the order or the
 * field count must be made in both methods together.
 */
package com.elnera.elnera_games.network.chess;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Player action on the board: an action code plus four argument bytes.
 */
public record MsgChessAction(
        BlockPos pos, byte action, byte b1, byte b2, byte b3, byte b4
) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgChessAction> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "chess_action")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgChessAction> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull MsgChessAction decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // BlockPos uses the library's own codec and comes first, followed by five
                    // single bytes in the order encode writes them.
                    BlockPos pos = BlockPos.STREAM_CODEC.decode(buf);
                    byte action = buf.readByte();
                    byte b1 = buf.readByte();
                    byte b2 = buf.readByte();
                    byte b3 = buf.readByte();
                    byte b4 = buf.readByte();
                    return new MsgChessAction(pos, action, b1, b2, b3, b4);
                }

                @Override
                public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgChessAction msg) {
                    BlockPos.STREAM_CODEC.encode(buf, msg.pos);
                    buf.writeByte(msg.action);
                    buf.writeByte(msg.b1);
                    buf.writeByte(msg.b2);
                    buf.writeByte(msg.b3);
                    buf.writeByte(msg.b4);
                }
            };

    @Override
    @NotNull
    public Type<MsgChessAction> type() {
        return TYPE;
    }
}
