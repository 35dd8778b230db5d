/*
 * Carries one checkers board action from a player as a custom network payload: a block position,
 * an action code and four argument bytes. STREAM_CODEC writes these fields in one fixed order
 * (position, action, then b1 to b4) and reads them back in the same order. Changing the order or
 * count on one side alone shifts every later field.
 */
package com.elnera.elnera_games.network.checkers;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Player action on the board: an action code plus four argument bytes.
 */
public record MsgCheckersAction(
        BlockPos pos, byte action, byte b1, byte b2, byte b3, byte b4
) implements CustomPacketPayload {

    /**
     * Payload id in the elnera_games namespace; type() returns it so this payload is paired with
     * STREAM_CODEC.
     */
    public static final Type<MsgCheckersAction> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("elnera_games", "checkers_action")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgCheckersAction> STREAM_CODEC =
            new StreamCodec<>() {
                @Override
                public @NotNull MsgCheckersAction decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // The position goes first through the library's BlockPos codec, then five
                    // single bytes are read in the order encode wrote them.
                    BlockPos pos = BlockPos.STREAM_CODEC.decode(buf);
                    byte action = buf.readByte();
                    byte b1 = buf.readByte();
                    byte b2 = buf.readByte();
                    byte b3 = buf.readByte();
                    byte b4 = buf.readByte();
                    return new MsgCheckersAction(pos, action, b1, b2, b3, b4);
                }

                @Override
                public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgCheckersAction msg) {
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
    public Type<MsgCheckersAction> type() {
        return TYPE;
    }
}
