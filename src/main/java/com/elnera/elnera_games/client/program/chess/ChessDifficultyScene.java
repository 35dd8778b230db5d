/*
 * Shows the chess difficulty picker. Four stacked buttons each send a start-bot action packet to
 * the server, carrying one difficulty byte. A back button switches the program's client view to
 * the menu, which ChessGraphics then applies on its next tick. All buttons are built once in the
 * constructor, updateWidgets places them relative to the content origin, and render draws only the
 * enlarged title.
 */
package com.elnera.elnera_games.client.program.chess;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.chess.MsgChessAction;
import com.elnera.elnera_games.program.chess.ChessDifficulty;
import com.elnera.elnera_games.program.chess.ChessProgram;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChessDifficultyScene extends Scene {
    private static final int BTN_W = 130;
    private static final int BTN_H = 14;
    private static final int BACK_W = 60;

    private final ChessGraphics graphics;
    private final ComputerButton easy;
    private final ComputerButton medium;
    private final ComputerButton hard;
    private final ComputerButton impossible;
    private final ComputerButton backBtn;

    public ChessDifficultyScene(ChessGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();
        // Each difficulty button captures this position when the scene is built, so its packet
        // targets the computer the scene was created for.
        this.easy = mkDifficulty(pos, ChessDifficulty.EASY, "gui.elnera_games.chess.diff_easy");
        this.medium = mkDifficulty(pos, ChessDifficulty.MEDIUM, "gui.elnera_games.chess.diff_medium");
        this.hard = mkDifficulty(pos, ChessDifficulty.HARD, "gui.elnera_games.chess.diff_hard");
        this.impossible = mkDifficulty(pos, ChessDifficulty.IMPOSSIBLE, "gui.elnera_games.chess.diff_impossible");
        this.backBtn = addWidget(OsButton.create(BACK_W, BTN_H,
                Component.translatable("gui.elnera_games.chess.back"),
                btn -> graphics.getProgram().setClientView(ChessProgram.ClientView.MENU)));
    }

    /**
     * Registers the button with the scene through addWidget and returns it. Only the difficulty
     * byte varies between the four packets; the other four payload bytes are zero.
     */
    private ComputerButton mkDifficulty(BlockPos pos, ChessDifficulty d, String key) {
        return addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable(key),
                btn -> PacketDistributor.sendToServer(
                        new MsgChessAction(pos, ChessProgram.ACTION_START_BOT, d.toByte(), (byte) 0, (byte) 0, (byte) 0))));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // Centres the 130-px column; with the 180-px window width from ChessGraphics the offset is
        // (180 - 130) / 2 = 25. Rows step by 16, leaving 2 px between the 14-px buttons.
        int cx = contentStart + (graphics.getWidth() - BTN_W) / 2;
        int y0 = contentTop + 28;
        easy.setPosition(cx, y0);
        medium.setPosition(cx, y0 + 16);
        hard.setPosition(cx, y0 + 32);
        impossible.setPosition(cx, y0 + 48);
        // The back button sits 2 px above the content bottom: with height 108 that is 108 - 14 - 2
        // = 92.
        backBtn.setPosition(contentStart + (graphics.getWidth() - BACK_W) / 2,
                contentTop + graphics.getHeight() - BTN_H - 2);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;

        Component title = Component.translatable("gui.elnera_games.chess.choose_difficulty");
        int tw = font.width(title);
        PoseStack pose = gfx.pose();
        pose.pushPose();
        // The title is drawn at double scale, so its on-screen width is tw * 2. Translating by
        // (width - 2 * tw) / 2 before scaling centres it; for tw = 60 that is (180 - 120) / 2 =
        // 30. Push and pop keep the scale from leaking into later drawing.
        pose.translate((graphics.getWidth() - tw * 2) / 2.0F, 4F, 0F);
        pose.scale(2F, 2F, 1F);
        gfx.drawString(font, title, 0, 0, Palette.BRIGHT_TEXT, false);
        pose.popPose();
    }
}
