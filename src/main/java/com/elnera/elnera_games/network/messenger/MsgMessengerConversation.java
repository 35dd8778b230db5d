/*
 * Sends one conversation's full transcript from server to client: its key, group flag, group name,
 * creator, participant list and messages. Each list is written as a VarInt count followed by its
 * items, and each message as sender handle, content and timestamp. Decode reads the same layout
 * back in the same order and rebuilds Message records. Only groupName and creator are mapped from
 * null to an empty string; the key, participants and message fields are encoded as given.
 */
package com.elnera.elnera_games.network.messenger;

import com.elnera.elnera_games.program.messenger.Message;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Server → client: full transcript of one conversation.
 */
public record MsgMessengerConversation(
    String key,
    boolean isGroup,
    String groupName,
    String creator,
    List<String> participants,
    List<Message> messages
) implements CustomPacketPayload {
    public static final Type<MsgMessengerConversation> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("elnera_games", "messenger_conversation")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgMessengerConversation> STREAM_CODEC = new StreamCodec<>() {
        @Override
        @NotNull
        public MsgMessengerConversation decode(@NotNull RegistryFriendlyByteBuf buf) {
            String key = ByteBufCodecs.STRING_UTF8.decode(buf);
            boolean isGroup = buf.readBoolean();
            String groupName = ByteBufCodecs.STRING_UTF8.decode(buf);
            String creator = ByteBufCodecs.STRING_UTF8.decode(buf);
            // The participant count sizes the list up front and tells the loop how many strings
            // follow; a count of 3 means three consecutive UTF-8 strings.
            int pn = buf.readVarInt();
            List<String> parts = new ArrayList<>(pn);
            for (int i = 0; i < pn; i++) parts.add(ByteBufCodecs.STRING_UTF8.decode(buf));
            int mn = buf.readVarInt();
            List<Message> msgs = new ArrayList<>(mn);
            for (int i = 0; i < mn; i++) {
                String from = ByteBufCodecs.STRING_UTF8.decode(buf);
                String text = ByteBufCodecs.STRING_UTF8.decode(buf);
                // The timestamp is a fixed 8-byte long, matching writeLong in encode.
                long t = buf.readLong();
                msgs.add(new Message(from, text, t));
            }
            return new MsgMessengerConversation(key, isGroup, groupName, creator, parts, msgs);
        }

        @Override
        public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgMessengerConversation value) {
            ByteBufCodecs.STRING_UTF8.encode(buf, value.key);
            buf.writeBoolean(value.isGroup);
            // A null group name or creator is sent as an empty string, so a conversation without a
            // group name arrives with "" rather than null.
            ByteBufCodecs.STRING_UTF8.encode(buf, value.groupName == null ? "" : value.groupName);
            ByteBufCodecs.STRING_UTF8.encode(buf, value.creator == null ? "" : value.creator);
            buf.writeVarInt(value.participants.size());
            for (String p : value.participants) ByteBufCodecs.STRING_UTF8.encode(buf, p);
            buf.writeVarInt(value.messages.size());
            for (Message m : value.messages) {
                ByteBufCodecs.STRING_UTF8.encode(buf, m.senderHandle());
                ByteBufCodecs.STRING_UTF8.encode(buf, m.content());
                buf.writeLong(m.timestamp());
            }
        }
    };

    @Override
    public Type<MsgMessengerConversation> type() { return TYPE; }
}
