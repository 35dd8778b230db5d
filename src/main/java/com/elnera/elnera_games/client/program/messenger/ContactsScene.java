/*
 * Draws the messenger inbox: a header with the title and the user's handle, a scrollable list of
 * up to seven conversation rows, an optional toast, and buttons that switch MessengerGraphics to
 * the new-chat or new-group view. The inner ContactsList widget only takes clicks and wheel input
 * over the list area, while the scene's render draws every row. Both map a visible row to a
 * conversation as scrollOffset plus the row index, and both share the content origin cached by
 * updateWidgets.
 */
package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.network.messenger.MsgMessengerInbox;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

public class ContactsScene extends Scene {
    private static final int HEADER_H = 12;
    private static final int ROW_H = 12;
    private static final int MAX_ROWS = 7;
    private static final int BTN_W = 70;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 4;

    private final MessengerGraphics graphics;
    private final ContactsList list;
    private final ComputerButton newChatBtn;
    private final ComputerButton newGroupBtn;
    /**
     * Saved so render can turn screen mouse coordinates into content-local ones for row hover
     * tests; these stay 0 until updateWidgets first runs.
     */
    private int contentStartCached;
    private int contentTopCached;
    /**
     * Index of the first visible conversation, kept between 0 and size - 7 by render's clamp and
     * by mouseScrolled.
     */
    private int scrollOffset = 0;

    public ContactsScene(MessengerGraphics graphics) {
        this.graphics = graphics;
        this.list = addWidget(new ContactsList());
        this.newChatBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.messenger.new_chat"),
                btn -> graphics.setView(MessengerGraphics.View.NEW_CHAT)));
        this.newGroupBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.messenger.new_group"),
                btn -> graphics.setView(MessengerGraphics.View.NEW_GROUP)));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        this.contentStartCached = contentStart;
        this.contentTopCached = contentTop;
        int w = graphics.getWidth();
        int listW = w - 8;
        // The input widget must cover exactly the rows render draws: 4 px in, just under the
        // header divider, and 7 * 12 = 84 px tall. Clicks are mapped to rows from this same top
        // edge.
        list.setX(contentStart + 4);
        list.setY(contentTop + HEADER_H + 1);
        list.setSize(listW, MAX_ROWS * ROW_H);

        // Two 70-px buttons with a 4-px gap make a 144-px pair, centred and placed 2 px above the
        // content bottom.
        int totalBtnW = BTN_W * 2 + BTN_GAP;
        int btnX = contentStart + (w - totalBtnW) / 2;
        int btnY = contentTop + graphics.getHeight() - BTN_H - 2;
        newChatBtn.setPosition(btnX, btnY);
        newGroupBtn.setPosition(btnX + BTN_W + BTN_GAP, btnY);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();

        // Header
        gfx.drawString(font, Component.translatable("gui.elnera_games.messenger.title"),
                4, 2, Palette.BRIGHT_TEXT, false);
        Component handle = Component.literal("@" + graphics.getMyHandle());
        int hw = font.width(handle);
        gfx.drawString(font, handle, w - hw - 4, 2, Palette.DESKTOP_ACCENT, false);

        // Divider
        gfx.fill(0, HEADER_H, w, HEADER_H + 1, Palette.FRAME);

        List<MsgMessengerInbox.Summary> convs = graphics.getConversations();
        int x0 = 4;
        int y0 = HEADER_H + 1;
        int rowsW = w - 8;
        if (convs.isEmpty()) {
            Component empty = Component.translatable("gui.elnera_games.messenger.empty_inbox");
            int ew = font.width(empty);
            gfx.drawString(font, empty, (w - ew) / 2, y0 + 37, Palette.DESKTOP_ACCENT, false);
        } else {
            int total = convs.size();
            // Re-clamping each frame handles a list that shrank since the last scroll; for
            // example, 10 conversations give maxScroll 3, so an offset of 5 drops to 3.
            int maxScroll = Math.max(0, total - MAX_ROWS);
            if (scrollOffset > maxScroll) scrollOffset = maxScroll;
            if (scrollOffset < 0) scrollOffset = 0;

            int localMouseX = mouseX - contentStartCached;
            int localMouseY = mouseY - contentTopCached;

            int firstVisible = scrollOffset;
            // The end index is exclusive and capped at the list size, so with 4 conversations only
            // 4 rows are drawn.
            int lastVisible = Math.min(total, firstVisible + MAX_ROWS);
            int rowsShown = lastVisible - firstVisible;

            for (int i = 0; i < rowsShown; i++) {
                MsgMessengerInbox.Summary s = convs.get(firstVisible + i);
                int ry = y0 + i * ROW_H;
                // The hover test uses the content-local mouse position so it matches the row
                // rectangles, which are drawn in content coordinates.
                boolean hover = localMouseX >= x0 && localMouseX < x0 + rowsW
                        && localMouseY >= ry && localMouseY < ry + ROW_H;
                if (hover) {
                    gfx.fill(x0, ry, x0 + rowsW, ry + ROW_H, Palette.DARK_ACCENT);
                }
                // separator
                if (i < rowsShown - 1) {
                    gfx.fill(x0, ry + ROW_H - 1, x0 + rowsW, ry + ROW_H, Palette.FRAME);
                }
                // Group rows fall back to the key when the group name is empty; direct rows show
                // the key as an @handle.
                String label = s.isGroup()
                        ? "[G] " + (s.groupName().isEmpty() ? s.key() : s.groupName())
                        : "@" + s.key();
                String snip = s.lastSnippet();

                int labelW = font.width(label);
                int labelColor = s.unread() > 0 ? Palette.BRIGHT_TEXT : Palette.TITLE_BAR;
                gfx.drawString(font, label, x0 + 2, ry + 2, labelColor, false);

                int snipX = x0 + 2 + labelW + 4;
                // The snippet gets the row width left after the label and a 4-px space, minus 18
                // px that keeps it clear of the unread square and scroll marks at the right edge.
                // A long label can make this zero or negative, in which case ellipsize returns
                // only the ellipsis.
                int maxSnipW = rowsW - (snipX - x0) - 18;
                String shown = ellipsize(snip, maxSnipW, font);
                gfx.drawString(font, shown, snipX, ry + 2, Palette.DESKTOP_ACCENT, false);

                if (s.unread() > 0) {
                    // small accent on right edge
                    int bx = x0 + rowsW - 8;
                    int by = ry + 4;
                    gfx.fill(bx, by, bx + 4, by + 4, Palette.BRIGHT_TEXT);
                }
            }

            // Scroll indicators
            if (scrollOffset > 0) {
                gfx.fill(x0 + rowsW - 2, y0, x0 + rowsW, y0 + 4, Palette.DESKTOP_ACCENT);
            }
            if (scrollOffset < maxScroll) {
                int by = y0 + MAX_ROWS * ROW_H - 4;
                gfx.fill(x0 + rowsW - 2, by, x0 + rowsW, by + 4, Palette.DESKTOP_ACCENT);
            }
        }

        // Toast (centered, above bottom button row)
        if (graphics.hasToast()) {
            String t = graphics.getToast();
            int tw = font.width(t);
            // Places the toast text 12 px above the top of the button row, on a dark box from ty -
            // 1 to ty + 9 that is 2 px wider than the text on each side.
            int ty = graphics.getHeight() - BTN_H - 14;
            gfx.fill((w - tw) / 2 - 2, ty - 1, (w + tw) / 2 + 2, ty + 9, Palette.DARK_ACCENT);
            gfx.drawString(font, t, (w - tw) / 2, ty, Palette.BRIGHT_TEXT, false);
        }
    }

    /**
     * Returns the string unchanged when it fits. Otherwise it drops trailing characters one at a
     * time until the text plus an ellipsis fits, or the text is empty; in that case only the
     * ellipsis is returned, even if that alone exceeds maxW.
     */
    private static String ellipsize(String s, int maxW, Font font) {
        if (font.width(s) <= maxW) return s;
        while (!s.isEmpty() && font.width(s + "…") > maxW) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "…";
    }

    /**
     * Invisible widget over the list area that only handles input; its bounds come from
     * updateWidgets and its drawing is left to the outer render.
     */
    private class ContactsList extends AbstractWidget {
        ContactsList() {
            super(0, 0, 1, 1, Component.empty());
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only the primary button (0) opens a conversation; other buttons are not consumed.
            if (button != 0) return false;
            if (!this.isMouseOver(mx, my)) return false;
            // The row comes from the distance below the list top, e.g. 30 px / 12 = row 2. Clicks
            // on blank rows past the last conversation fail the index check and return false.
            int rowOnScreen = (int) ((my - this.getY()) / ROW_H);
            List<MsgMessengerInbox.Summary> convs = graphics.getConversations();
            int idx = scrollOffset + rowOnScreen;
            if (idx < 0 || idx >= convs.size()) return false;
            MsgMessengerInbox.Summary s = convs.get(idx);
            String key = s.key();
            // Opens the conversation locally first, then sends MARK_READ and OPEN_CONV for the same
            // key, in that order.
            graphics.openConversationLocal(key);
            PacketDistributor.sendToServer(new MsgMessengerAction(
                    graphics.computerPos(), MsgMessengerAction.MARK_READ, key, ""));
            PacketDistributor.sendToServer(new MsgMessengerAction(
                    graphics.computerPos(), MsgMessengerAction.OPEN_CONV, key, ""));
            return true;
        }

        @Override
        public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
            if (!this.isMouseOver(mx, my)) return false;
            // Positive scrollY moves one row toward the start and negative moves one row toward
            // the end, capped at size - 7. The event is consumed whenever the pointer is over the
            // list, even at a limit.
            if (scrollY > 0) {
                scrollOffset = Math.max(0, scrollOffset - 1);
            } else if (scrollY < 0) {
                int max = Math.max(0, graphics.getConversations().size() - MAX_ROWS);
                scrollOffset = Math.min(max, scrollOffset + 1);
            }
            return true;
        }

        /**
         * Writes AbstractWidget's width and height fields directly so updateWidgets can resize the
         * hit area.
         */
        public void setSize(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        protected void renderWidget(GuiGraphics gfx, int mx, int my, float pt) {
            // Rendering done in outer render()
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput n) {
        }
    }
}
