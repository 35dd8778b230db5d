// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package com.mojang.authlib;

public record GameProfile(String name) {
    public String getName() { return name; }
}
