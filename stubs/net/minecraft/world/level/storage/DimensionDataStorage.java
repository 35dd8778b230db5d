// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/** Saved data by name, over a store of saved tags that outlives the server (the world's files). */
public class DimensionDataStorage {
    private final Map<String, CompoundTag> files;
    private final Map<String, SavedData> cache = new HashMap<>();

    public DimensionDataStorage(Map<String, CompoundTag> files) {
        this.files = files;
    }

    /** The loaded instance, else one read from the saved tag, else a new one. */
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag saved = files.get(name);
            data = saved == null ? factory.constructor().get()
                    : factory.deserializer().apply(saved.copy(), HolderLookup.Provider.EMPTY);
            cache.put(name, data);
        }
        return data;
    }

    /** Writes every dirty instance into its saved tag. */
    public void save() {
        cache.forEach((name, data) -> {
            if (!data.isDirty()) return;
            files.put(name, data.save(new CompoundTag(), HolderLookup.Provider.EMPTY));
            data.setDirty(false);
        });
    }
}
