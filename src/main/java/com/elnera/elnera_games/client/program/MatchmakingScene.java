package com.elnera.elnera_games.client.program;

import com.elnera.elnera_games.network.MsgClientAction;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Filler animation shown while waiting in the matchmaking queue. Drawn
 * entirely from primitives — no models, no textures.
 *
 * <p>Layout: "Searching…" title on top, a row of three cells (X, ?, O)
 * in the middle with one cell lit at a time, and a "Cancel" button below.
 */
public class MatchmakingScene extends Scene {
    private final TicTacToeGraphics graphics;
    private final ComputerButton cancelBtn;
    private int frame = 0;

    public MatchmakingScene(TicTacToeGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();
        // The position is read once here, so the cancel packet always carries the computer
        // position captured when the scene was built.
        cancelBtn = addWidget(OsButton.create(60, 16,
                Component.translatable("gui.elnera_games.tic_tac_toe.cancel"),
                b -> PacketDistributor.sendToServer(new MsgClientAction(pos,
                        TicTacToeProgram.ACTION_CANCEL_SEARCH, (byte) 0))));
    }

    @Override
    public void tick() {
        // Drives which cell is lit: the lit index advances once every 6 ticks and wraps after 3
        // cells.
        frame++;
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // The 60 here must match the width passed to OsButton.create, or the button is no longer
        // centred.
        cancelBtn.setX(contentStart + (graphics.getWidth() - 60) / 2);
        cancelBtn.setY(contentTop + 80);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        Component title = Component.translatable("gui.elnera_games.tic_tac_toe.searching");
        int tw = font.width(title);
        gfx.drawString(font, title, (graphics.getWidth() - tw) / 2, 16,
                Palette.BRIGHT_TEXT, false);

        // Three cells in a row; the lit one moves along every 6 ticks.
        int hot = (frame / 6) % 3;
        // With a 180-wide content area: totalW = 22*3 + 8*2 = 82, so startX = (180 - 82) / 2 = 49.
        int boxSize = 22;
        int gap = 8;
        int totalW = boxSize * 3 + gap * 2;
        int startX = (graphics.getWidth() - totalW) / 2;
        int y = 38;
        for (int i = 0; i < 3; i++) {
            int bg = (i == hot) ? Palette.TITLE_BAR : Palette.DARK_ACCENT;
            int x = startX + i * (boxSize + gap);
            gfx.fill(x, y, x + boxSize, y + boxSize, bg);
            // X, ? and O glyphs on the cells — the hot one is bright,
            // the others are dim.
            char glyph = (i == 0) ? 'X' : (i == 2) ? 'O' : '?';
            String s = String.valueOf(glyph);
            int sw = font.width(s);
            int sh = font.lineHeight;
            // Scale by 2 so the glyphs visually fill each cell.
            PoseStack pose = gfx.pose();
            pose.pushPose();
            // The offsets use sw*2 and sh*2 because the scale below applies after this translate,
            // so the glyph drawn at (0, 0) is twice its font size; a 5-px-wide glyph gets an x
            // offset of (22 - 10) / 2 = 6.
            pose.translate(x + (boxSize - sw * 2) / 2f, y + (boxSize - sh * 2) / 2f, 0f);
            pose.scale(2f, 2f, 1f);
            int textColor = (i == hot) ? Palette.BRIGHT_TEXT : Palette.FRAME;
            gfx.drawString(font, s, 0, 0, textColor, false);
            // Must pair with pushPose, or the 2x scale and translate would apply to every later
            // draw.
            pose.popPose();
        }
    }
}
