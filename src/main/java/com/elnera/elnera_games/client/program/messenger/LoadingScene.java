/*
 * Shows a single translated loading label centered in the scene, with no widgets and nothing sent
 * to the server.
 */
package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.Palette;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Placeholder scene showing a centered loading label.
 */
public class LoadingScene extends Scene {
    private final MessengerGraphics graphics;

    public LoadingScene(MessengerGraphics graphics) {
        this.graphics = graphics;
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {}

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        Component label = Component.translatable("gui.elnera_games.messenger.loading");
        int tw = font.width(label);
        // Vertical centering subtracts 9 from the height before halving, so a height of 100 puts
        // the label's top at y 45.
        gfx.drawString(font, label, (graphics.getWidth() - tw) / 2,
                (graphics.getHeight() - 9) / 2, Palette.BRIGHT_TEXT, false);
    }
}
