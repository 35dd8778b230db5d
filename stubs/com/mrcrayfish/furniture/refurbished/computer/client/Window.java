// Stand-in for the host (the furniture mod's computer), written from how elnera_games calls it; not the real class.
package com.mrcrayfish.furniture.refurbished.computer.client;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

/** The window a running program is shown in, centred on the screen under a title bar. */
public class Window {
    public static final int TITLE_BAR = 10;

    private final DisplayableProgram<?> displayable;
    private final String title;
    private final int contentStart;
    private final int contentTop;

    public Window(DisplayableProgram<?> displayable, String title, int screenWidth, int screenHeight) {
        this.displayable = displayable;
        this.title = title;
        this.contentStart = (screenWidth - displayable.getWidth()) / 2;
        this.contentTop = (screenHeight - displayable.getHeight() + TITLE_BAR) / 2;
    }

    public DisplayableProgram<?> getDisplayable() { return displayable; }

    public int getContentStart() { return contentStart; }

    public int getContentTop() { return contentTop; }

    /** True when the point is on the close box at the right end of the title bar. */
    public boolean isOnCloseBox(double x, double y) {
        int right = contentStart + displayable.getWidth();
        return x >= right - TITLE_BAR && x < right && y >= contentTop - TITLE_BAR && y < contentTop;
    }

    public void tick() { displayable.tick(); }

    /** Lays out the scene's widgets, then draws the title, the scene and the widgets. */
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        var font = net.minecraft.client.Minecraft.getInstance().font;
        gfx.drawString(font, title, contentStart + 2, contentTop - TITLE_BAR + 1, 0xFFFFFFFF, false);
        Scene scene = displayable.getScene();
        if (scene == null) return;
        scene.updateWidgets(contentStart, contentTop);
        gfx.pose().pushPose();
        gfx.pose().translate(contentStart, contentTop, 0);
        scene.render(gfx, mouseX, mouseY, partialTick);
        gfx.pose().popPose();
        for (AbstractWidget w : scene.getWidgets()) w.render(gfx, mouseX, mouseY, partialTick);
    }

    private List<AbstractWidget> widgets() {
        Scene scene = displayable.getScene();
        return scene == null ? List.of() : List.copyOf(scene.getWidgets());
    }

    /** The first widget in the scene's order that takes the click has it. */
    public boolean mouseClicked(double x, double y, int button) {
        for (AbstractWidget w : widgets()) if (w.mouseClicked(x, y, button)) return true;
        return false;
    }

    public boolean mouseScrolled(double x, double y, double scrollX, double scrollY) {
        for (AbstractWidget w : widgets()) if (w.mouseScrolled(x, y, scrollX, scrollY)) return true;
        return false;
    }

    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        for (AbstractWidget w : widgets()) if (w.keyPressed(keyCode, scanCode, modifiers)) return true;
        return false;
    }

    public boolean charTyped(char c, int modifiers) {
        for (AbstractWidget w : widgets()) if (w.charTyped(c, modifiers)) return true;
        return false;
    }
}
