/*
 * Sends the client its current handle and a summary row for each conversation. Encode writes the
 * handle, then a VarInt row count, then for each Summary its key, group flag, group name, last
 * snippet, last timestamp and unread count. Decode reads that same sequence back into a new list.
 * The handle, group name and snippet are sent as empty strings when null.
 */
package com.elnera.elnera_games.network.messenger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.NotNull;

/**
 * Server → client: the handle in use and a summary of each conversation.
 */
public record MsgMessengerInbox(
    String myHandle,
    List<Summary> conversations
) implements CustomPacketPayload {
    /**
     * One inbox row; unread is sent as a VarInt, so a small count such as 3 takes a single byte.
     */
    public record Summary(String key, boolean isGroup, String groupName, String lastSnippet, long lastTimestamp, int unread) {}

    public static final Type<MsgMessengerInbox> TYPE = new Type<>(
        ResourceLocation.fromNamespaceAndPath("elnera_games", "messenger_inbox")
    );

    public static final StreamCodec<RegistryFriendlyByteBuf, MsgMessengerInbox> STREAM_CODEC = new StreamCodec<>() {
        @Override
        @NotNull
        public MsgMessengerInbox decode(@NotNull RegistryFriendlyByteBuf buf) {
            String myHandle = ByteBufCodecs.STRING_UTF8.decode(buf);
            // This is the row count written by encode; n rows of six fields each follow.
            int n = buf.readVarInt();
            List<Summary> out = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                String key = ByteBufCodecs.STRING_UTF8.decode(buf);
                boolean isGroup = buf.readBoolean();
                String groupName = ByteBufCodecs.STRING_UTF8.decode(buf);
                String lastSnippet = ByteBufCodecs.STRING_UTF8.decode(buf);
                long lastTimestamp = buf.readLong();
                int unread = buf.readVarInt();
                out.add(new Summary(key, isGroup, groupName, lastSnippet, lastTimestamp, unread));
            }
            return new MsgMessengerInbox(myHandle, out);
        }

        @Override
        public void encode(@NotNull RegistryFriendlyByteBuf buf, @NotNull MsgMessengerInbox value) {
            ByteBufCodecs.STRING_UTF8.encode(buf, value.myHandle == null ? "" : value.myHandle);
            buf.writeVarInt(value.conversations.size());
            for (Summary s : value.conversations) {
                ByteBufCodecs.STRING_UTF8.encode(buf, s.key);
                buf.writeBoolean(s.isGroup);
                ByteBufCodecs.STRING_UTF8.encode(buf, s.groupName == null ? "" : s.groupName);
                ByteBufCodecs.STRING_UTF8.encode(buf, s.lastSnippet == null ? "" : s.lastSnippet);
                buf.writeLong(s.lastTimestamp);
                // The summary field order here must match the reads in decode, since the fields
                // are not tagged on the wire.
                buf.writeVarInt(s.unread);
            }
        }
    };

    @Override
    public Type<MsgMessengerInbox> type() { return TYPE; }
}
