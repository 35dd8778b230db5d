/*
 * Carries a Messenger UI action from client to server as a block position, an action code and two
 * string arguments. The stream codec writes these fields in a fixed order (position, action byte,
 * then arg1 and arg2), and decode reads them back in that same order, so the two methods must
 * change together. Null arguments become empty strings on the wire, so the receiving side sees ""
 * rather than null.
 */
package com.elnera.elnera_games.network.messenger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Client → server action from the Messenger UI. {@code action} is one of the constants
 * below; {@code arg1} and {@code arg2} carry its arguments.
 *
 * <p>Null string fields are sent as empty strings.</p>
 */
public record MsgMessengerAction(
    BlockPos pos,
    byte action,
    String arg1,
    String arg2
) implements CustomPacketPayload {
    /**
     * Action codes carried in the action byte; decode accepts any byte without checking it against
     * these values, so readers of the action must handle codes outside 0 to 9 themselves.
     */
    public static final byte OPEN = 0;
    public static final byte SET_HANDLE = 1;
    public static final byte SEND = 2;
    public static final byte MARK_READ = 3;
    public static final byte DELETE_CONV = 4;
    public static final byte OPEN_CONV = 5;
    public static final byte NEW_GROUP = 6;
    public static final byte ADD_MEMBER = 7;
    public static final byte REMOVE_MEMBER = 8;
    public static final byte LEAVE_GROUP = 9;

    public static final Type<MsgMessengerAction> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("elnera_games", "messenger_action")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgMessengerAction> STREAM_CODEC = new StreamCodec<>() {
        @Override
        @NotNull
        public MsgMessengerAction decode(@NotNull RegistryFriendlyByteBuf buf) {
            BlockPos pos = BlockPos.STREAM_CODEC.decode(buf);
            byte action = buf.readByte();
            String arg1 = ByteBufCodecs.STRING_UTF8.decode(buf);
            String arg2 = ByteBufCodecs.STRING_UTF8.decode(buf);
            return new MsgMessengerAction(pos, action, arg1, arg2);
        }

        @Override
        public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgMessengerAction value) {
            BlockPos.STREAM_CODEC.encode(buf, value.pos);
            buf.writeByte(value.action);
            // A null argument is encoded as an empty string, so decode never yields null for arg1
            // or arg2.
            ByteBufCodecs.STRING_UTF8.encode(buf, value.arg1 == null ? "" : value.arg1);
            ByteBufCodecs.STRING_UTF8.encode(buf, value.arg2 == null ? "" : value.arg2);
        }
    };

    @Override
    public Type<MsgMessengerAction> type() { return TYPE; }
}
