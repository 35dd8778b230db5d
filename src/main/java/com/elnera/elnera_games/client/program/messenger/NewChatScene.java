/*
 * Collects a recipient handle and a message body, sends them to the server, and moves the shared
 * MessengerGraphics into its conversation view. The constructor builds both edit boxes and both
 * buttons at the origin, updateWidgets places them on each layout pass relative to the content
 * origin, and render draws the title, labels and toast. Back only sets the view to CONTACTS, and
 * the scene is swapped on the next MessengerGraphics tick.
 */
package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.program.messenger.Handle;
import com.elnera.elnera_games.program.messenger.Message;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * "New chat" UI: a TO box (handle), a BODY box, and Send/Back buttons.
 *
 * Send submits the message to the server, then opens the conversation
 * locally with the sent message shown and requests the conversation.
 */
public class NewChatScene extends Scene {

    private static final int FIELD_W = 150;
    private static final int FIELD_H = 14;
    private static final int BTN_W = 60;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 6;

    /**
     * Shared state owner; setView on it only records the view, and the swap to another scene
     * happens on its next tick.
     */
    private final MessengerGraphics graphics;
    private final FocusEatingEditBox toField;
    private final FocusEatingEditBox bodyField;
    private final ComputerButton sendBtn;
    private final ComputerButton backBtn;

    public NewChatScene(MessengerGraphics graphics) {
        this.graphics = graphics;
        Font font = Minecraft.getInstance().font;

        // Created at 0,0 because updateWidgets sets the real position.
        toField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
			Component.translatable("gui.elnera_games.messenger.to_field"));
        toField.setMaxLength(32);
        toField.setBordered(true);
        toField.setTextColor(Palette.BRIGHT_TEXT);
        this.addWidget(toField);

        bodyField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
			Component.translatable("gui.elnera_games.messenger.body_field"));
        bodyField.setMaxLength(Message.MAX_CONTENT);
        bodyField.setBordered(true);
        bodyField.setTextColor(Palette.BRIGHT_TEXT);
        this.addWidget(bodyField);

		sendBtn = addWidget(OsButton.create(
				BTN_W, BTN_H, Component.translatable("gui.elnera_games.messenger.send"),
                btn -> submit()));

		backBtn = addWidget(OsButton.create(
				BTN_W, BTN_H, Component.translatable("gui.elnera_games.messenger.back"),
                btn -> graphics.setView(MessengerGraphics.View.CONTACTS)));
    }

    /**
     * Handle.normalize runs before the empty check, and the body is trimmed, so a whitespace-only
     * body sends nothing and the view stays here.
     */
    private void submit() {
        String to = Handle.normalize(toField.getValue());
        String body = bodyField.getValue().trim();
        if (to.isEmpty() || body.isEmpty()) return;
        // The SEND action goes out before OPEN_CONV, so the server handles the message before the
        // conversation is requested.
        PacketDistributor.sendToServer(new MsgMessengerAction(graphics.computerPos(),
				MsgMessengerAction.SEND, to, body));
        // Open the conversation locally and show the sent message right away.
        graphics.openConversationLocal(to);
        // Must follow openConversationLocal, which replaces openedMessages with a new empty list;
        // an entry added earlier would be lost. It uses the client clock and is replaced when
        // applyConversation copies in a conversation packet.
        graphics.getOpenedMessages().add(new Message(graphics.getMyHandle(), body,
            System.currentTimeMillis()));
		// Request the conversation from the server.
		PacketDistributor.sendToServer(new MsgMessengerAction(graphics.computerPos(),
				MsgMessengerAction.OPEN_CONV, to, ""));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        int w = graphics.getWidth();

        // Centres the fields; with a width of 180 the offset is (180 - 150) / 2 = 15.
        int fx = contentStart + (w - FIELD_W) / 2;
        toField.setPosition(fx, contentTop + 22);
        bodyField.setPosition(fx, contentTop + 48);

        // Two 60-wide buttons plus a 6 gap give 126; with width 180 Back sits at +27 and Send at
        // 27 + 66 = +93, and with height 108 both sit at contentTop + 92.
        int totalBtnW = BTN_W * 2 + BTN_GAP;
        int btnX = contentStart + (w - totalBtnW) / 2;
        int btnY = contentTop + graphics.getHeight() - BTN_H - 2;
        backBtn.setPosition(btnX, btnY);
        sendBtn.setPosition(btnX + BTN_W + BTN_GAP, btnY);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();
        int px = 4;

        Component title = Component.translatable("gui.elnera_games.messenger.new_chat_title");
        gfx.drawString(font, title, px, 2, Palette.BRIGHT_TEXT, false);

        gfx.fill(0, 12, w, 13, Palette.FRAME);

        // Label x uses the same centring as fx but without contentStart, and each label sits 8
        // pixels above its field (14 vs 22, 40 vs 48).
        gfx.drawString(font, Component.translatable("gui.elnera_games.messenger.to"),
            (w - FIELD_W) / 2, 14, Palette.DESKTOP_ACCENT, false);
        gfx.drawString(font, Component.translatable("gui.elnera_games.messenger.body"),
            (w - FIELD_W) / 2, 40, Palette.DESKTOP_ACCENT, false);

        // The toast is centred by its own pixel width and drawn at y 70, below the body field that
        // ends at 62; hasToast hides it once the tick count runs out or the text is empty.
        if (graphics.hasToast()) {
            String t = graphics.getToast();
            int twx = font.width(t);
            gfx.drawString(font, t, (w - twx) / 2, 70, Palette.BRIGHT_TEXT, false);
        }
    }
}
