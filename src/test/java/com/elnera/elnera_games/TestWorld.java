package com.elnera.elnera_games;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.elnera.elnera_games.example.Start;
import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;
import com.mrcrayfish.furniture.refurbished.computer.Program;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.Window;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ProgramShortcutButton;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

import standin.Host;

/**
 * The mod loaded the example's way into a fresh stand-in host, and what a player does at a
 * computer: open it, launch a program, click, type, read the screen.
 */
public final class TestWorld {
    private static boolean loaded;

    public final Host host;

    public TestWorld() {
        this(new Host());
    }

    public TestWorld(Host host) {
        synchronized (TestWorld.class) {
            if (!loaded) Start.loadMod();
            loaded = true;
        }
        this.host = host;
    }

    /** A player at a new computer at x, screen open on the desktop, the server told. */
    public Minecraft playerAtComputer(String name, int x) {
        BlockPos pos = new BlockPos(x, 64, 0);
        host.placeComputer(pos);
        Minecraft client = host.join(name, pos);
        host.openComputer(client, pos);
        host.tick();
        return client;
    }

    /** Clicks the program's desktop shortcut and lets the launch reach the server. */
    public void launch(Minecraft client, ResourceLocation program) {
        ComputerScreen screen = screen(client);
        ProgramShortcutButton shortcut = screen.getDesktop().getShortcuts().stream()
                .filter(b -> b.getProgramId().equals(program)).findFirst().orElseThrow();
        clickWidget(client, shortcut);
        host.tick(2);
    }

    public static ComputerScreen screen(Minecraft client) {
        assertNotNull(client.screen, "no screen open");
        return (ComputerScreen) client.screen;
    }

    /** The client-side program in the open window. */
    public static Program program(Minecraft client) {
        return screen(client).getComputer().getProgram();
    }

    public static Scene scene(Minecraft client) {
        Window window = screen(client).getOrCreateWindow();
        assertNotNull(window, "no program window open");
        return window.getDisplayable().getScene();
    }

    /** What the screen shows now, one drawn string a line. */
    public static String text(Minecraft client) {
        return client.render().text();
    }

    /** Clicks the middle of the visible widget whose label is the text. */
    public void click(Minecraft client, String label) {
        client.render();
        List<AbstractWidget> matches = scene(client).getWidgets().stream()
                .filter(w -> w.visible && w.getMessage() != null && w.getMessage().getString().equals(label)).toList();
        if (matches.isEmpty()) throw new AssertionError("No visible widget labelled '" + label + "' in:\n" + text(client));
        clickWidget(client, matches.get(0));
    }

    public static void clickWidget(Minecraft client, AbstractWidget widget) {
        client.render();
        client.click(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0, 0);
    }

    /** Clicks a point given relative to the program's content area. */
    public static void clickContent(Minecraft client, int x, int y, int button) {
        Window window = screen(client).getOrCreateWindow();
        client.render();
        client.click(window.getContentStart() + x + 0.5, window.getContentTop() + y + 0.5, button);
    }

    /** Ticks until the condition holds; fails after the given number of ticks. */
    public void tickUntil(BooleanSupplier condition, int maxTicks, String what) {
        for (int i = 0; i < maxTicks; i++) {
            if (condition.getAsBoolean()) return;
            host.tick();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("Not within " + maxTicks + " ticks: " + what);
    }
}
