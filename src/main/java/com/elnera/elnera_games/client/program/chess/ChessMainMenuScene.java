/*
 * Draws the chess start menu: an enlarged title, a subtitle and two centred buttons. The bot
 * button only changes the client view locally to DIFFICULTY, and ChessGraphics swaps in the
 * difficulty scene on its next tick. The multiplayer button instead sends a start-multiplayer
 * action packet to the server and changes no view itself. Button positions are recomputed in
 * updateWidgets, and render draws only text.
 */
package com.elnera.elnera_games.client.program.chess;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.chess.MsgChessAction;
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

public class ChessMainMenuScene extends Scene {
    private static final int BTN_W = 130;
    private static final int BTN_H = 20;

    private final ChessGraphics graphics;
    private final ComputerButton vsBotBtn;
    private final ComputerButton multiplayerBtn;

    public ChessMainMenuScene(ChessGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();

        // No packet is sent here; the scene swap happens when ChessGraphics next ticks and sees
        // the new view.
        this.vsBotBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.chess.versus_bot"),
                btn -> graphics.getProgram().setClientView(
                        ChessProgram.ClientView.DIFFICULTY)));

        // The packet carries the computer position captured above plus four zero bytes.
        this.multiplayerBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.chess.multiplayer"),
                btn -> PacketDistributor.sendToServer(
                        new MsgChessAction(pos, ChessProgram.ACTION_START_MULTIPLAYER, (byte) 0, (byte) 0, (byte) 0, (byte) 0))));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // Both buttons share a centred column, (180 - 130) / 2 = 25 from the content start. Rows
        // at 36 and 62 leave 6 px between the 20-px buttons.
        int cx = contentStart + (graphics.getWidth() - BTN_W) / 2;
        vsBotBtn.setPosition(cx, contentTop + 36);
        multiplayerBtn.setPosition(cx, contentTop + 62);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;

        Component title = Component.translatable("gui.elnera_games.chess.title");
        int tw = font.width(title);
        PoseStack pose = gfx.pose();
        pose.pushPose();
        // Doubling the measured width before centring accounts for the 2x scale applied next; the
        // title's top is at y 8.
        pose.translate((graphics.getWidth() - tw * 2) / 2.0F, 8F, 0F);
        pose.scale(2.0F, 2.0F, 1.0F);
        gfx.drawString(font, title, 0, 0, Palette.BRIGHT_TEXT, false);
        pose.popPose();

        Component sub = Component.translatable("gui.elnera_games.chess.pick_mode");
        int sw = font.width(sub);
        // The subtitle is drawn after popPose at normal scale, so it is centred on its plain width
        // at y 26.
        gfx.drawString(font, sub, (graphics.getWidth() - sw) / 2, 26, Palette.DESKTOP_ACCENT, false);
    }
}
