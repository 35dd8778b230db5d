/*
 * Holds one computer's messenger state: its handle, the dimension and block position it sits at,
 * and its conversations keyed by peer handle in insertion order. ensureConversation creates
 * conversations on demand and trims the oldest-inserted ones past MAX_CONVERSATIONS.
 * handlePeerRename moves a conversation to a new key, which places it last in that order. toNbt
 * and fromNbt use the same tag keys, so a reloaded mailbox keeps its saved conversation order.
 */
package com.elnera.elnera_games.program.messenger;

import java.util.LinkedHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ComputerMailbox {
    public static final int MAX_CONVERSATIONS = 24;

    private String handle;
    private final ResourceKey<Level> dimension;
    private final BlockPos pos;
    private final LinkedHashMap<String, Conversation> conversations;

    public ComputerMailbox(String handle, ResourceKey<Level> dimension, BlockPos pos) {
        this.handle = handle;
        this.dimension = dimension;
        this.pos = pos;
        this.conversations = new LinkedHashMap<>();
    }

    public String handle() { return handle; }

    public void setHandle(String h) { this.handle = h; }

    public ResourceKey<Level> dimension() { return dimension; }

    public BlockPos pos() { return pos; }

    public LinkedHashMap<String, Conversation> conversations() { return conversations; }

    public Conversation ensureConversation(String peerHandle) {
        Conversation c = conversations.get(peerHandle);
        if (c == null) {
            c = new Conversation(peerHandle);
            conversations.put(peerHandle, c);
            // Trims from the front of the insertion-ordered map, i.e. the earliest-added peer;
            // lookups with get do not reorder it. With 24 conversations, adding a 25th removes the
            // first one added, never the new one, which sits last.
            while (conversations.size() > MAX_CONVERSATIONS) {
                String first = conversations.keySet().iterator().next();
                conversations.remove(first);
            }
        }
        return c;
    }

    public Conversation handlePeerRename(String oldHandle, String newHandle) {
        // Returns null with no change when oldHandle is null, the handle is unchanged, or no
        // conversation exists under oldHandle. Re-inserting under newHandle replaces any
        // conversation already stored under that key.
        if (oldHandle == null || oldHandle.equals(newHandle)) return null;
        Conversation c = conversations.remove(oldHandle);
        if (c != null) {
            c.setPeerHandle(newHandle);
            conversations.put(newHandle, c);
        }
        return c;
    }

    public CompoundTag toNbt() {
        CompoundTag t = new CompoundTag();
        t.putString("handle", handle);
        t.putString("dim", dimension.location().toString());
        t.put("pos", NbtUtils.writeBlockPos(pos));
        ListTag list = new ListTag();
        for (Conversation c : conversations.values()) list.add(c.toNbt());
        t.put("convs", list);
        return t;
    }

    public static ComputerMailbox fromNbt(CompoundTag t) {
        String h = t.getString("handle");
        ResourceLocation dimId = ResourceLocation.parse(t.getString("dim"));
        ResourceKey<Level> dim = ResourceKey.create(Registries.DIMENSION, dimId);
        // A missing or unreadable position falls back to BlockPos.ZERO.
        BlockPos pos = NbtUtils.readBlockPos(t, "pos").orElse(BlockPos.ZERO);
        ComputerMailbox box = new ComputerMailbox(h, dim, pos);
        ListTag list = t.getList("convs", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            Conversation c = Conversation.fromNbt(list.getCompound(i));
            box.conversations.put(c.peerHandle(), c);
        }
        return box;
    }
}
