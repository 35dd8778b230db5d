package com.elnera.elnera_games.client.program;

import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * The active play view: BoardWidget handles clicks, the scene draws the
 * grid. Status text sits above the board, the new-game button below it
 * (always visible).
 */
public class MinesweeperBoardScene extends Scene {
    private static final int CELL = MinesweeperGraphics.CELL;
    private static final int COLS = MinesweeperGraphics.COLS;
    private static final int ROWS = MinesweeperGraphics.ROWS;
    private static final int BOARD_W = COLS * CELL;
    private static final int BOARD_H = ROWS * CELL;
    /**
     * Rows reserved for the status line; the board starts one pixel below it.
     */
    private static final int STATUS_H = 9;
    private static final int BTN_W = 80;
    private static final int BTN_H = 14;

    private final MinesweeperGraphics graphics;
    private final BoardWidget board;
    private final ComputerButton newGameBtn;

    /**
     * render gets absolute mouse coordinates but draws in content-local ones; these cached offsets
     * from updateWidgets convert between the two.
     */
    private int contentStartCached;
    private int contentTopCached;

    public MinesweeperBoardScene(MinesweeperGraphics graphics) {
        this.graphics = graphics;
        this.board = addWidget(new BoardWidget());
        this.newGameBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.minesweeper.new_game"),
                b -> graphics.reset()));
    }

    @Override
    public void updateWidgets(int contentStart, int contentTop) {
        this.contentStartCached = contentStart;
        this.contentTopCached = contentTop;
        // The widget is placed absolutely, but render draws the board with the same formula minus
        // the content origin; both must stay in step, or clicks and the drawn grid drift apart.
        int boardX = contentStart + (graphics.getWidth() - BOARD_W) / 2;
        int boardY = contentTop + STATUS_H + 1;
        board.setX(boardX);
        board.setY(boardY);
        newGameBtn.setX(contentStart + (graphics.getWidth() - BTN_W) / 2);
        // Button sits 3 px under the board: contentTop + 10 + 72 + 3 = contentTop + 85.
        newGameBtn.setY(boardY + BOARD_H + 3);
    }

    @Override
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        int w = graphics.getWidth();

        // Status text (mine count + timer, OR win/lose message).
        Component status;
        if (graphics.isWon())
            status = Component.translatable("gui.elnera_games.minesweeper.won", graphics.seconds());
        else if (graphics.isLost())
            status = Component.translatable("gui.elnera_games.minesweeper.lost");
        else
            status = Component.translatable("gui.elnera_games.minesweeper.status",
                    graphics.minesRemaining(), graphics.seconds());
        int sw = font.width(status);
        gfx.drawString(font, status, (w - sw) / 2, 1, Palette.BRIGHT_TEXT, false);

        // Backing panel — frame slightly outside the board so cells read
        // as sunken into a chassis.
        int boardX = (w - BOARD_W) / 2;
        int boardY = STATUS_H + 1;
        // One pixel larger on every side; cells drawn over it leave a 1-px border.
        gfx.fill(boardX - 1, boardY - 1, boardX + BOARD_W + 1, boardY + BOARD_H + 1, Palette.FRAME);

        // Hover detection, done inline against the mouse coords made
        // relative to the content area.
        int localMouseX = mouseX - contentStartCached;
        int localMouseY = mouseY - contentTopCached;
        int hoverX = -1, hoverY = -1;
        // Hover is suppressed once the game is over, so no cell highlights.
        if (!graphics.isWon() && !graphics.isLost()
                && localMouseX >= boardX && localMouseX < boardX + BOARD_W
                && localMouseY >= boardY && localMouseY < boardY + BOARD_H) {
            // CELL is 12: a mouse 25 px into the board maps to column 2.
            hoverX = (localMouseX - boardX) / CELL;
            hoverY = (localMouseY - boardY) / CELL;
        }

        for (int y = 0; y < ROWS; y++) {
            for (int x = 0; x < COLS; x++) {
                drawCell(gfx, boardX + x * CELL, boardY + y * CELL, x, y, hoverX, hoverY);
            }
        }

        if (graphics.isLost()) drawExplosion(gfx, boardX, boardY);
        else if (graphics.isWon()) drawWinPulse(gfx, boardX, boardY);
    }

    private void drawCell(GuiGraphics gfx, int cx, int cy, int gridX, int gridY, int hoverX, int hoverY) {
        // Never null here, since the loops stay within COLS and ROWS.
        MinesweeperGraphics.Cell c = graphics.cell(gridX, gridY);
        boolean hovered = (gridX == hoverX && gridY == hoverY);
        if (!c.revealed) {
            // Cover cell — slightly raised-bevel for the click target.
            int face = hovered ? Palette.BUTTON_HOVER : Palette.TITLE_BAR;
            gfx.fill(cx, cy, cx + CELL, cy + CELL, face);
            // Bevel highlight (1px on top + left).
            gfx.fill(cx, cy, cx + CELL, cy + 1, Palette.DESKTOP_ACCENT);
            gfx.fill(cx, cy, cx + 1, cy + CELL, Palette.DESKTOP_ACCENT);
            // Bevel shadow (bottom + right).
            gfx.fill(cx, cy + CELL - 1, cx + CELL, cy + CELL, Palette.FRAME);
            gfx.fill(cx + CELL - 1, cy, cx + CELL, cy + CELL, Palette.FRAME);
            if (c.flagged) drawFlag(gfx, cx, cy);
            return;
        }
        // Revealed cell.
        int bg;
        if (c.mine) {
            bg = Palette.ACCENT_RED;
        } else {
            // Reveal-flash: tint a tile for a few ticks after it opens.
            bg = Palette.DARK_ACCENT;
            if (c.revealTick >= 0) {
                int age = graphics.tickCounter() - c.revealTick;
                // Negative age is ignored, so a revealTick later than the counter draws no flash.
                if (age >= 0 && age < MinesweeperGraphics.REVEAL_FLASH_TICKS)
                    bg = Palette.BUTTON_HOVER;
            }
        }
        gfx.fill(cx, cy, cx + CELL, cy + CELL, bg);
        // Soft border so adjacent cells don't visually blend.
        gfx.fill(cx, cy, cx + CELL, cy + 1, Palette.FRAME);
        gfx.fill(cx, cy, cx + 1, cy + CELL, Palette.FRAME);
        if (c.mine) {
            drawMine(gfx, cx, cy);
        } else if (c.adjacent > 0) {
            drawNumber(gfx, cx, cy, c.adjacent);
        }
    }

    private void drawNumber(GuiGraphics gfx, int cx, int cy, int n) {
        Font font = Minecraft.getInstance().font;
        String s = String.valueOf(n);
        int color = colorForNumber(n);
        int tw = font.width(s);
        gfx.drawString(font, s, cx + (CELL - tw) / 2, cy + 2, color, false);
    }

    /**
     * Numbers 4 to 8 share the colour of 1.
     */
    private static int colorForNumber(int n) {
        return switch (n) {
            case 1 -> Palette.BRIGHT_TEXT;   // light
            case 2 -> Palette.ACCENT_GREEN;  // green
            case 3 -> Palette.ACCENT_RED;    // red
            default -> Palette.BRIGHT_TEXT;
        };
    }

    /** Small pixel-glyph mine centred in the cell. */
    private static void drawMine(GuiGraphics gfx, int cx, int cy) {
        // The offsets of 6 put the mark at the cell centre only while CELL is 12.
        int c = Palette.BRIGHT_TEXT;
        // centred at (cx + 6, cy + 6) — small round mark with four spokes.
        int mx = cx + 6, my = cy + 6;
        gfx.fill(mx - 2, my - 1, mx + 2, my + 1, c);   // horizontal bar
        gfx.fill(mx - 1, my - 2, mx + 1, my + 2, c);   // vertical bar
        gfx.fill(mx, my - 3, mx + 1, my - 2, c);       // top spoke
        gfx.fill(mx, my + 2, mx + 1, my + 3, c);       // bottom spoke
        gfx.fill(mx - 3, my, mx - 2, my + 1, c);       // left spoke
        gfx.fill(mx + 2, my, mx + 3, my + 1, c);       // right spoke
    }

    /** Tiny flag — pole + a small triangle pennant. */
    private static void drawFlag(GuiGraphics gfx, int cx, int cy) {
        int c = Palette.BRIGHT_TEXT;
        int poleX = cx + 5;
        gfx.fill(poleX, cy + 2, poleX + 1, cy + 10, c);   // pole
        gfx.fill(poleX - 3, cy + 3, poleX, cy + 4, Palette.ACCENT_RED);  // flag
        gfx.fill(poleX - 2, cy + 4, poleX, cy + 5, Palette.ACCENT_RED);
        gfx.fill(poleX - 1, cy + 5, poleX, cy + 6, Palette.ACCENT_RED);
    }

    /** Expanding, fading red ring at the clicked mine for 30 ticks. */
    private void drawExplosion(GuiGraphics gfx, int boardX, int boardY) {
        int age = graphics.tickCounter() - graphics.gameOverTick();
        if (age < 0 || age >= MinesweeperGraphics.EXPLOSION_TICKS) return;
        // The mine position is only set on a loss; before that it is -1.
        if (graphics.firstMineX() < 0) return;
        int mx = boardX + graphics.firstMineX() * CELL + CELL / 2;
        int my = boardY + graphics.firstMineY() * CELL + CELL / 2;
        // Radius grows 2 px per tick: age 0 gives outer 2, inner 0 (a filled disc); age 10 gives
        // 22 and 20; age 29 gives 60 and 58.
        int outer = age * 2 + 2;
        int inner = Math.max(0, outer - 2);
        // Alpha fades from 204 at age 0 to 102 at age 15 and 6 at age 29.
        int alpha = (int) (204f * (1f - age / (float) MinesweeperGraphics.EXPLOSION_TICKS)) & 0xFF;
        // Keeps only the RGB of the palette colour and substitutes the computed alpha.
        int color = (alpha << 24) | (Palette.ACCENT_RED & 0x00FFFFFF);
        drawRing(gfx, mx, my, outer, inner, color);
    }

    /** Pulsing outline around the board after a win. */
    private void drawWinPulse(GuiGraphics gfx, int boardX, int boardY) {
        int age = graphics.tickCounter() - graphics.gameOverTick();
        // Pulse runs 0..1 with a period of about 2π / 0.18 ≈ 35 ticks; alpha then spans 0..204.
        float pulse = (float) (Math.sin(age * 0.18) * 0.5 + 0.5);
        int alpha = (int) (pulse * 0xCC) & 0xFF;
        int color = (alpha << 24) | (Palette.BRIGHT_TEXT & 0x00FFFFFF);
        int x1 = boardX - 1, y1 = boardY - 1;
        int x2 = boardX + BOARD_W + 1, y2 = boardY + BOARD_H + 1;
        // Four 1-px strips tracing the same rectangle as the backing frame.
        gfx.fill(x1, y1, x2, y1 + 1, color);
        gfx.fill(x1, y2 - 1, x2, y2, color);
        gfx.fill(x1, y1, x1 + 1, y2, color);
        gfx.fill(x2 - 1, y1, x2, y2, color);
    }

    /** Hollow ring drawn pixel by pixel: every pixel whose squared distance
     *  from the centre lies between the inner and outer radius. */
    private static void drawRing(GuiGraphics gfx, int cx, int cy, int outerR, int innerR, int color) {
        int outerSq = outerR * outerR;
        int innerSq = innerR * innerR;
        // Both bounds are inclusive: outer 4, inner 2 fills every pixel with 4 <= d2 <= 16.
        for (int dy = -outerR; dy <= outerR; dy++) {
            for (int dx = -outerR; dx <= outerR; dx++) {
                int d2 = dx * dx + dy * dy;
                if (d2 < innerSq || d2 > outerSq) continue;
                gfx.fill(cx + dx, cy + dy, cx + dx + 1, cy + dy + 1, color);
            }
        }
    }

    /** Click-target widget for the grid. Translates mouse coords to
     *  grid coords and dispatches to the graphics. */
    private class BoardWidget extends AbstractWidget {
        BoardWidget() {
            // Sized to the whole board at the origin; updateWidgets moves it into place.
            super(0, 0, BOARD_W, BOARD_H, Component.empty());
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            if (!this.active || !this.visible) return false;
            if (!this.isMouseOver(mouseX, mouseY)) return false;
            int gx = (int) ((mouseX - getX()) / CELL);
            int gy = (int) ((mouseY - getY()) / CELL);
            // Keeps the grid index in range even at the right and bottom edges.
            if (gx < 0 || gx >= COLS || gy < 0 || gy >= ROWS) return false;
            // Returning true consumes the click; buttons other than left and right fall through
            // unhandled.
            if (button == 0) { graphics.reveal(gx, gy); return true; }
            if (button == 1) { graphics.toggleFlag(gx, gy); return true; }
            return false;
        }

        @Override
        protected void renderWidget(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
            // No-op — the parent scene's render() draws the grid.
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput narration) { }
    }
}
