package com.elnera.elnera_games.client.program.checkers;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.checkers.MsgCheckersAction;
import com.elnera.elnera_games.program.checkers.CheckersBoard;
import com.elnera.elnera_games.program.checkers.CheckersGame;
import com.elnera.elnera_games.program.checkers.CheckersMove;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.elnera.elnera_games.program.checkers.Piece;
import com.elnera.elnera_games.program.checkers.Side;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * In-game board scene. The 8×8 grid is rendered via fill() passes; pieces are
 * tiny pixel blobs (8×8) drawn by hand. Input is captured by a BoardWidget
 * whose bounds match the grid; click = select or move.
 *
 * <p>Two-tap UX: the first tap selects a piece that has a legal move, and a tap
 * on one of its legal destinations sends the move to the server. A tap anywhere
 * else on the board that is not a selectable piece clears the selection.
 *
 * <p>The scene reads {@link CheckersProgram} client state in {@link #render}.
 */
public class CheckersBoardScene extends Scene {

    // Pixel size of one board cell.
    private static final int CELL = 10;                 // 8 * 10 = 80
    /**
     * BOARD must stay 8 * CELL because the click handler divides by CELL and accepts only cell
     * indices 0–7.
     */
    private static final int BOARD = CheckersBoard.SIZE * CELL; // 80

    private static final int STATUS_H = 8;              // top strip showing turn / win
    private static final int BTN_W = 70;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 4;

    private final CheckersGraphics graphics;

    private final BoardWidget board;
    private final ComputerButton rematchBtn;
    private final ComputerButton backBtn;

    /**
     * Content origin from the last updateWidgets call. Render draws relative to it, but mouse
     * coordinates arrive absolute, so the hover test subtracts these.
     */
    private int contentStartCached;
    private int contentTopCached;

    /**
     * Selected square in world (board) coordinates, not screen cells. A selX of -1 means nothing
     * is selected, and only selX is tested for that.
     */
    private int selX = -1;
    private int selY = -1;

    public CheckersBoardScene(CheckersGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();

        this.board = this.addWidget(new BoardWidget());
        // Rematch sends action code 5. Zeros fill the four coordinate bytes that a move (code 3)
        // uses.
        this.rematchBtn = this.addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.checkers.rematch"),
                btn -> PacketDistributor.sendToServer(new MsgCheckersAction(pos,
                        CheckersProgram.ACTION_REMATCH, (byte) 0, (byte) 0, (byte) 0, (byte) 0))));
        // Back sends code 4 and resets the client state locally right away, without waiting for a
        // reply.
        this.backBtn = this.addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.checkers.back_to_menu"),
                btn -> {
                    PacketDistributor.sendToServer(new MsgCheckersAction(pos,
                            CheckersProgram.ACTION_BACK_TO_MENU, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                    graphics.getProgram().resetClientForMenu();
                }));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        this.contentStartCached = contentStart;
        this.contentTopCached = contentTop;

        // Centre the board horizontally, just below the status strip.
        int boardX = contentStart + (graphics.getWidth() - BOARD) / 2;
        // In a 180-pixel window the board starts at x = (180 - 80) / 2 = 50, with its top 2 pixels
        // below the 8-pixel status strip. Render must compute the same origin without the content
        // offset, or clicks and drawing drift apart.
        int boardY = contentTop + STATUS_H + 2;
        this.board.setX(boardX);
        this.board.setY(boardY);
        this.board.setSize(BOARD, BOARD);

        // Rematch and back buttons side by side, centred below the board.
        int totalBtnW = BTN_W + BTN_GAP + BTN_W;
        // Two 70-pixel buttons plus a 4-pixel gap make 144, so a 180-pixel window gives btnX = 18.
        int btnX = contentStart + (graphics.getWidth() - totalBtnW) / 2;
        // Buttons start 3 pixels under the board: boardY + 83. In a 108-high window they end at 10
        // + 83 + 14 = 107.
        int btnY = boardY + BOARD + 3;
        this.rematchBtn.setPosition(btnX, btnY);
        this.backBtn.setPosition(btnX + BTN_W + BTN_GAP, btnY);

        // Both buttons always exist but are shown only once the game has ended. Rematch is also
        // disabled while a rematch request is pending.
        boolean finished = graphics.getProgram().isFinished();
        this.rematchBtn.visible = finished;
        this.rematchBtn.active = finished && !graphics.getProgram().isAwaitingRematch();
        this.backBtn.visible = finished;
        this.backBtn.active = finished;
        // The label is recomputed on every layout pass, so it reverts to the rematch text once the
        // pending flag clears.
        if (graphics.getProgram().isAwaitingRematch()) {
            this.rematchBtn.setMessage(Component.translatable("gui.elnera_games.checkers.waiting_rematch"));
        } else {
            this.rematchBtn.setMessage(Component.translatable("gui.elnera_games.checkers.rematch"));
        }
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        CheckersProgram p = graphics.getProgram();

        // Top-of-screen status bar.
        Component status = currentStatus(p);
        int sw = font.width(status);
        gfx.drawString(font, status, (graphics.getWidth() - sw) / 2, 1, Palette.BRIGHT_TEXT, false);

        // Snap the selection to a chained capture piece, or drop it when it is
        // no longer our turn.
        clampSelectionToLegality(p);

        // Board outline border.
        int boardX = (graphics.getWidth() - BOARD) / 2;
        int boardY = STATUS_H + 2;
        // Filled one pixel larger on each side than the board. The cells painted afterwards cover
        // the middle, leaving a 1-pixel frame.
        gfx.fill(boardX - 1, boardY - 1, boardX + BOARD + 1, boardY + BOARD + 1, Palette.FRAME);

        // Black sees the board turned 180°: world cell (wx, wy) is drawn at screen cell (7 - wx, 7
        // - wy), so world (0, 0) lands bottom-right.
        boolean flip = (p.mySide() == Side.BLACK);
        CheckersBoard b = p.clientBoard();
        boolean myTurn = p.isMyTurn();
        // This is the same legalMoves call as the click handler, so highlighted pieces match what
        // a click accepts. Off-turn both lists are empty, which hides all hints.
        var selectableSources = myTurn ? b.legalMoves(p.clientCurrentTurn().isWhite(), p.clientChainX(), p.clientChainY()) : List.<CheckersMove>of();
        var selectedTargets = (selX >= 0 && myTurn) ? movesFrom(selectableSources, selX, selY) : List.<CheckersMove>of();

        // Cells + highlights.
        for (int wy = 0; wy < CheckersBoard.SIZE; wy++) {
            for (int wx = 0; wx < CheckersBoard.SIZE; wx++) {
                int sx = flip ? (7 - wx) : wx;
                int sy = flip ? (7 - wy) : wy;
                int cx = boardX + sx * CELL;
                int cy = boardY + sy * CELL;
                // Colour comes from world coordinates, so the square pattern flips together with
                // the pieces.
                boolean dark = CheckersBoard.isDark(wx, wy);
                int bgColor = dark ? Palette.DARK_ACCENT : Palette.TITLE_BAR;
                gfx.fill(cx, cy, cx + CELL, cy + CELL, bgColor);

                // Highlight the selected source cell.
                if (wx == selX && wy == selY) {
                    // The selected cell uses the same shade as the hover highlight below.
                    gfx.fill(cx, cy, cx + CELL, cy + CELL, Palette.BUTTON_HOVER);
                }

                // Hover highlight on a selectable piece or a legal destination of the selected piece.
                int localMouseX = mouseX - contentStartCached;
                int localMouseY = mouseY - contentTopCached;
                if (localMouseX >= cx && localMouseX < cx + CELL && localMouseY >= cy && localMouseY < cy + CELL && myTurn) {
                    boolean isSelectableSource = isSelectableSource(selectableSources, wx, wy);
                    boolean isLegalTargetFromSel = (selX >= 0) && hasMove(selectedTargets, wx, wy);
                    if (isSelectableSource || isLegalTargetFromSel) {
                        gfx.fill(cx, cy, cx + CELL, cy + CELL, Palette.BUTTON_HOVER);
                    }
                }
            }
        }

        // Dots on the selected piece's legal destinations.
        for (CheckersMove m : selectedTargets) {
            int sx = flip ? (7 - m.toX()) : m.toX();
            int sy = flip ? (7 - m.toY()) : m.toY();
            int cx = boardX + sx * CELL;
            int cy = boardY + sy * CELL;
            // A 2×2 dot centred in the 10-pixel cell, at offsets 4–5.
            gfx.fill(cx + 4, cy + 4, cx + 6, cy + 6, Palette.BRIGHT_TEXT);
        }

        // Pieces — render on top.
        for (int wy = 0; wy < CheckersBoard.SIZE; wy++) {
            for (int wx = 0; wx < CheckersBoard.SIZE; wx++) {
                Piece piece = b.get(wx, wy);
                if (piece.isEmpty()) continue;
                int sx = flip ? (7 - wx) : wx;
                int sy = flip ? (7 - wy) : wy;
                int cx = boardX + sx * CELL;
                int cy = boardY + sy * CELL;
                drawPiece(gfx, cx, cy, piece);
            }
        }
    }

    /** Paint an 8×8 circle-ish piece inside the cell plus a 2×2 king dot when applicable. */
    private static void drawPiece(GuiGraphics gfx, int cellX, int cellY, Piece piece) {
        final int color = piece.isWhite() ? Palette.BRIGHT_TEXT : Palette.ACCENT_RED;
        final int kingDot = piece.isWhite() ? Palette.FRAME : Palette.BRIGHT_TEXT;

        // 8×8 chunky disc — five horizontal bands approx a pixel ball.
        int x = cellX + 1;
        int y = cellY + 1;
        // Row widths run 4, 6, 8 (rows 2–5), 6, 4, giving a rounded outline.
        gfx.fill(x + 2, y,        x + 6, y + 1, color);
        gfx.fill(x + 1, y + 1,    x + 7, y + 2, color);
        gfx.fill(x,     y + 2,    x + 8, y + 6, color);
        gfx.fill(x + 1, y + 6,    x + 7, y + 7, color);
        gfx.fill(x + 2, y + 7,    x + 6, y + 8, color);

        if (piece.isKing()) {
            // A 2×2 dot at the disc centre, in a colour that contrasts with the piece.
            gfx.fill(x + 3, y + 3, x + 5, y + 5, kingDot);
        }
    }

    /**
     * Statuses 1–3 are checked before the turn, so a result replaces the turn line. Any other
     * value falls through to turn text.
     */
    private Component currentStatus(CheckersProgram p) {
        if (p.clientStatus() == CheckersGame.STATUS_WIN) return Component.translatable("gui.elnera_games.checkers.win");
        if (p.clientStatus() == CheckersGame.STATUS_LOSE) return Component.translatable("gui.elnera_games.checkers.lose");
        if (p.clientStatus() == CheckersGame.STATUS_DRAW) return Component.translatable("gui.elnera_games.checkers.draw");
        if (p.isMyTurn()) return Component.translatable("gui.elnera_games.checkers.your_turn");
        String opp = p.opponentName();
        // A null or empty opponent name is shown as "Bot".
        if (opp == null || opp.isEmpty()) opp = "Bot";
        return Component.translatable("gui.elnera_games.checkers.opponent_turn", opp);
    }

    /** Force the selection onto a chained capture piece, or clear it when it is not our turn. */
    private void clampSelectionToLegality(CheckersProgram p) {
        if (selX < 0) return;
        // If we're mid-chain (server set chainX) the legal source is the chained
        // piece — force selection.
        if (p.clientChainX() >= 0) {
            selX = p.clientChainX();
            selY = p.clientChainY();
            return;
        }
        // Off-turn selections are dropped so no stale highlight remains once the turn passes.
        if (!p.isMyTurn()) { selX = -1; selY = -1; return; }
        // Otherwise we trust the player's selection; rejection happens on click.
    }

    private static List<CheckersMove> movesFrom(List<CheckersMove> moves, int x, int y) {
        // Moves starting at (x, y); the list is empty if that square has none.
        return moves.stream().filter(m -> m.fromX() == x && m.fromY() == y).toList();
    }

    /**
     * True when at least one legal move starts at (x, y), meaning the player may pick that square.
     */
    private static boolean isSelectableSource(List<CheckersMove> legal, int x, int y) {
        for (CheckersMove m : legal) if (m.fromX() == x && m.fromY() == y) return true;
        return false;
    }

    /**
     * Matches on destination only. Callers pass moves already filtered to one source.
     */
    private static boolean hasMove(List<CheckersMove> moves, int toX, int toY) {
        for (CheckersMove m : moves) if (m.toX() == toX && m.toY() == toY) return true;
        return false;
    }

    // -----------------------------------------------------------------------------------------
    // BoardWidget
    // -----------------------------------------------------------------------------------------

    private class BoardWidget extends AbstractWidget {

        /**
         * Placeholder 1×1 bounds at the origin. The real position and size come from
         * updateWidgets.
         */
        BoardWidget() {
            super(0, 0, 1, 1, Component.empty());
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only button 0 is handled. Returning false leaves other buttons, off-board clicks and
            // off-turn clicks unconsumed.
            if (button != 0) return false;
            if (!this.isMouseOver(mx, my)) return false;
            CheckersProgram p = graphics.getProgram();
            if (!p.isMyTurn()) return false;
            // Widget-relative pixels are divided by CELL. isMouseOver has already limited the
            // click to the board, and the range check rejects anything past the last cell.
            int screenX = (int) ((mx - this.getX()) / CELL);
            int screenY = (int) ((my - this.getY()) / CELL);
            if (screenX < 0 || screenX >= CheckersBoard.SIZE || screenY < 0 || screenY >= CheckersBoard.SIZE) return false;

            // Same 180° flip as render. The mapping is its own inverse, so it turns screen cells
            // back into world cells.
            boolean flip = (p.mySide() == Side.BLACK);
            int wx = flip ? (7 - screenX) : screenX;
            int wy = flip ? (7 - screenY) : screenY;

            CheckersBoard b = p.clientBoard();
            // Legal moves for the current turn, honouring any capture chain in progress.
            var legal = b.legalMoves(p.clientCurrentTurn().isWhite(), p.clientChainX(), p.clientChainY());

            // If a piece was already selected and the tap is on a legal destination → move.
            if (selX >= 0) {
                // A move is sent only when both the stored source and this destination match one
                // legal move.
                for (CheckersMove m : legal) {
                    if (m.fromX() == selX && m.fromY() == selY
                            && m.toX() == wx && m.toY() == wy) {
                        sendMove(m);
                        // The selection is cleared once the move is sent, so no highlight lingers
                        // while the board update is pending.
                        selX = -1;
                        selY = -1;
                        return true;
                    }
                }
            }

            // Otherwise treat the click as a fresh selection if it's a piece with at least one legal move.
            if (isSelectableSource(legal, wx, wy)) {
                selX = wx;
                selY = wy;
                return true;
            }

            // Any other tap clears the selection but still consumes the click.
            selX = -1;
            selY = -1;
            return true;
        }

        /**
         * Action code 3 carries source and destination as bytes; board indices 0–7 fit without
         * loss.
         */
        private void sendMove(CheckersMove m) {
            BlockPos pos = graphics.computerPos();
            PacketDistributor.sendToServer(new MsgCheckersAction(pos,
                    CheckersProgram.ACTION_MOVE,
                    (byte) m.fromX(), (byte) m.fromY(),
                    (byte) m.toX(),   (byte) m.toY()));
        }

        @Override
        protected void renderWidget(GuiGraphics gfx, int mx, int my, float pt) {}

        @Override
        protected void updateWidgetNarration(NarrationElementOutput n) {}

        /**
         * Width and height are set directly because the scene sizes the board itself.
         */
        public void setSize(int w, int h) {
            this.width = w;
            this.height = h;
        }
    }
}
