// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client;

import com.mrcrayfish.furniture.refurbished.computer.Program;

/** A program's graphics on the client: its size, window colours and the scene it shows. */
public class DisplayableProgram<T extends Program> {
    private final T program;
    private final int width;
    private final int height;
    private Scene scene;

    public DisplayableProgram(T program, int width, int height) {
        this.program = program;
        this.width = width;
        this.height = height;
    }

    public T getProgram() { return program; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public Scene getScene() { return scene; }
    public void setScene(Scene scene) { this.scene = scene; }

    public void setWindowOutlineColour(int colour) {}
    public void setWindowTitleBarColour(int colour) {}
    public void setWindowTitleLabelColour(int colour) {}
    public void setWindowBackgroundColour(int colour) {}

    public void tick() {
        if (scene != null) scene.tick();
    }
}
