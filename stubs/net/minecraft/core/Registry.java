// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** A registry of values by id. */
public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    public T register(ResourceLocation id, T value) {
        entries.put(id, value);
        return value;
    }

    /** The value under the id, or null when nothing is registered there. */
    public T get(ResourceLocation id) {
        return entries.get(id);
    }
}
