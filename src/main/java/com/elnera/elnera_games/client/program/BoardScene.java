/*
 * Draws the tic-tac-toe board from the client-side state of TicTacToeProgram and turns clicks into
 * MsgClientAction packets addressed to this computer's block position. The constructor builds nine
 * cell buttons with all colours zeroed, plus rematch and back buttons. updateWidgets places the
 * widgets in screen coordinates and caches the content origin. render draws relative to that
 * origin, so the layout arithmetic appears in both methods and the two must stay in step. refresh
 * runs at construction and again at the start of every render, deriving each button's active or
 * visible flag from the board, turn, finished and rematch state. Cells are numbered 0 to 8 in
 * row-major order.
 */
package com.elnera.elnera_games.client.program;

import com.elnera.elnera_games.network.MsgClientAction;
import com.elnera.elnera_games.program.Symbol;
import com.elnera.elnera_games.program.TicTacToeGame;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The main 3x3 board scene. Hosts nine clickable cell widgets, draws the grid,
 * the X/O glyphs, and post-game rematch / back buttons.
 *
 * <p>The win overlay uses two custom helpers, both built only from
 * {@code GuiGraphics.fill} calls:
 * <ol>
 *   <li>{@link #drawThickLine} walks a Bresenham line and stamps a square
 *       footprint at each step, giving thick diagonals.</li>
 *   <li>{@link #drawRing} stamps single pixels whose distance from the centre
 *       lies between an inner and outer radius, producing an outlined "O".</li>
 * </ol></p>
 */
public class BoardScene extends Scene {

    /**
     * GRID is 3 * 26 = 78 px and BOARD_BOX is 78 + 2 = 80 px, which adds a one-pixel frame on each
     * side.
     */
    private static final int CELL = 26;
    private static final int GRID = CELL * 3;
    private static final int FRAME = 1;
    private static final int BOARD_BOX = GRID + FRAME * 2;
    /**
     * The status line occupies the top 9 px, and the board box starts 2 px below it, at local y =
     * 11.
     */
    private static final int STATUS_H = 9;
    private static final int BTN_W = 70;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 4;

    private static final int COLOR_PANEL_FRAME = Palette.FRAME;
    private static final int COLOR_PANEL_BG = Palette.CONTENT_BG;
    private static final int COLOR_PANEL_BG_2 = Palette.DIM_NEUTRAL;
    private static final int COLOR_GRID = Palette.FRAME;
    private static final int COLOR_HOVER = Palette.BUTTON_HOVER;
    private static final int COLOR_X = Palette.BRIGHT_TEXT;
    private static final int COLOR_O = Palette.BRIGHT_TEXT;
    private static final int COLOR_WIN_GLOW = Palette.TITLE_BAR;
    private static final int COLOR_WIN_STROKE = Palette.BRIGHT_TEXT;

    private final TicTacToeGraphics graphics;
    private final ComputerButton[] cells = new ComputerButton[9];
    private final ComputerButton rematchBtn;
    private final ComputerButton backBtn;
    /**
     * This is the content origin saved by updateWidgets. render subtracts it from the mouse
     * position to get local coordinates.
     */
    private int contentStartCached;
    private int contentTopCached;

    public BoardScene(TicTacToeGraphics graphics) {
        this.graphics = graphics;
        // The position is captured by every button callback so the server can tell which computer
        // the action is for.
        BlockPos pos = graphics.computerPos();

        for (int i = 0; i < 9; i++) {
            // The lambda needs an effectively final copy of the loop index. The index is sent as
            // the move's byte argument.
            final int idx = i;
            ComputerButton btn = OsButton.create(CELL, CELL, Component.literal(""),
                    b -> PacketDistributor.sendToServer(
                            new MsgClientAction(pos, TicTacToeProgram.ACTION_MOVE, (byte) idx)));
            // With every outline, background and text colour zeroed, the button supplies only
            // click handling and its active flag. The cell look, hover highlight and glyphs come
            // from render.
            btn.setOutlineColour(0);
            btn.setOutlineHighlightColour(0);
            btn.setOutlineDisabledColour(0);
            btn.setBackgroundColour(0);
            btn.setBackgroundHighlightColour(0);
            btn.setBackgroundDisabledColour(0);
            btn.setTextColour(0);
            btn.setTextHighlightColour(0);
            btn.setTextDisabledColour(0);
            cells[i] = addWidget(btn);
        }

        rematchBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.tic_tac_toe.rematch"),
                b -> PacketDistributor.sendToServer(
                        new MsgClientAction(pos, TicTacToeProgram.ACTION_REMATCH, (byte) 0))));
        backBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.tic_tac_toe.back_to_menu"),
                b -> {
                    PacketDistributor.sendToServer(
                            new MsgClientAction(pos, TicTacToeProgram.ACTION_BACK_TO_MENU, (byte) 0));
                    // After sending the request, the client resets its own menu state at once,
                    // without waiting for a reply from the server.
                    graphics.getProgram().resetClientForMenu();
                }));

        refresh();
    }

    private void refresh() {
        TicTacToeProgram p = graphics.getProgram();
        Symbol[] board = p.clientBoard();
        boolean myTurn = p.isMyTurn();
        boolean finished = p.isFinished();

        for (int i = 0; i < 9; i++) {
            // A cell is clickable only when the game is unfinished, the cell is empty and it is
            // this player's turn. On the opponent's turn, all nine cells are inactive.
            cells[i].active = !finished && board[i] == Symbol.NONE && myTurn;
        }
        rematchBtn.visible = finished;
        backBtn.visible = finished;
        // While a rematch is pending, the button stays visible after the game but is disabled and
        // shows the waiting label. Otherwise it is active exactly when the game is finished.
        if (p.isAwaitingRematch()) {
            rematchBtn.active = false;
            rematchBtn.setMessage(Component.translatable("gui.elnera_games.tic_tac_toe.waiting_rematch"));
        } else {
            rematchBtn.active = finished;
            rematchBtn.setMessage(Component.translatable("gui.elnera_games.tic_tac_toe.rematch"));
        }
        backBtn.active = finished;
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        contentStartCached = contentStart;
        contentTopCached = contentTop;
        // Centres the 80 px board in the content width. For example, a width of 200 gives an
        // offset of (200 - 80) / 2 = 60.
        int boardX = contentStart + (graphics.getWidth() - BOARD_BOX) / 2;
        int boardY = contentTop + STATUS_H + 2;
        int cellsX0 = boardX + FRAME;
        int cellsY0 = boardY + FRAME;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                // The index r * 3 + c matches the row-major numbering used by the board array and
                // by LINES.
                cells[r * 3 + c].setPosition(cellsX0 + c * CELL, cellsY0 + r * CELL);
            }
        }
        // The two 70 px buttons and the 4 px gap span 144 px. The row is centred and placed 3 px
        // below the board box.
        int totalBtnW = BTN_W * 2 + BTN_GAP;
        int btnStartX = contentStart + (graphics.getWidth() - totalBtnW) / 2;
        int btnY = boardY + BOARD_BOX + 3;
        rematchBtn.setPosition(btnStartX, btnY);
        backBtn.setPosition(btnStartX + BTN_W + BTN_GAP, btnY);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        // refresh runs every frame, so button state follows any change in program state that
        // arrives between frames.
        refresh();
        TicTacToeProgram p = graphics.getProgram();
        Symbol[] board = p.clientBoard();
        int w = graphics.getWidth();

        Component status = currentStatus(p);
        Font font = Minecraft.getInstance().font;
        int sw = font.width(status);
        gfx.drawString(font, status, (w - sw) / 2, 1, COLOR_X, false);

        // This matches updateWidgets but leaves out contentStart, because drawing here is relative
        // to the content origin.
        int boardX = (w - BOARD_BOX) / 2;
        int boardY = STATUS_H + 2;
        // The frame colour fills the whole box, then an inner fill inset by 1 px leaves a
        // one-pixel border.
        gfx.fill(boardX, boardY, boardX + BOARD_BOX, boardY + BOARD_BOX, COLOR_PANEL_FRAME);
        gfx.fill(boardX + 1, boardY + 1, boardX + BOARD_BOX - 1, boardY + BOARD_BOX - 1, COLOR_PANEL_BG);
        int cellsX0 = boardX + FRAME;
        int cellsY0 = boardY + FRAME;

        for (int i = 0; i < 9; i++) {
            int r = i / 3;
            int c = i % 3;
            // Cells where row + col is even (indices 0, 2, 4, 6 and 8) get the second background,
            // which gives a checkerboard.
            if (((r + c) & 1) == 0) {
                int cx = cellsX0 + c * CELL;
                int cy = cellsY0 + r * CELL;
                gfx.fill(cx, cy, cx + CELL, cy + CELL, COLOR_PANEL_BG_2);
            }
        }

        int localMouseX = mouseX - contentStartCached;
        int localMouseY = mouseY - contentTopCached;
        // Hover is shown only on empty cells while the player can move. This mirrors the active
        // rule in refresh.
        boolean canPlay = p.isMyTurn() && !p.isFinished();
        if (canPlay) {
            for (int i = 0; i < 9; i++) {
                if (board[i] != Symbol.NONE) continue;
                int cx = cellsX0 + (i % 3) * CELL;
                int cy = cellsY0 + (i / 3) * CELL;
                // The bounds are half-open, so a pixel on the edge shared by two cells highlights
                // only one of them.
                if (localMouseX >= cx && localMouseX < cx + CELL
                        && localMouseY >= cy && localMouseY < cy + CELL) {
                    gfx.fill(cx, cy, cx + CELL, cy + CELL, COLOR_HOVER);
                }
            }
        }

        // Draws two 1 px inner lines each way, at offsets 26 and 52. The outer edges come from the
        // frame.
        for (int i = 1; i < 3; i++) {
            int gx = cellsX0 + i * CELL;
            gfx.fill(gx, cellsY0, gx + 1, cellsY0 + GRID, COLOR_GRID);
            int gy = cellsY0 + i * CELL;
            gfx.fill(cellsX0, gy, cellsX0 + GRID, gy + 1, COLOR_GRID);
        }

        for (int i = 0; i < 9; i++) {
            if (board[i] == Symbol.NONE) continue;
            // Glyphs are centred at cell origin + 13.
            int cx = cellsX0 + (i % 3) * CELL + CELL / 2;
            int cy = cellsY0 + (i / 3) * CELL + CELL / 2;
            if (board[i] == Symbol.X) {
                drawX(gfx, cx, cy, COLOR_X);
            } else {
                drawO(gfx, cx, cy, COLOR_O);
            }
        }

        // A draw has no winner, so no stroke is drawn.
        if (p.isFinished() && p.clientWinner() != Symbol.NONE) {
            int[] line = findWinningLine(board, p.clientWinner());
            if (line != null) {
                drawWinStroke(gfx, cellsX0, cellsY0, line);
            }
        }
    }

    /**
     * The end states are checked before the turn, so a finished game never shows a turn message.
     */
    private Component currentStatus(TicTacToeProgram p) {
        if (p.clientStatus() == TicTacToeGame.STATUS_WIN) {
            return Component.translatable("gui.elnera_games.tic_tac_toe.win");
        }
        if (p.clientStatus() == TicTacToeGame.STATUS_LOSE) {
            return Component.translatable("gui.elnera_games.tic_tac_toe.lose");
        }
        if (p.clientStatus() == TicTacToeGame.STATUS_DRAW) {
            return Component.translatable("gui.elnera_games.tic_tac_toe.draw");
        }
        if (p.isMyTurn()) {
            return Component.translatable("gui.elnera_games.tic_tac_toe.your_turn",
                    String.valueOf(p.mySymbol().glyph()));
        }
        String opp = p.opponentName();
        // A null or empty opponent name is shown as "Bot".
        if (opp == null || opp.isEmpty()) opp = "Bot";
        return Component.translatable("gui.elnera_games.tic_tac_toe.opponent_turn", opp);
    }

    /**
     * Draws an X as two thick diagonals crossing at the cell centre.
     */
    private static void drawX(GuiGraphics gfx, int cx, int cy, int color) {
        // The reach is 26 / 2 - 4 = 9. With thickness 3, each diagonal extends 11 px from the
        // centre, inside the 13 px half-cell.
        int reach = CELL / 2 - 4;
        drawThickLine(gfx, cx - reach, cy - reach, cx + reach, cy + reach, color, 3);
        drawThickLine(gfx, cx + reach, cy - reach, cx - reach, cy + reach, color, 3);
    }

    private static void drawO(GuiGraphics gfx, int cx, int cy, int color) {
        // Fills the pixels whose squared distance from the centre is between 49 and 100, a band
        // about 4 px wide.
        drawRing(gfx, cx, cy, 10, 7, color);
    }

    /**
     * Stamps a {@code thickness x thickness} fill at every cell along a Bresenham
     * line from {@code (x1,y1)} to {@code (x2,y2)}. A step limit guards against
     * looping forever.
     */
    private static void drawThickLine(GuiGraphics gfx, int x1, int y1, int x2, int y2,
                                      int color, int thickness) {
        // This is standard integer Bresenham. err balances the x and y progress, and each step
        // moves x, y or both.
        int dx = Math.abs(x2 - x1);
        int dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1;
        int sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        int x = x1;
        int y = y1;
        // Splits the thickness around the point. Thickness 3 gives off1 = 1 and off2 = 2, so the
        // fill covers x - 1 to x + 2. Thickness 5 covers x - 2 to x + 3.
        int off1 = thickness / 2;
        int off2 = thickness - off1;
        // The bound exceeds the steps the line needs. For the X diagonal, dx = dy = 18 with
        // thickness 3 gives (18 + 18 + 3) * 2 + 4 = 82, against 18 steps.
        int safety = (dx + dy + thickness) * 2 + 4;
        while (safety-- > 0) {
            gfx.fill(x - off1, y - off1, x + off2, y + off2, color);
            // The endpoint is checked after stamping, so the final point is drawn.
            if (x == x2 && y == y2) break;
            int e2 = 2 * err;
            // Both branches can run in one step, which produces a diagonal move.
            if (e2 > -dy) { err -= dy; x += sx; }
            if (e2 < dx) { err += dx; y += sy; }
        }
    }

    /**
     * Outlined circle built from single-pixel fills, like {@link #drawThickLine}.
     */
    private static void drawRing(GuiGraphics gfx, int cx, int cy, int outerR, int innerR, int color) {
        // Comparing squared distances avoids square roots. Both radii are inclusive.
        int outerSq = outerR * outerR;
        int innerSq = innerR * innerR;
        for (int dy = -outerR; dy <= outerR; dy++) {
            for (int dx = -outerR; dx <= outerR; dx++) {
                int d2 = dx * dx + dy * dy;
                if (d2 < innerSq || d2 > outerSq) continue;
                gfx.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
            }
        }
    }

    /**
     * Lists the three rows, three columns and two diagonals as row-major cell indices.
     */
    private static final int[][] LINES = {
            {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
            {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
            {0, 4, 8}, {2, 4, 6}
    };

    /**
     * Returns the first line in LINES that the winner fully holds. If two lines are complete, only
     * the first gets the stroke.
     */
    private static int[] findWinningLine(Symbol[] board, Symbol winner) {
        for (int[] l : LINES) {
            if (board[l[0]] == winner && board[l[1]] == winner && board[l[2]] == winner) {
                return l;
            }
        }
        return null;
    }

    /**
     * The stroke runs from the centre of the first cell to the centre of the last. The middle cell
     * lies on that straight line. For {2, 4, 6}, it runs from the top-right centre to the
     * bottom-left centre.
     */
    private void drawWinStroke(GuiGraphics gfx, int cellsX0, int cellsY0, int[] line) {
        int first = line[0];
        int last = line[2];
        int x1 = cellsX0 + (first % 3) * CELL + CELL / 2;
        int y1 = cellsY0 + (first / 3) * CELL + CELL / 2;
        int x2 = cellsX0 + (last % 3) * CELL + CELL / 2;
        int y2 = cellsY0 + (last / 3) * CELL + CELL / 2;
        // The wider glow is drawn first and the 3 px stroke on top, which leaves one pixel of glow
        // on each side.
        drawThickLine(gfx, x1, y1, x2, y2, COLOR_WIN_GLOW, 5);
        drawThickLine(gfx, x1, y1, x2, y2, COLOR_WIN_STROKE, 3);
    }
}
