// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class Registries {
    public static final ResourceKey<Registry<Level>> DIMENSION =
            ResourceKey.create(null, ResourceLocation.fromNamespaceAndPath("minecraft", "dimension"));

    private Registries() {}
}
