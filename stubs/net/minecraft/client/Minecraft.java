// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import standin.Connection;

/**
 * One player's client. Several run in one JVM beside the server: getInstance answers the client
 * whose code is running.
 */
public class Minecraft {
    private static Minecraft current;

    public Screen screen;
    public final Font font = new Font();
    public final Level level;
    public final MouseHandler mouseHandler = new MouseHandler();
    private final Window window = new Window(480, 270);
    private final SoundManager soundManager = new SoundManager();
    private Connection connection;
    private GuiGraphics lastFrame = new GuiGraphics();

    public Minecraft(ResourceKey<Level> dimension) {
        this.level = new Level(dimension);
    }

    public static Minecraft getInstance() { return current; }

    /** Runs client code as this client. */
    public void execute(Runnable work) {
        Minecraft previous = current;
        current = this;
        try {
            work.run();
        } finally {
            current = previous;
        }
    }

    public Window getWindow() { return window; }

    public SoundManager getSoundManager() { return soundManager; }

    public Connection getConnection() { return connection; }

    public void setConnection(Connection connection) { this.connection = connection; }

    /** Closes the open screen, if any, and opens the given one (null for none). */
    public void setScreen(Screen next) {
        execute(() -> {
            Screen old = screen;
            screen = next;
            if (old != null) old.removed();
            if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        });
    }

    /** One client tick: packets that arrived, the clock, the screen, then one frame. */
    public void tick() {
        connection.handleClientBound();
        execute(() -> {
            level.tickTime();
            if (screen != null) screen.tick();
            render();
        });
    }

    /** Draws a frame of the open screen at the mouse position and keeps it. */
    public GuiGraphics render() {
        GuiGraphics gfx = new GuiGraphics();
        execute(() -> {
            if (screen != null) screen.render(gfx, (int) mouseHandler.xpos(), (int) mouseHandler.ypos(), 0F);
        });
        lastFrame = gfx;
        return gfx;
    }

    public GuiGraphics lastFrame() { return lastFrame; }

    /** The player clicks at a point of the screen (left button 0, right 1). */
    public void click(double x, double y, int button) {
        mouseHandler.setPos(x, y);
        execute(() -> {
            if (screen != null) screen.mouseClicked(x, y, button);
        });
    }

    public void scroll(double x, double y, double amount) {
        mouseHandler.setPos(x, y);
        execute(() -> {
            if (screen != null) screen.mouseScrolled(x, y, 0, amount);
        });
    }

    public void pressKey(int keyCode) {
        execute(() -> {
            if (screen != null) screen.keyPressed(keyCode, 0, 0);
        });
    }

    public void type(String text) {
        execute(() -> {
            for (char c : text.toCharArray()) if (screen != null) screen.charTyped(c, 0);
        });
    }
}
