/*
 * Pairs a block position with two raw bytes, an action code and its data. The position is encoded
 * through BlockPos's own stream codec, followed by the action byte and then the data byte.
 */
package com.elnera.elnera_games.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

public record MsgClientAction(BlockPos pos, byte action, byte data) implements CustomPacketPayload {
    public static final Type<MsgClientAction> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("elnera_games", "client_action"));
    public static final StreamCodec<RegistryFriendlyByteBuf, MsgClientAction> STREAM_CODEC =
            new StreamCodec<>() {
                @Override public @NotNull MsgClientAction decode(@NotNull RegistryFriendlyByteBuf buf) {
                    // Decode must read the fields in the order encode writes them: position first,
                    // then action, then data. The meaning of both bytes is left to whatever
                    // handles the payload.
                    BlockPos pos = BlockPos.STREAM_CODEC.decode(buf);
                    byte action = buf.readByte();
                    byte data   = buf.readByte();
                    return new MsgClientAction(pos, action, data);
                }
                @Override public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgClientAction p) {
                    BlockPos.STREAM_CODEC.encode(buf, p.pos);
                    buf.writeByte(p.action);
                    buf.writeByte(p.data);
                }
            };
    @Override public @NotNull Type<MsgClientAction> type() { return TYPE; }
}
