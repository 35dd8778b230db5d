// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client;

import net.minecraft.resources.ResourceLocation;

/** A program's desktop icon: a 16x16 sprite at (u, v) in a texture. */
public record Icon(ResourceLocation texture, int u, int v) {}
