/*
 * Pushes a single messenger event from server to client: a kind byte, two string arguments, a text
 * and a timestamp. The codec writes these five fields in a fixed order and decode reads them in
 * that order; all three strings turn null into an empty string. Two helpers build the packet and
 * send it through PacketDistributor. One sends an incoming message, and the other sends a bare
 * status event carrying a single argument.
 */
package com.elnera.elnera_games.network.messenger;

import com.elnera.elnera_games.program.messenger.Message;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/**
 * Server → client event push. Used to deliver:
 *
 * <ul>
 *   <li>Incoming messages.</li>
 *   <li>Acknowledgements like "send ok" or "handle taken".</li>
 * </ul>
 *
 * <p>{@code kind} values are listed below.</p>
 */
public record MsgMessengerEvent(
    byte kind,
    String arg,
    String arg2,
    String text,
    long timestamp
) implements CustomPacketPayload {
    /**
     * Kind codes carried in the kind byte; decode does not check that the received value is one of
     * these.
     */
    public static final byte INCOMING_MESSAGE = 0;
    public static final byte SEND_OK = 1;
    public static final byte SEND_FAILED = 2;
    public static final byte HANDLE_OK = 3;
    public static final byte HANDLE_TAKEN = 4;
    public static final byte HANDLE_INVALID = 5;

    public static final Type<MsgMessengerEvent> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("elnera_games", "messenger_event")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgMessengerEvent> STREAM_CODEC = new StreamCodec<>() {
        @Override
        @NotNull
        public MsgMessengerEvent decode(@NotNull RegistryFriendlyByteBuf buf) {
            byte kind = buf.readByte();
            String arg = ByteBufCodecs.STRING_UTF8.decode(buf);
            String arg2 = ByteBufCodecs.STRING_UTF8.decode(buf);
            String text = ByteBufCodecs.STRING_UTF8.decode(buf);
            long timestamp = buf.readLong();
            return new MsgMessengerEvent(kind, arg, arg2, text, timestamp);
        }

        @Override
        public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgMessengerEvent value) {
            buf.writeByte(value.kind);
            ByteBufCodecs.STRING_UTF8.encode(buf, value.arg == null ? "" : value.arg);
            ByteBufCodecs.STRING_UTF8.encode(buf, value.arg2 == null ? "" : value.arg2);
            ByteBufCodecs.STRING_UTF8.encode(buf, value.text == null ? "" : value.text);
            buf.writeLong(value.timestamp);
        }
    };

    @Override
    public Type<MsgMessengerEvent> type() { return TYPE; }

    public static void pushIncoming(ServerPlayer to, String convKey, String senderHandle, Message msg) {
        // The conversation key goes in arg, the sender handle in arg2, and the message content and
        // timestamp in text and timestamp; the sender comes from the parameter, not from msg.
        PacketDistributor.sendToPlayer(to,
            new MsgMessengerEvent(INCOMING_MESSAGE, convKey, senderHandle, msg.content(), msg.timestamp()));
    }

    public static void pushEvent(ServerPlayer to, byte kind, String arg) {
        // Status events carry only arg, with arg2 and text empty and the timestamp 0; for example,
        // pushEvent(p, SEND_OK, key) sends kind 1, key, "", "" and 0.
        PacketDistributor.sendToPlayer(to,
            new MsgMessengerEvent(kind, arg, "", "", 0L));
    }
}
