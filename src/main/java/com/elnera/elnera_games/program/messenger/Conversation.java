/*
 * A thread of messages with one peer or, after becomeGroup, a named group with a creator and
 * participant list. append caps the thread at MAX_MESSAGES by dropping the oldest. markRead stores
 * the last message's timestamp, and unreadCount compares other senders' messages against it. Group
 * fields are written to NBT only for groups and read back only when the group flag is set.
 */
package com.elnera.elnera_games.program.messenger;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public class Conversation {
    public static final int MAX_MESSAGES = 50;

    private String peerLastKnownHandle;
    private boolean isGroup;
    private String groupName;
    private String creatorHandle;
    private List<String> participants;

    private final List<Message> messages;
    private long lastReadTimestamp;

    /**
     * Starts as a one-to-one thread keyed by the given string, with empty group fields and
     * lastRead 0, so every message from others with a positive timestamp counts as unread.
     */
    public Conversation(String keyOrPeer) {
        this.peerLastKnownHandle = keyOrPeer;
        this.isGroup = false;
        this.groupName = "";
        this.creatorHandle = "";
        this.participants = new ArrayList<>();
        this.messages = new ArrayList<>();
        this.lastReadTimestamp = 0L;
    }

    /** Last-known handle of the peer. */
    public String peerHandle() { return peerLastKnownHandle; }

    public void setPeerHandle(String h) { this.peerLastKnownHandle = h; }

    public boolean isGroup() { return isGroup; }

    public String groupName() { return groupName; }

    public String creatorHandle() { return creatorHandle; }

    public List<String> participants() { return participants; }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this conversation.
     */
    public void setParticipants(List<String> members) {
        this.participants = new ArrayList<>(members);
    }

    /**
     * Null name or creator become empty strings, which keeps toNbt from writing nulls; the member
     * list is copied as in setParticipants.
     */
    public void becomeGroup(String name, String creator, List<String> members) {
        this.isGroup = true;
        this.groupName = name == null ? "" : name;
        this.creatorHandle = creator == null ? "" : creator;
        this.participants = new ArrayList<>(members);
    }

    public List<Message> messages() { return messages; }

    public long lastReadTimestamp() { return lastReadTimestamp; }

    /**
     * Adds at the end, then removes index 0 until at most 50 remain; the 51st message drops the
     * first one.
     */
    public void append(Message m) {
        messages.add(m);
        while (messages.size() > MAX_MESSAGES) messages.remove(0);
    }

    /**
     * Does nothing on an empty thread; otherwise takes the timestamp of the last appended message.
     */
    public void markRead() {
        if (!messages.isEmpty()) {
            lastReadTimestamp = messages.get(messages.size() - 1).timestamp();
        }
    }

    /**
     * Counts messages whose sender differs from myHandle and whose timestamp is strictly greater
     * than lastRead. With lastRead 100 and peer messages at 100 and 150, the result is 1.
     */
    public int unreadCount(String myHandle) {
        int count = 0;
        for (Message m : messages) {
            if (!m.senderHandle().equals(myHandle) && m.timestamp() > lastReadTimestamp) count++;
        }
        return count;
    }

    public Message latest() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Only rewrites the stored handle; it does not rekey the owning mailbox's map, which
     * ComputerMailbox.handlePeerRename does.
     */
    public void handlePeerRename(String newHandle) {
        this.peerLastKnownHandle = newHandle;
    }

    public CompoundTag toNbt() {
        CompoundTag t = new CompoundTag();
        t.putString("peer", peerLastKnownHandle);
        t.putLong("lastRead", lastReadTimestamp);
        t.putBoolean("group", isGroup);
        if (isGroup) {
            t.putString("name", groupName);
            t.putString("creator", creatorHandle);
            ListTag plist = new ListTag();
            for (String p : participants) plist.add(StringTag.valueOf(p));
            t.put("members", plist);
        }
        ListTag list = new ListTag();
        for (Message m : messages) list.add(m.toNbt());
        t.put("msgs", list);
        return t;
    }

    /**
     * Messages are added directly rather than through append, so the list is rebuilt exactly as
     * saved.
     */
    public static Conversation fromNbt(CompoundTag t) {
        Conversation c = new Conversation(t.getString("peer"));
        c.lastReadTimestamp = t.getLong("lastRead");
        if (t.getBoolean("group")) {
            c.isGroup = true;
            c.groupName = t.getString("name");
            c.creatorHandle = t.getString("creator");
            ListTag plist = t.getList("members", Tag.TAG_STRING);
            for (int i = 0; i < plist.size(); i++) c.participants.add(plist.getString(i));
        }
        ListTag list = t.getList("msgs", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) c.messages.add(Message.fromNbt(list.getCompound(i)));
        return c;
    }
}
