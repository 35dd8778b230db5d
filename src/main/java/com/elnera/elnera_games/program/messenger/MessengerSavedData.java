/*
 * World-wide saved data kept in the overworld's data storage under one file id. It maps handles to
 * mailboxes and dimension positions to handles; assignHandle and releaseByPos update both maps
 * together, and load rebuilds the position map from each mailbox's own dimension and position.
 * Methods that change the maps or delete a conversation call setDirty so the data is written on
 * the next save.
 */
package com.elnera.elnera_games.program.messenger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class MessengerSavedData extends SavedData {

    private static final String FILE_ID = "elnera_games_messenger";

    private final Map<String, ComputerMailbox> byHandle = new HashMap<>();
    private final Map<DimPos, String> byPos = new HashMap<>();

    @Nullable
    public ComputerMailbox findByHandle(String handle) {
        return byHandle.get(handle);
    }

    @Nullable
    public ComputerMailbox findByPos(ResourceKey<Level> dim, BlockPos pos) {
        String h = byPos.get(new DimPos(dim, pos));
        return h == null ? null : byHandle.get(h);
    }

    public boolean handleTaken(String handle) {
        return byHandle.containsKey(handle);
    }

    /**
     * Returns false only when newHandle already belongs to a mailbox elsewhere; reassigning a
     * computer its own handle returns true with no change. A computer with a mailbox is renamed in
     * place, keeping its conversations; otherwise a new empty mailbox is created.
     */
    public boolean assignHandle(ResourceKey<Level> dim, BlockPos pos, String newHandle) {
        ComputerMailbox existing = byHandle.get(newHandle);
        if (existing != null) {
            return existing.dimension().equals(dim) && existing.pos().equals(pos);
        }
        ComputerMailbox current = findByPos(dim, pos);
        if (current != null) {
            byHandle.remove(current.handle());
            // The mailbox was found by this dimension and position, so this removes the same key
            // that is re-added below under the new handle.
            byPos.remove(new DimPos(current.dimension(), current.pos()));
            current.setHandle(newHandle);
            byHandle.put(newHandle, current);
            byPos.put(new DimPos(dim, pos), newHandle);
            setDirty();
            return true;
        }
        ComputerMailbox box = new ComputerMailbox(newHandle, dim, pos);
        byHandle.put(newHandle, box);
        byPos.put(new DimPos(dim, pos), newHandle);
        setDirty();
        return true;
    }

    /**
     * Removes both map entries, discarding the mailbox and its conversations; does nothing, and
     * does not mark dirty, if no handle is registered at that position.
     */
    public void releaseByPos(ResourceKey<Level> dim, BlockPos pos) {
        String handle = byPos.remove(new DimPos(dim, pos));
        if (handle != null) {
            byHandle.remove(handle);
            setDirty();
        }
    }

    /**
     * Marks dirty only when a conversation was actually removed.
     */
    public void deleteConversation(ComputerMailbox box, String peerHandle) {
        if (box.conversations().remove(peerHandle) != null) setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider lookup) {
        ListTag list = new ListTag();
        for (ComputerMailbox box : byHandle.values()) list.add(box.toNbt());
        tag.put("mailboxes", list);
        return tag;
    }

    public static MessengerSavedData load(CompoundTag tag, HolderLookup.Provider lookup) {
        MessengerSavedData data = new MessengerSavedData();
        ListTag list = tag.getList("mailboxes", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            ComputerMailbox box = ComputerMailbox.fromNbt(list.getCompound(i));
            data.byHandle.put(box.handle(), box);
            data.byPos.put(new DimPos(box.dimension(), box.pos()), box.handle());
        }
        return data;
    }

    /**
     * Always uses the overworld's storage, so every dimension shares one instance; computeIfAbsent
     * loads it from disk or creates an empty one.
     */
    public static MessengerSavedData get(MinecraftServer server) {
        DimensionDataStorage storage = server.overworld().getDataStorage();
        return storage.computeIfAbsent(
                new SavedData.Factory<>(MessengerSavedData::new, MessengerSavedData::load),
                FILE_ID);
    }

    /**
     * hashCode combines the same two components that the record's equals compares, so equal keys
     * hash alike.
     */
    private record DimPos(ResourceKey<Level> dim, BlockPos pos) {
        @Override
        public int hashCode() { return Objects.hash(dim, pos); }
    }
}
