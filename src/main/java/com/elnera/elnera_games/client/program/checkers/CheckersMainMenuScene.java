/*
 * Draws the checkers start menu: a doubled-size title, a subtitle and two mode buttons. The two
 * buttons move on in different ways. Versus bot only switches the client view to DIFFICULTY, which
 * CheckersGraphics turns into the difficulty scene on its next tick, while multiplayer sends
 * ACTION_START_MULTIPLAYER to the server with an all-zero payload and leaves the view as it is, so
 * any move to another screen depends on program state changing afterwards.
 */
package com.elnera.elnera_games.client.program.checkers;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.checkers.MsgCheckersAction;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class CheckersMainMenuScene extends Scene {

    private static final int BTN_W = 130;
    private static final int BTN_H = 20;

    private final CheckersGraphics graphics;

    private final ComputerButton vsBotBtn;
    private final ComputerButton multiplayerBtn;

    public CheckersMainMenuScene(CheckersGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();

        // Choosing the bot needs a difficulty first, so nothing goes to the server here.
        this.vsBotBtn = this.addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.checkers.versus_bot"),
                btn -> graphics.getProgram()
                        .setClientView(CheckersProgram.ClientView.DIFFICULTY)));

        this.multiplayerBtn = this.addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.checkers.multiplayer"),
                btn -> PacketDistributor.sendToServer(new MsgCheckersAction(pos,
                        CheckersProgram.ACTION_START_MULTIPLAYER, (byte) 0, (byte) 0, (byte) 0, (byte) 0))));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        int cx = contentStart + (graphics.getWidth() - BTN_W) / 2;
        // Buttons are 20 high on a 26-pixel pitch, leaving a 6-pixel gap; the first starts at 36,
        // below the subtitle drawn at y 26.
        this.vsBotBtn.setPosition(cx, contentTop + 36);
        this.multiplayerBtn.setPosition(cx, contentTop + 62);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        Component title = Component.translatable("gui.elnera_games.checkers.title");
        int tw = font.width(title);
        var pose = gfx.pose();
        pose.pushPose();
        // The title is drawn at scale 2, so centring uses twice its width; for tw = 40 in the
        // 180-wide window it starts at x = 50. Push/pop confines the scaling to the title.
        pose.translate((graphics.getWidth() - tw * 2) / 2f, 8f, 0f);
        pose.scale(2, 2, 1);
        gfx.drawString(font, title, 0, 0, Palette.BRIGHT_TEXT, false);
        pose.popPose();

        Component sub = Component.translatable("gui.elnera_games.checkers.pick_mode");
        int sw = font.width(sub);
        // Unscaled and drawn at y 26, below the doubled title that starts at y 8.
        gfx.drawString(font, sub, (graphics.getWidth() - sw) / 2, 26, Palette.DESKTOP_ACCENT, false);
    }
}
