package com.elnera.elnera_games.client.program.messenger;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * An edit box that manages its own keyboard focus: a click inside takes it and a click anywhere
 * else drops it. While focused it swallows every key press and typed character, so the computer
 * screen never acts on them (the inventory key would close it mid-word). A hidden box takes
 * neither the focus nor any key.
 */
public class FocusEatingEditBox extends EditBox {

    public FocusEatingEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = visible && isMouseOver(mouseX, mouseY);
        setFocused(inside);
        return inside;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused()) return false;
        super.keyPressed(keyCode, scanCode, modifiers);
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused()) return false;
        super.charTyped(c, modifiers);
        return true;
    }
}
