/*
 * Shows the bot difficulty picker: a doubled-size title and four stacked buttons, one per
 * difficulty. Each difficulty button only sends an ACTION_START_BOT request to the server and
 * leaves the client view untouched, so whatever screen follows depends on program state changing
 * afterwards. The back button does the opposite: it sends nothing and only sets the client view to
 * MENU, which CheckersGraphics picks up on its next tick to swap in the menu scene.
 */
package com.elnera.elnera_games.client.program.checkers;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.checkers.MsgCheckersAction;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.elnera.elnera_games.program.checkers.Difficulty;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class CheckersDifficultyScene extends Scene {

    private static final int BTN_W = 130;
    private static final int BTN_H = 14;
    private static final int BACK_W = 60;

    private final CheckersGraphics graphics;
    private final ComputerButton easy;
    private final ComputerButton medium;
    private final ComputerButton hard;
    private final ComputerButton impossible;
    private final ComputerButton backBtn;

    public CheckersDifficultyScene(CheckersGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();

        this.easy = mkDifficulty(pos, Difficulty.EASY, "gui.elnera_games.checkers.diff_easy");
        this.medium = mkDifficulty(pos, Difficulty.MEDIUM, "gui.elnera_games.checkers.diff_medium");
        this.hard = mkDifficulty(pos, Difficulty.HARD, "gui.elnera_games.checkers.diff_hard");
        this.impossible = mkDifficulty(pos, Difficulty.IMPOSSIBLE, "gui.elnera_games.checkers.diff_impossible");

        // A purely local navigation step; no server message is needed because no game has been
        // requested yet.
        this.backBtn = this.addWidget(OsButton.create(BACK_W, BTN_H,
                Component.translatable("gui.elnera_games.checkers.back"),
                btn -> graphics.getProgram().setClientView(
                        CheckersProgram.ClientView.MENU)));
    }

    /**
     * The chosen difficulty travels as the first payload byte via d.toByte(), with the other three
     * bytes zero. The button is registered through addWidget here, so callers only keep the
     * returned reference for positioning.
     */
    private ComputerButton mkDifficulty(BlockPos pos, Difficulty d, String key) {
        return this.addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable(key),
                btn -> PacketDistributor.sendToServer(new MsgCheckersAction(pos,
                        CheckersProgram.ACTION_START_BOT, d.toByte(), (byte) 0, (byte) 0, (byte) 0))));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // Buttons are 14 high on a 16-pixel pitch, leaving a 2-pixel gap; starting 28 below the
        // top leaves room for the doubled title. With the 180-wide window, cx is contentStart +
        // 25.
        int cx = contentStart + (graphics.getWidth() - BTN_W) / 2;
        int y0 = contentTop + 28;
        this.easy.setPosition(cx, y0);
        this.medium.setPosition(cx, y0 + 16);
        this.hard.setPosition(cx, y0 + 32);
        this.impossible.setPosition(cx, y0 + 48);
        // Back sits 2 pixels above the bottom edge of the content area, centred on its own
        // narrower width of 60.
        this.backBtn.setPosition(contentStart + (graphics.getWidth() - BACK_W) / 2,
                contentTop + graphics.getHeight() - BTN_H - 2);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        Component title = Component.translatable("gui.elnera_games.checkers.choose_difficulty");
        int tw = font.width(title);
        var pose = gfx.pose();
        pose.pushPose();
        // Drawing at scale 2 doubles the text width, so the offset uses tw * 2 to centre it; for
        // tw = 50 in a 180-wide window the title starts at x = 40. The push/pop pair keeps the
        // scaling from leaking into later draws.
        pose.translate((graphics.getWidth() - tw * 2) / 2f, 4f, 0f);
        pose.scale(2, 2, 1);
        gfx.drawString(font, title, 0, 0, Palette.BRIGHT_TEXT, false);
        pose.popPose();
    }
}
