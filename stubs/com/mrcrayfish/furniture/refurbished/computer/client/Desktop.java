// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client;

import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;
import com.mrcrayfish.furniture.refurbished.computer.Computer;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ProgramShortcutButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/** The computer's home screen: a shortcut for every installed program, laid out in rows of seven. */
public class Desktop {
    public static final int LEFT = 20;
    public static final int TOP = 20;
    public static final int SPACING = 40;

    private final ComputerScreen screen;
    private final List<ProgramShortcutButton> shortcuts = new ArrayList<>();

    public Desktop(ComputerScreen screen) {
        this.screen = screen;
    }

    public List<ProgramShortcutButton> getShortcuts() { return shortcuts; }

    /** Builds the shortcuts; each namespace's icons sit in its own texture, 16 pixels apart in install order. */
    public void update() {
        shortcuts.clear();
        Map<String, Integer> perNamespace = new HashMap<>();
        Computer.get().getProgramIds().forEach(id -> {
            int place = perNamespace.merge(id.getNamespace(), 1, Integer::sum) - 1;
            ResourceLocation texture = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "textures/gui/program_icons.png");
            shortcuts.add(new ProgramShortcutButton(screen, id, new Icon(texture, place * 16, 0)));
        });
        List<ProgramShortcutButton> placed = shortcuts;
        IntStream.range(0, placed.size()).forEach(i ->
                placed.get(i).setPosition(LEFT + (i % 7) * SPACING, TOP + (i / 7) * SPACING));
    }

    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        for (ProgramShortcutButton b : shortcuts) b.render(gfx, mouseX, mouseY, partialTick);
    }

    public boolean mouseClicked(double x, double y, int button) {
        for (ProgramShortcutButton b : shortcuts) if (b.mouseClicked(x, y, button)) return true;
        return false;
    }
}
