/*
 * Immutable record of one message: the sender's handle, its text and its timestamp, saved under
 * the keys from, text and ts.
 */
package com.elnera.elnera_games.program.messenger;

import net.minecraft.nbt.CompoundTag;

public record Message(String senderHandle, String content, long timestamp) {

    public static final int MAX_CONTENT = 256;

    public CompoundTag toNbt() {
        CompoundTag t = new CompoundTag();
        t.putString("from", senderHandle);
        t.putString("text", content);
        t.putLong("ts", timestamp);
        return t;
    }

    public static Message fromNbt(CompoundTag t) {
        return new Message(t.getString("from"), t.getString("text"), t.getLong("ts"));
    }
}
