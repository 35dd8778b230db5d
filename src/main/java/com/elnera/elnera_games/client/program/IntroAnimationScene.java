/*
 * Runs a timed reveal of the player's symbol. tick advances a frame counter and randomly swaps the
 * shown symbol during the flip phase. At frame 40 it fixes the symbol to mySymbol. From frame 65
 * it tells the program to switch its client view to BOARD. render only reads frame and displayed,
 * so the animation advances per tick, not per rendered frame.
 */
package com.elnera.elnera_games.client.program;

import com.elnera.elnera_games.program.Symbol;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;

/**
 * Cosmetic intro: a small coin-flip card tumbles between X and O for 40 ticks,
 * then snaps to the player's assigned symbol, holds it, and the screen swaps to
 * the {@link BoardScene}. The flip frequency accelerates as it settles.
 */
public class IntroAnimationScene extends Scene {

    private static final int FLIP_FRAMES = 40;
    private static final int HOLD_FRAMES = 25;
    private static final int TOTAL_FRAMES = FLIP_FRAMES + HOLD_FRAMES;

    private static final int BOX_SIZE = 60;

    private final TicTacToeGraphics graphics;
    private final RandomSource random;
    private int frame = 0;
    private Symbol displayed = Symbol.X;

    public IntroAnimationScene(TicTacToeGraphics graphics) {
        this.graphics = graphics;
        // Seeding from the program's animationSeed makes the flip sequence the same for a given
        // seed.
        this.random = RandomSource.create(graphics.getProgram().animationSeed());
    }

    @Override
    public void tick() {
        frame++;
        if (frame < FLIP_FRAMES) {
            // The rate falls from 6 (frames 1 to 7) to 2 (frames 32 to 39). For example, at frame
            // 12 the rate is 5, so a flip is drawn only on frames 10 and 15. nextBoolean may pick
            // the symbol already shown.
            int rate = Math.max(1, 6 - frame / 8);
            if (frame % rate == 0) {
                displayed = random.nextBoolean() ? Symbol.X : Symbol.O;
            }
        } else if (frame == FLIP_FRAMES) {
            // Runs only on exactly frame 40, so the real symbol replaces the random one once and
            // stays.
            displayed = graphics.getProgram().mySymbol();
        }
        // The condition stays true on later ticks, so the view switch is requested again on each
        // tick for as long as this scene keeps ticking.
        if (frame >= TOTAL_FRAMES) {
            graphics.getProgram().setClientView(TicTacToeProgram.ClientView.BOARD);
        }
    }

    /**
     * This scene has no widgets to position.
     */
    @Override
    public void updateWidgets(int contentStart, int contentTop) {
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();

        String opp = graphics.getProgram().opponentName();
        if (opp == null || opp.isEmpty()) opp = "Bot";
        Component vs = Component.translatable("gui.elnera_games.tic_tac_toe.versus_label", opp);
        int vsw = font.width(vs);
        gfx.drawString(font, vs, (w - vsw) / 2, 4, Palette.DESKTOP_ACCENT, false);

        int boxX = (w - BOX_SIZE) / 2;
        int boxY = 18;
        boolean settled = frame >= FLIP_FRAMES;
        // The outline and glyph colours switch once the flip phase ends, marking the settled
        // symbol.
        int outline = settled ? Palette.TITLE_BAR : Palette.FRAME;
        gfx.fill(boxX - 1, boxY - 1, boxX + BOX_SIZE + 1, boxY + BOX_SIZE + 1, outline);
        gfx.fill(boxX, boxY, boxX + BOX_SIZE, boxY + BOX_SIZE, Palette.DARK_ACCENT);

        String glyph = String.valueOf(displayed.glyph());
        // The glyph's width and height are multiplied by 3 to match the scale below, so the
        // translate centres the enlarged glyph in the box.
        int textWidth = font.width(glyph) * 3;
        int textHeight = font.lineHeight * 3;
        int color = settled ? Palette.BRIGHT_TEXT : Palette.TITLE_BAR;

        PoseStack pose = gfx.pose();
        pose.pushPose();
        // The translate is applied before the scale, so its offsets are in unscaled pixels and the
        // glyph can be drawn at 0, 0.
        pose.translate(boxX + (BOX_SIZE - textWidth) / 2.0F, boxY + (BOX_SIZE - textHeight) / 2.0F, 0);
        pose.scale(3.0F, 3.0F, 1.0F);
        gfx.drawString(font, glyph, 0, 0, color, false);
        // Popping the pose restores the transform before the reveal text is drawn at normal size.
        pose.popPose();

        if (settled) {
            Component reveal = displayed == Symbol.X
                    ? Component.translatable("gui.elnera_games.tic_tac_toe.you_are_x")
                    : Component.translatable("gui.elnera_games.tic_tac_toe.you_are_o");
            int rw = font.width(reveal);
            gfx.drawString(font, reveal, (w - rw) / 2, boxY + BOX_SIZE + 6, Palette.BRIGHT_TEXT, false);
        }
    }
}
