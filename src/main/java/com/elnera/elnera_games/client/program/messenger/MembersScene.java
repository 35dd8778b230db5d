package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.program.messenger.Handle;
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

/**
 * Member manager for an open group. Shows the participants; the creator gets
 * a remove button on every non-creator row and an add-member field below the
 * roster. Non-creators only see the roster and the back button.
 */
public class MembersScene extends Scene {
    private static final int HEADER_H = 12;
    private static final int ROW_H = 11;
    private static final int MAX_ROWS = 5;
    private static final int FIELD_W = 110;
    private static final int FIELD_H = 14;
    private static final int BTN_ADD_W = 36;
    private static final int BTN_BACK_W = 50;
    private static final int REMOVE_W = 8;

    private final MessengerGraphics graphics;
    private final RosterList list;
    private final FocusEatingEditBox addField;
    private final ComputerButton addBtn;
    private final ComputerButton backBtn;

    /** Content origin cached by updateWidgets so render can convert mouseX. */
    private int contentStartCached;
    /**
     * Until the first updateWidgets call these stay 0, so hover tests use an unshifted origin.
     */
    private int contentTopCached;

    public MembersScene(MessengerGraphics graphics) {
        this.graphics = graphics;
        Font font = Minecraft.getInstance().font;

        // Its height is exactly MAX_ROWS rows, which bounds where roster clicks are accepted.
        this.list = addWidget(new RosterList());

        this.addField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
                Component.translatable("gui.elnera_games.messenger.add_member_field"));
        this.addField.setMaxLength(32);
        this.addField.setBordered(true);
        this.addField.setTextColor(Palette.BRIGHT_TEXT);
        addWidget(addField);

        this.addBtn = addWidget(OsButton.create(
                BTN_ADD_W, FIELD_H,
                Component.translatable("gui.elnera_games.messenger.add"),
                btn -> submitAdd()));

        this.backBtn = addWidget(OsButton.create(
                BTN_BACK_W, FIELD_H,
                Component.translatable("gui.elnera_games.messenger.back"),
                btn -> graphics.setView(MessengerGraphics.View.CONVERSATION)));
    }

    /** Creator-only: ask the server to add the typed handle to this group. */
    private void submitAdd() {
        // Repeats the creator check even though updateWidgets hides the add row for non-creators.
        if (!graphics.amOpenedCreator()) return;
        String h = Handle.normalize(addField.getValue());
        if (h.isEmpty()) return;
        // For groups the opened peer is the group id. The typed, normalised handle goes in the
        // text slot.
        PacketDistributor.sendToServer(new MsgMessengerAction(
                graphics.computerPos(),
                MsgMessengerAction.ADD_MEMBER,
                graphics.getOpenedPeer(),     // this is the group id
                h));
        addField.setValue("");
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        this.contentStartCached = contentStart;
        this.contentTopCached = contentTop;
        int w = graphics.getWidth();

        // Roster at top.
        int listW = w - 8;
        list.setX(contentStart + 4);
        list.setY(contentTop + HEADER_H + 1);
        // Example: 5 rows x 11px = 55px of roster, regardless of how many members exist.
        list.setSize(listW, MAX_ROWS * ROW_H);

        // Add field + add button side by side below the roster, creator only.
        boolean creator = graphics.amOpenedCreator();
        // Hidden for non-creators but still positioned below, so showing them later needs no extra
        // layout.
        addField.visible = creator;
        addBtn.visible = creator;
        // Local row y = 12 + 1 + 55 + 2 = 70.
        int rowY = contentTop + HEADER_H + 1 + (MAX_ROWS * ROW_H) + 2;
        // Centres the 150px group: 110 field + 4 gap + 36 button.
        int rowX = contentStart + (w - (FIELD_W + 4 + BTN_ADD_W)) / 2;
        addField.setPosition(rowX, rowY);
        addBtn.setPosition(rowX + FIELD_W + 4, rowY);

        // Back takes the bottom row. Center it.
        backBtn.setPosition(contentStart + (w - BTN_BACK_W) / 2,
                contentTop + graphics.getHeight() - FIELD_H - 2);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();
        // Falls back to the group id when the group has no name, as the conversation header does.
        Component title = Component.translatable("gui.elnera_games.messenger.members_title",
                graphics.getOpenedGroupName().isEmpty() ? graphics.getOpenedPeer()
                        : graphics.getOpenedGroupName());
        int tw = font.width(title);
        gfx.drawString(font, title, (w - tw) / 2, 2, Palette.BRIGHT_TEXT, false);
        gfx.fill(0, HEADER_H, w, HEADER_H + 1, Palette.FRAME);

        // Roster.
        List<String> members = graphics.getOpenedParticipants();
        String creator = graphics.getOpenedCreator();
        boolean amCreator = graphics.amOpenedCreator();
        int x0 = 4, y0 = HEADER_H + 1, rowsW = w - 8;
        // Converts absolute mouse coordinates into the scene-local space that render draws in.
        int localMouseX = mouseX - contentStartCached;
        int localMouseY = mouseY - contentTopCached;
        // Only the first MAX_ROWS participants are drawn or clickable, and this scene has no
        // scrolling.
        for (int i = 0, max = Math.min(MAX_ROWS, members.size()); i < max; i++) {
            String member = members.get(i);
            int ry = y0 + i * ROW_H;
            // Highlight on hover.
            boolean hover = localMouseX >= x0 && localMouseX < x0 + rowsW
                    && localMouseY >= ry && localMouseY < ry + ROW_H;
            if (hover) gfx.fill(x0, ry, x0 + rowsW, ry + ROW_H, Palette.DARK_ACCENT);
            // Draw handle, prefixed with @, then a ★ marker for the creator.
            String label = "@" + member;
            int labelColor = Palette.BRIGHT_TEXT;
            gfx.drawString(font, label, x0 + 2, ry + 2, labelColor, false);
            // The creator is matched by plain string equality with the participant entry.
            if (member.equals(creator)) {
                String marker = "★";
                int mx = x0 + 2 + font.width(label) + 4;
                gfx.drawString(font, marker, mx, ry + 2, Palette.DESKTOP_ACCENT, false);
            }
            // Remove button — only visible for the creator and only over non-creator rows.
            if (amCreator && !member.equals(creator)) {
                // The 8px box ends 4px short of the roster's right edge, vertically inset 2px
                // within the 11px row.
                int bx = x0 + rowsW - REMOVE_W - 4;
                int by = ry + 2;
                int color = (localMouseX >= bx && localMouseX < bx + REMOVE_W
                        && localMouseY >= by && localMouseY < by + REMOVE_W) ? Palette.BRIGHT_TEXT : Palette.ACCENT_RED;
                // "×" drawn as two filled diagonals via fill().
                gfx.fill(bx + 1, by, bx + 2, by + 1, color);
                gfx.fill(bx + 2, by + 1, bx + 3, by + 2, color);
                gfx.fill(bx + 3, by + 2, bx + 4, by + 3, color);
                gfx.fill(bx + 4, by + 3, bx + 5, by + 4, color);
                gfx.fill(bx + 5, by + 4, bx + 6, by + 5, color);
                gfx.fill(bx + 6, by + 5, bx + 7, by + 6, color);
                gfx.fill(bx + 6, by, bx + 7, by + 1, color);
                gfx.fill(bx + 5, by + 1, bx + 6, by + 2, color);
                gfx.fill(bx + 4, by + 2, bx + 5, by + 3, color);
                gfx.fill(bx + 2, by + 4, bx + 3, by + 5, color);
                gfx.fill(bx + 1, by + 5, bx + 2, by + 6, color);
            }
        }

        // Inline toast, drawn just below the add row.
        if (graphics.hasToast()) {
            String t = graphics.getToast();
            int twx = font.width(t);
            // 70 equals the computed local rowY for the current constants, so the toast lands at
            // 86. Change it together with HEADER_H, ROW_H or MAX_ROWS.
            int addFieldY = 70;
            int ty = addFieldY + FIELD_H + 2;
            gfx.fill((w - twx) / 2 - 2, ty - 1, (w + twx) / 2 + 2, ty + 9, Palette.DARK_ACCENT);
            gfx.drawString(font, t, (w - twx) / 2, ty, Palette.BRIGHT_TEXT, false);
        }
    }

    /**
     * Roster widget — clicking the × on a non-creator row asks the server to
     * remove that member. The widget itself doesn't render; the scene's render
     * pass paints the rows so we can include the × glyph and a hover background.
     */
    private class RosterList extends AbstractWidget {
        /**
         * 1x1 placeholder until updateWidgets gives it the roster bounds. It paints nothing
         * itself.
         */
        RosterList() { super(0, 0, 1, 1, Component.empty()); }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            if (button != 0) return false;
            if (!isMouseOver(mx, my)) return false;
            if (!graphics.amOpenedCreator()) return false;
            // isMouseOver limits y to the roster's height, so idx is below MAX_ROWS and matches
            // render's row order.
            int idx = (int) ((my - getY()) / ROW_H);
            List<String> members = graphics.getOpenedParticipants();
            // Rejects clicks on empty rows under a short roster.
            if (idx < 0 || idx >= members.size()) return false;
            String member = members.get(idx);
            // Check we're within the remove button hit box at the right end of the row.
            int rowsW = getWidth();
            int xLocal = (int) (mx - getX());
            // Only the left edge is tested: any x from 14px left of the right edge to the edge
            // counts, across the full row height.
            int rowX = rowsW - REMOVE_W - 6;
            if (xLocal < rowX) return false;
            // Can't remove the creator from the group.
            if (member.equals(graphics.getOpenedCreator())) return false;
            PacketDistributor.sendToServer(new MsgMessengerAction(
                    graphics.computerPos(),
                    MsgMessengerAction.REMOVE_MEMBER,
                    graphics.getOpenedPeer(),
                    member));
            // The roster is not changed locally; it only changes when the participant list is
            // updated.
            return true;
        }

        @Override public void setSize(int w, int h) { this.width = w; this.height = h; }

        @Override protected void renderWidget(GuiGraphics gfx, int mx, int my, float pt) {}
        @Override protected void updateWidgetNarration(NarrationElementOutput n) {}
    }
}
