// Stand-in for the host (NeoForge), written from how elnera_games calls it; not the real class.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    /** Set by the loader before the mod is constructed. */
    public static Dist dist;

    private FMLEnvironment() {}
}
