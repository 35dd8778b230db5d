// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

/** Draws nothing; keeps each string drawn and each sprite blitted, at its place on the screen. */
public class GuiGraphics {
    public record Text(int x, int y, String text) {}

    public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {}

    private final PoseStack pose = new PoseStack();
    private final List<Text> texts = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int colour, boolean shadow) {
        texts.add(new Text(pose.transformX(x), pose.transformY(y), text));
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.getString(), x, y, colour, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int colour, boolean shadow) {
        return drawString(font, text.toString(), x, y, colour, shadow);
    }

    public void fill(int x1, int y1, int x2, int y2, int colour) {}

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height,
                     int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, pose.transformX(x), pose.transformY(y), u, v, width, height));
    }

    public List<Text> texts() { return texts; }

    public List<Blit> blits() { return blits; }

    /** Every string drawn, one a line, in drawing order. */
    public String text() {
        return texts.stream().map(Text::text).collect(Collectors.joining("\n"));
    }
}
