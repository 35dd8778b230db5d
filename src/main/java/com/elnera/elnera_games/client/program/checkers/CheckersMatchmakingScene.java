/*
 * Shown while the server looks for an opponent: a "searching" line, three square dots with a
 * moving highlight, and a cancel button. The tick counter in frame advances once per tick and
 * alone drives the animation. Cancel only sends ACTION_CANCEL_SEARCH to the server; leaving this
 * screen depends on the program's client view changing, which CheckersGraphics then turns into a
 * scene swap.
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

public class CheckersMatchmakingScene extends Scene {

    private final CheckersGraphics graphics;
    private final ComputerButton cancelBtn;
    /**
     * Starts at zero for each new scene, since CheckersGraphics builds a fresh instance on every
     * view switch.
     */
    private int frame = 0;

    public CheckersMatchmakingScene(CheckersGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();
        this.cancelBtn = this.addWidget(OsButton.create(60, 16,
                Component.translatable("gui.elnera_games.checkers.cancel"),
                btn -> PacketDistributor.sendToServer(new MsgCheckersAction(pos,
                        CheckersProgram.ACTION_CANCEL_SEARCH, (byte) 0, (byte) 0, (byte) 0, (byte) 0))));
    }

    @Override
    public void tick() {
        this.frame++;
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // The cancel button is 60 wide, so (width - 60) / 2 centres it; in the 180-wide window
        // that is contentStart + 60.
        this.cancelBtn.setPosition(contentStart + (graphics.getWidth() - 60) / 2, contentTop + 80);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        Component title = Component.translatable("gui.elnera_games.checkers.searching");
        int tw = font.width(title);
        gfx.drawString(font, title, (graphics.getWidth() - tw) / 2, 16, Palette.BRIGHT_TEXT, false);

        // Three pixel dots; the highlighted one advances every 8 ticks.
        int hot = (frame / 8) % 3;
        // The three dots of 8 pixels with two gaps of 6 give a total width of 36, so in the
        // 180-wide window startX is (180 - 36) / 2 = 72.
        int dotSize = 8;
        int gap = 6;
        int totalW = dotSize * 3 + gap * 2;
        int startX = (graphics.getWidth() - totalW) / 2;
        int y = 44;
        // The highlighted index hot runs 0 for frames 0 to 7, 1 for 8 to 15 and 2 for 16 to 23,
        // then wraps back to 0 at frame 24.
        for (int i = 0; i < 3; i++) {
            int color = (i == hot) ? Palette.BRIGHT_TEXT : Palette.FRAME;
            int x = startX + i * (dotSize + gap);
            gfx.fill(x, y, x + dotSize, y + dotSize, color);
        }
    }
}
