/*
 * Shows a title, a subtitle and two buttons. Each button sends a start request, for a bot game or
 * multiplayer, to the server for this computer's position. Clicking changes no local state here;
 * any scene change has to come from state the server sends back.
 */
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
 * Pick-your-mode screen shown before any game has begun.
 *
 * <p>The scene only owns the two mode buttons; each one sends the chosen mode
 * to the server, which handles the actual transition.</p>
 */
public class MainMenuScene extends Scene {

    private static final int BTN_W = 130;
    private static final int BTN_H = 20;

    private final TicTacToeGraphics graphics;
    private final ComputerButton vsBotBtn;
    private final ComputerButton multiplayerBtn;

    public MainMenuScene(TicTacToeGraphics graphics) {
        this.graphics = graphics;
        // The position is captured by both callbacks so the request reaches this computer.
        BlockPos pos = graphics.computerPos();
        this.vsBotBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.tic_tac_toe.versus_bot"),
                b -> PacketDistributor.sendToServer(new MsgClientAction(pos, TicTacToeProgram.ACTION_START_BOT, (byte) 0))));
        this.multiplayerBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.tic_tac_toe.multiplayer"),
                b -> PacketDistributor.sendToServer(new MsgClientAction(pos, TicTacToeProgram.ACTION_START_MULTIPLAYER, (byte) 0))));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // Centres the 130 px buttons horizontally. The buttons are 20 px tall at y = 36 and y =
        // 62, which leaves a 6 px gap.
        int cx = contentStart + (graphics.getWidth() - BTN_W) / 2;
        vsBotBtn.setPosition(cx, contentTop + 36);
        multiplayerBtn.setPosition(cx, contentTop + 62);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;

        Component title = Component.translatable("gui.elnera_games.tic_tac_toe.title");
        int tw = font.width(title);
        PoseStack pose = gfx.pose();
        pose.pushPose();
        // The title is drawn at double scale, so its on-screen width is tw * 2. That scaled width
        // is what gets centred, at local y = 8.
        pose.translate((graphics.getWidth() - tw * 2) / 2.0F, 8.0F, 0);
        pose.scale(2.0F, 2.0F, 1.0F);
        gfx.drawString(font, title, 0, 0, Palette.BRIGHT_TEXT, false);
        pose.popPose();

        Component sub = Component.translatable("gui.elnera_games.tic_tac_toe.pick_mode");
        int sw = font.width(sub);
        // The subtitle is drawn at normal scale at y = 26, under the enlarged title and above the
        // first button at 36.
        gfx.drawString(font, sub, (graphics.getWidth() - sw) / 2, 26, Palette.DESKTOP_ACCENT, false);
    }
}
