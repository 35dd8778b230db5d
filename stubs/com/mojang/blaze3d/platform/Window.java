// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package com.mojang.blaze3d.platform;

/** The game window; the stand-in draws at a GUI scale of 1. */
public class Window {
    private final int width;
    private final int height;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getGuiScaledWidth() { return width; }
    public int getGuiScaledHeight() { return height; }
    public int getScreenWidth() { return width; }
    public int getScreenHeight() { return height; }
}
