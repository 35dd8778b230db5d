// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

/** One view of a program: its widgets (in absolute positions) and what it draws (in content-local ones). */
public abstract class Scene {
    private final List<AbstractWidget> widgets = new ArrayList<>();

    public <W extends AbstractWidget> W addWidget(W widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> getWidgets() { return Collections.unmodifiableList(widgets); }

    /** Called before every frame with the content area's top-left corner on the screen. */
    public abstract void updateWidgets(int contentStart, int contentTop);

    public abstract void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick);

    public void tick() {}
}
