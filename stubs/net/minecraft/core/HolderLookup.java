// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.core;

public interface HolderLookup {
    /** Handed to saved data on save and load; the stand-in's registries need no lookups. */
    interface Provider {
        Provider EMPTY = new Provider() {};
    }
}
