/*
 * Waiting screen shown during a multiplayer search. It draws a title and a row of three dots in
 * which one lit dot moves along, driven by a counter that tick advances. The cancel button sends a
 * cancel-search action packet and does not change the view itself; the scene is replaced only when
 * ChessGraphics sees a different client view.
 */
package com.elnera.elnera_games.client.program.chess;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.chess.MsgChessAction;
import com.elnera.elnera_games.program.chess.ChessProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChessMatchmakingScene extends Scene {
    private final ChessGraphics graphics;
    private final ComputerButton cancelBtn;
    /**
     * Ticks since this scene was built; it starts at 0 each time ChessGraphics creates a new
     * matchmaking scene.
     */
    private int frame = 0;

    public ChessMatchmakingScene(ChessGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();
        this.cancelBtn = addWidget(OsButton.create(60, 16,
                Component.translatable("gui.elnera_games.chess.cancel"),
                btn -> PacketDistributor.sendToServer(
                        new MsgChessAction(pos, ChessProgram.ACTION_CANCEL_SEARCH, (byte) 0,
                                (byte) 0, (byte) 0, (byte) 0))));
    }

    @Override
    public void tick() {
        frame++;
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // The 60 here must match the width passed to OsButton.create, or the button will be off
        // centre.
        cancelBtn.setPosition(contentStart + (graphics.getWidth() - 60) / 2,
                contentTop + 80);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;

        Component title = Component.translatable("gui.elnera_games.chess.searching");
        int tw = font.width(title);
        gfx.drawString(font, title, (graphics.getWidth() - tw) / 2, 16, Palette.BRIGHT_TEXT, false);

        // The lit dot advances every 8 ticks and wraps after 3: frames 0–7 light dot 0, 8–15 dot
        // 1, 16–23 dot 2, and frame 24 returns to dot 0.
        int hot = (frame / 8) % 3;
        int dot = 8;
        int gap = 6;
        // Three 8-px dots with two 6-px gaps take 36 px; in a 180-px window that starts at x 72,
        // so the dots sit at 72, 86 and 100.
        int totalW = dot * 3 + gap * 2;
        int startX = (graphics.getWidth() - totalW) / 2;
        for (int i = 0; i < 3; i++) {
            int color = (i == hot) ? Palette.BRIGHT_TEXT : Palette.FRAME;
            int x = startX + i * (dot + gap);
            gfx.fill(x, 44, x + dot, 44 + dot, color);
        }
    }
}
