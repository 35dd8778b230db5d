package com.elnera.elnera_games.client.program.messenger;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.messenger.MsgMessengerAction;
import com.elnera.elnera_games.program.messenger.Message;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Single-conversation view. Works for both DMs and groups — the peer handle/
 * group id and whether it's a group are pulled off {@link MessengerGraphics}.
 *
 * Layout (placed inside the programs_scene content band):
 *   [header 12px]  [back]              @peer      [members][delete]
 *   [thread: scrollable, takes the rest]
 *   [compose field (left) ][ Send    (right, bottom-anchored) ]
 *
 * The thread renders messages bottom-up: most recent at the bottom, older
 * messages above, scrolled by mouse-wheel. A fresh submit snaps back to the
 * bottom so you can see your own send.
 */
public class ConversationScene extends Scene {
    private static final int HEADER_H = 12;
    private static final int FIELD_H = 14;
    private static final int FIELD_W = 120;
    private static final int SEND_W = 36;
    private static final int BACK_W = 32;
    private static final int DELETE_W = 36;
    /** Width of the "members" button in the header — only shown for groups. */
    private static final int MEMBERS_W = 18;
    private static final int HEADER_GAP = 2;
    private static final int THREAD_PADDING_X = 4;
    private static final int LINE_H = 9;

    private final MessengerGraphics graphics;
    private final FocusEatingEditBox composeField;
    private final ComputerButton sendBtn;
    private final ComputerButton backBtn;
    private final ComputerButton deleteBtn;
    private final ComputerButton membersBtn;
    /** Hit-target surface — we read mouseScrolled on this widget. */
    private final Scroller scroller;

    /** Vertical offset measured in *lines* from the bottom. 0 = pinned to newest. */
    private int scrollOffset = 0;

    /**
     * Widgets are built once at 0,0 and given their real positions on every updateWidgets call, so
     * layout follows the current scene size.
     */
    public ConversationScene(MessengerGraphics graphics) {
        this.graphics = graphics;
        Font font = Minecraft.getInstance().font;

        this.composeField = new FocusEatingEditBox(font, 0, 0, FIELD_W, FIELD_H,
                Component.translatable("gui.elnera_games.messenger.compose_field"));
        // Caps one outgoing message at 256 characters. Submit trims that text again before
        // sending.
        this.composeField.setMaxLength(Message.MAX_CONTENT);
        this.composeField.setBordered(true);
        this.composeField.setTextColor(Palette.BRIGHT_TEXT);
        addWidget(composeField);

        this.sendBtn = addWidget(OsButton.create(
                SEND_W, FIELD_H,
                Component.translatable("gui.elnera_games.messenger.send"),
                btn -> submit()));

        this.backBtn = addWidget(OsButton.create(
                BACK_W, HEADER_H,
                Component.translatable("gui.elnera_games.messenger.back"),
                btn -> graphics.setView(MessengerGraphics.View.CONTACTS)));

        this.deleteBtn = addWidget(OsButton.create(
                DELETE_W, HEADER_H,
                Component.translatable("gui.elnera_games.messenger.delete"),
                btn -> {
                    // Groups are left, DMs are deleted.
                    boolean isGroup = graphics.isOpenedGroup();
                    // The action byte is chosen from isOpenedGroup() here, and updateWidgets swaps
                    // the label between leave and delete from the same flag.
                    byte action = isGroup ? MsgMessengerAction.LEAVE_GROUP : MsgMessengerAction.DELETE_CONV;
                    PacketDistributor.sendToServer(new MsgMessengerAction(
                            graphics.computerPos(), action, graphics.getOpenedPeer(), ""));
                    // Returns to contacts right after sending, without waiting for any server
                    // reply.
                    graphics.setView(MessengerGraphics.View.CONTACTS);
                }));

        this.membersBtn = addWidget(OsButton.create(
                MEMBERS_W, HEADER_H,
                Component.literal("···"),
                btn -> graphics.setView(MessengerGraphics.View.MEMBERS)));

        this.scroller = addWidget(new Scroller());
    }

    private void submit() {
        // Trimming means whitespace-only input sends nothing, and the sent and appended text has
        // no outer spaces.
        String text = composeField.getValue().trim();
        if (text.isEmpty()) return;
        String peer = graphics.getOpenedPeer();
        PacketDistributor.sendToServer(new MsgMessengerAction(
                graphics.computerPos(), MsgMessengerAction.SEND, peer, text));
        // Optimistic append so the user sees their own send immediately.
        graphics.getOpenedMessages().add(new Message(graphics.getMyHandle(), text, System.currentTimeMillis()));
        scrollOffset = 0; // jump back to the bottom on our own send
        // Cleared only after a send, so a second click on an empty field returns early and does
        // not resend.
        composeField.setValue("");
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        // Positions here are absolute (contentStart/contentTop added). Render draws in scene-local
        // coordinates.
        int w = graphics.getWidth();
        int h = graphics.getHeight();
        boolean group = graphics.isOpenedGroup();
        backBtn.setPosition(contentStart + 2, contentTop + 0);
        // Header row: back on the left, delete at the right edge, members (groups only)
        // just left of delete.
        int deleteX = w - DELETE_W - 2;
        // Computed for both kinds but used only when the members button is shown.
        int membersX = deleteX - 2 - MEMBERS_W;
        deleteBtn.setPosition(contentStart + deleteX, contentTop + 0);
        deleteBtn.setMessage(Component.translatable(group
                ? "gui.elnera_games.messenger.leave"
                : "gui.elnera_games.messenger.delete"));
        if (group) {
            membersBtn.visible = true;
            membersBtn.setPosition(contentStart + membersX, contentTop + 0);
        } else {
            // Hide for DMs so the back/delete row stays clean.
            membersBtn.visible = false;
        }

        // Compose row at the bottom of the scene.
        int fy = contentTop + h - FIELD_H - 2;
        // fy leaves 2px under the field; e.g. h=100 puts the field at contentTop+84.
        composeField.setPosition(contentStart + HEADER_GAP, fy);
        sendBtn.setPosition(contentStart + THREAD_PADDING_X + FIELD_W, fy);

        // Thread band fills the rest.
        int threadTopAbs = contentTop + HEADER_H + 2;
        // Must match threadTop/threadBottom in render. For h=100 the band is contentTop+14 to
        // contentTop+82, i.e. 68px. Math.max keeps the height non-negative on a very short scene.
        int threadBottomAbs = contentTop + h - FIELD_H - 4;
        scroller.setX(contentStart);
        scroller.setY(threadTopAbs);
        scroller.setSize(w, Math.max(0, threadBottomAbs - threadTopAbs));
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();
        String headerText;
        if (graphics.isOpenedGroup()) {
            // Prefer the title if set, otherwise fall back to the group id.
            String name = graphics.getOpenedGroupName();
            if (name.isEmpty()) name = graphics.getOpenedPeer();
            headerText = "[G] " + name;
        } else {
            headerText = "@" + graphics.getOpenedPeer();
        }
        // Reserve room on the right so the title doesn't overlap the delete/members buttons.
        int rightCluster = DELETE_W + 2 + (graphics.isOpenedGroup() ? MEMBERS_W + 2 : 0);
        int titleSlotLeft = BACK_W + 4;
        int titleSlotRight = w - rightCluster - 2;
        // Floors the slot at 20px so a narrow scene still gets a title. Example: w=160 in a group
        // gives rightCluster 58, slot 36..100, width 64.
        int titleSlotW = Math.max(20, titleSlotRight - titleSlotLeft);
        headerText = ellipsize(headerText, titleSlotW, font);
        int hw = font.width(headerText);
        // Centred within the slot between the buttons, not across the whole scene width.
        int titleX = titleSlotLeft + (titleSlotW - hw) / 2;
        gfx.drawString(font, headerText, titleX, 2, Palette.BRIGHT_TEXT, false);
        gfx.fill(0, HEADER_H, w, HEADER_H + 1, Palette.FRAME);

        int threadTop = HEADER_H + 2;
        int threadBottom = graphics.getHeight() - FIELD_H - 4;
        int threadLeft = THREAD_PADDING_X;
        int innerW = w - THREAD_PADDING_X * 2;
        // Integer division drops a partial line: 68px / 9 = 7 whole lines.
        int visibleLines = (threadBottom - threadTop) / LINE_H;

        // Build the full list of wrapped lines (newest last) and render the visible slice.
        List<RenderedLine> lines = buildLines(font, graphics.getOpenedMessages(), innerW);
        int total = lines.size();
        // Clamp scrollOffset: can't scroll past the top.
        int maxScroll = Math.max(0, total - visibleLines);
        if (scrollOffset > maxScroll) scrollOffset = maxScroll;
        if (scrollOffset < 0) scrollOffset = 0;
        // With fewer lines than fit, this clamps to 0 and the thread is drawn from the top of the
        // band, not anchored to the bottom.
        int firstVisible = Math.max(0, total - visibleLines - scrollOffset);
        int lastVisible = Math.min(total, firstVisible + visibleLines);

        int y = threadTop;
        for (int i = firstVisible; i < lastVisible; i++) {
            RenderedLine ln = lines.get(i);
            gfx.drawString(font, ln.text, threadLeft, y, ln.color, false);
            y += LINE_H;
        }

        // Tiny scroll-position cue: a 4px sliver down the right edge.
        if (scrollOffset < maxScroll) {
            gfx.fill(w - 3, threadTop, w - 1, threadTop + 4, Palette.DESKTOP_ACCENT);
        }
        if (scrollOffset > 0) {
            gfx.fill(w - 3, threadBottom - 4, w - 1, threadBottom, Palette.DESKTOP_ACCENT);
        }

        // Drawn last so it sits over the header title.
        if (graphics.hasToast()) {
            String t = graphics.getToast();
            int tw = font.width(t);
            gfx.fill((w - tw) / 2 - 2, 1, (w + tw) / 2 + 2, 10, Palette.DARK_ACCENT);
            gfx.drawString(font, t, (w - tw) / 2, 2, Palette.BRIGHT_TEXT, false);
        }
    }

    /** Prefix each message with ◀ (from peer) or ▶ (me). Wrap to fit. */
    private List<RenderedLine> buildLines(Font font, List<Message> msgs, int innerW) {
        // "Mine" is plain string equality with my handle, and it sets both the arrow and the
        // colour.
        String myHandle = graphics.getMyHandle();
        boolean group = graphics.isOpenedGroup();
        List<RenderedLine> out = new ArrayList<>();
        for (Message m : msgs) {
            boolean mine = m.senderHandle().equals(myHandle);
            int color = mine ? Palette.BRIGHT_TEXT : Palette.DESKTOP_ACCENT;
            String prefix;
            if (group) {
                prefix = (mine ? "▶ " : "◀ ") + m.senderHandle() + ": ";
            } else {
                prefix = mine ? "▶ " : "◀ ";
            }
            // Prefix and content wrap together, so only the first wrapped line carries the arrow
            // and sender.
            List<FormattedCharSequence> wrapped = font.split(Component.literal(prefix + m.content()), innerW);
            for (FormattedCharSequence l : wrapped) out.add(new RenderedLine(l, color));
        }
        return out;
    }

    private record RenderedLine(FormattedCharSequence text, int color) {}

    /** Truncate {@code s} (with trailing "…") to fit {@code maxW} px. */
    private static String ellipsize(String s, int maxW, Font font) {
        // Drops one character per pass until text plus "…" fits. If even "…" alone is wider than
        // maxW, the result is just "…", which still overflows.
        if (font.width(s) <= maxW) return s;
        while (!s.isEmpty() && font.width(s + "…") > maxW) {
            s = s.substring(0, s.length() - 1);
        }
        return s + "…";
    }

    /**
     * Tiny widget that occupies the thread region. Mouse-wheel updates
     * {@link #scrollOffset}. No other interaction.
     */
    private class Scroller extends AbstractWidget {
        Scroller() {
            // Starts as a 1x1 placeholder. updateWidgets gives it the thread band's bounds.
            super(0, 0, 1, 1, Component.empty());
        }

        @Override
        public boolean mouseScrolled(double mx, double my, double scrollX, double scrollY) {
            // Ignores the wheel outside the band so other widgets can take the event.
            if (!isMouseOver(mx, my)) return false;
            // Positive scrollY = wheel up = older messages = larger offset.
            int step = scrollY > 0 ? 2 : -2;
            scrollOffset += step;
            if (scrollOffset < 0) scrollOffset = 0;
            return true;
        }

        @Override public void setSize(int w, int h) { this.width = w; this.height = h; }

        @Override protected void renderWidget(GuiGraphics gfx, int mx, int my, float pt) {}
        @Override protected void updateWidgetNarration(NarrationElementOutput n) {}
    }
}
