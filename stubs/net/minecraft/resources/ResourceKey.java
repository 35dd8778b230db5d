// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** A key into a registry; equal when registry and location are equal. */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, ResourceLocation location) {
        return new ResourceKey<>(registryKey == null ? null : registryKey.location(), location);
    }
}
