/*
 * Collects a group name and a member list and sends both to the server in one NEW_GROUP action.
 * Unlike the new-chat scene, submitting changes neither the view nor any local conversation state,
 * so what the user sees next depends on packets that MessengerGraphics handles. The fields and
 * buttons are built at the origin and placed by updateWidgets. render draws the title, labels and
 * toast without the content offsets.
 */
package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * "New group" UI: a NAME box, a MEMBERS box, and CREATE / Back buttons.
 *
 * CREATE sends the member list and the group name to the server;
 * nothing is sent while the members box is empty.
 */
public class NewGroupScene extends Scene {

    private static final int FIELD_W = 150;
    private static final int FIELD_H = 14;
    private static final int BTN_W = 60;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 6;

    private final MessengerGraphics graphics;
    private final FocusEatingEditBox nameField;
    private final FocusEatingEditBox membersField;
    private final ComputerButton createBtn;
    private final ComputerButton backBtn;

    public NewGroupScene(MessengerGraphics graphics) {
        this.graphics = graphics;
        Font font = Minecraft.getInstance().font;

        nameField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
            Component.translatable("gui.elnera_games.messenger.group_name_field"));
        // Group name is capped at 32 characters, the same as the handle box in the new-chat scene.
        nameField.setMaxLength(32);
        nameField.setBordered(true);
        nameField.setTextColor(Palette.BRIGHT_TEXT);
        this.addWidget(nameField);

        membersField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
            Component.translatable("gui.elnera_games.messenger.members_field"));
        // Members are typed as one string of up to 256 characters; the client neither splits nor
        // normalizes it, only trims it in submit.
        membersField.setMaxLength(256);
        membersField.setBordered(true);
        membersField.setTextColor(Palette.BRIGHT_TEXT);
        this.addWidget(membersField);

        createBtn = addWidget(OsButton.create(
            BTN_W, BTN_H, Component.translatable("gui.elnera_games.messenger.create"),
            btn -> submit()));

        backBtn = addWidget(OsButton.create(
            BTN_W, BTN_H, Component.translatable("gui.elnera_games.messenger.back"),
            btn -> graphics.setView(MessengerGraphics.View.CONTACTS)));
    }

    /**
     * Only the members box is required; an empty name is still sent, as an empty string.
     */
    private void submit() {
        String name = nameField.getValue().trim();
        String members = membersField.getValue().trim();
		if (members.isEmpty()) return;
        // Members go in the first argument slot and the name in the second, the order the
        // NEW_GROUP action is built with here.
        PacketDistributor.sendToServer(new MsgMessengerAction(graphics.computerPos(),
            MsgMessengerAction.NEW_GROUP,
            members,    // member handles
            name));     // group name (may be empty)
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        int w = graphics.getWidth();

        // Fields sit at +24 and +56, each 8 below its label drawn at 16 and 48; with width 180
        // both start 15 in from contentStart.
        int fx = contentStart + (w - FIELD_W) / 2;
        nameField.setPosition(fx, contentTop + 24);
        membersField.setPosition(fx, contentTop + 56);

        // Same button layout as the new-chat scene: 126 total width, Back at +27 and Create at +93
        // for a width of 180.
        int totalBtnW = BTN_W * 2 + BTN_GAP;
        int btnX = contentStart + (w - totalBtnW) / 2;
        int btnY = contentTop + graphics.getHeight() - BTN_H - 2;
        backBtn.setPosition(btnX, btnY);
        createBtn.setPosition(btnX + BTN_W + BTN_GAP, btnY);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();
        int px = 4;

        Component title = Component.translatable("gui.elnera_games.messenger.new_group_title");
        gfx.drawString(font, title, px, 2, Palette.BRIGHT_TEXT, false);
        gfx.fill(0, 12, w, 13, Palette.FRAME);

        gfx.drawString(font, Component.translatable("gui.elnera_games.messenger.group_name"),
            (w - FIELD_W) / 2, 16, Palette.DESKTOP_ACCENT, false);
        gfx.drawString(font, Component.translatable("gui.elnera_games.messenger.members"),
            (w - FIELD_W) / 2, 48, Palette.DESKTOP_ACCENT, false);

        // Drawn at y 76, just below the members field, which ends at 70; it is visible only while
        // MessengerGraphics still counts down a non-empty toast.
        if (graphics.hasToast()) {
            String t = graphics.getToast();
            int twx = font.width(t);
            gfx.drawString(font, t, (w - twx) / 2, 76, Palette.BRIGHT_TEXT, false);
        }
    }
}
