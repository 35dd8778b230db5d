/*
 * Lets the user claim a messenger handle. The typed text is passed through Handle.normalize and,
 * if the result is non-empty, sent to the server as a SET_HANDLE action when confirm is pressed.
 * updateWidgets places the box and button centered in absolute coordinates offset by contentStart
 * and contentTop. render draws the title, hint and any toast in scene-local coordinates, using the
 * same width from MessengerGraphics.
 */
package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.program.messenger.Handle;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * First-run scene: prompts the user to claim a {@link Handle} (DM username).
 * Submitting sends the normalized handle to the server.
 */
public class HandleSetupScene extends Scene {
    private static final int FIELD_W = 140;
    private static final int FIELD_H = 16;
    private static final int BTN_W = 80;
    private static final int BTN_H = 14;

    private final MessengerGraphics graphics;
    private final FocusEatingEditBox handleField;
    private final ComputerButton confirmBtn;

    public HandleSetupScene(MessengerGraphics graphics) {
        this.graphics = graphics;
        Font font = Minecraft.getInstance().font;

        this.handleField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
                Component.translatable("gui.elnera_games.messenger.handle_field"));
        // Caps the raw typed text before normalization; the handle actually sent on submit is
        // whatever Handle.normalize returns for it.
        this.handleField.setMaxLength(32);
        this.handleField.setBordered(true);
        this.handleField.setTextColor(Palette.BRIGHT_TEXT);
        addWidget(handleField);

        this.confirmBtn = addWidget(OsButton.create(
                BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.messenger.confirm"),
                btn -> submit()));
    }

    private void submit() {
        String desired = Handle.normalize(handleField.getValue());
        if (desired.isEmpty()) return;  // require a non-empty handle on submit
        // The handle travels in the peer slot of the action and the text slot is left empty. The
        // field is not cleared and no view change happens here, so the scene stays up until
        // something else switches it.
        PacketDistributor.sendToServer(new MsgMessengerAction(
                graphics.computerPos(),
                MsgMessengerAction.SET_HANDLE,
                desired,
                ""));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        int w = graphics.getWidth();
        // Both widgets are centered on the scene width. For example, w = 200 puts the field at
        // contentStart + 30 and the button at contentStart + 60, at contentTop + 64 (field height
        // 16 plus an 8 px gap).
        handleField.setPosition(contentStart + (w - FIELD_W) / 2, contentTop + 40);
        confirmBtn.setPosition(contentStart + (w - BTN_W) / 2, contentTop + 40 + FIELD_H + 8);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();

        Component title = Component.translatable("gui.elnera_games.messenger.setup_title");
        int tw = font.width(title);

        PoseStack pose = gfx.pose();
        pose.pushPose();
        // The offset uses twice the unscaled width because the text is drawn at 2x. For w = 200
        // and tw = 50 the scaled title spans x 50 to 150, and translating before scaling keeps
        // this offset in unscaled pixels.
        pose.translate((w - tw * 2) / 2.0f, 6, 0);
        pose.scale(2.0f, 2.0f, 1.0f);
        gfx.drawString(font, title, 0, 0, Palette.BRIGHT_TEXT, false);
        // Popping restores the pose so the hint and toast below are drawn at normal size.
        pose.popPose();

        Component hint = Component.translatable("gui.elnera_games.messenger.setup_hint");
        int hw = font.width(hint);
        gfx.drawString(font, hint, (w - hw) / 2, 28, Palette.DESKTOP_ACCENT, false);

        // Inline toast below the confirm button.
        if (graphics.hasToast()) {
            String t = graphics.getToast();
            int twx = font.width(t);
            // y 86 sits below the confirm button, which spans local y 64 to 78.
            gfx.drawString(font, t, (w - twx) / 2, 86, Palette.BRIGHT_TEXT, false);
        }
    }
}
