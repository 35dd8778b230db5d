// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A one-line text field: while focused it takes typed characters (up to its max length) and backspace. */
public class EditBox extends AbstractWidget {
    public static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String value) {
        this.value = value.length() > maxLength ? value.substring(0, maxLength) : value;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    /**
     * Ignored here; in Minecraft this controls the drawn border.
     */
    public void setBordered(boolean bordered) {}

    /**
     * Ignored here, unlike Minecraft.
     */
    public void setTextColor(int colour) {}

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace, at the text's end; Minecraft keeps a cursor and takes more editing keys.
        if (!visible || !isFocused() || keyCode != KEY_BACKSPACE) return false;
        if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
        return true;
    }

    @Override
    public boolean charTyped(char c, int modifiers) {
        if (!visible || !isFocused() || c < ' ') return false;
        if (value.length() < maxLength) value = value + c;
        return true;
    }

    @Override
    protected void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        gfx.drawString(font, value, getX() + 4, getY() + (height - 8) / 2, 0xFFFFFFFF, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput narration) {}
}
