package com.elnera.elnera_games.client.program;

import com.elnera.elnera_games.program.MinesweeperProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.util.RandomSource;

/**
 * Windowed Minesweeper app — 13×6 grid, 10 mines (~12.8 % density),
 * 108-tall window so the title bar, status, grid, and a "new game" button
 * all fit without clipping. Click to reveal, right-click to flag. First
 * click is always safe — mines are placed lazily on the first reveal,
 * away from the clicked cell and its neighbours.
 */
public class MinesweeperGraphics extends DisplayableProgram<MinesweeperProgram> {
    public static final int WIDTH = 180;
    public static final int HEIGHT = 108;

    public static final int COLS = 13;
    public static final int ROWS = 6;
    public static final int CELL = 12; // pixels per cell — at 6×12=72 of board the grid + status + button all fit
    public static final int MINES = 10;

    /** Durations, in ticks, of the reveal flash and the explosion ring. */
    public static final int REVEAL_FLASH_TICKS = 6;
    public static final int EXPLOSION_TICKS = 30;

    /** Cells in row-major order: idx = y * COLS + x. */
    private Cell[] grid;
    /**
     * Feeds a fresh java.util.Random seed to each shuffle, since Collections.shuffle takes only
     * java.util.Random.
     */
    private final RandomSource random = RandomSource.create();
    private boolean started;
    private boolean lost;
    private boolean won;
    private int flagCount;
    /** Client-side counter advanced in {@link #tick()}; drives the timer
     *  and the animations. */
    private int tickCounter;
    private int startTick;
    private int gameOverTick;
    private int firstMineX = -1;
    private int firstMineY = -1;

    public MinesweeperGraphics(MinesweeperProgram program) {
        super(program, WIDTH, HEIGHT);
        this.setWindowOutlineColour(Palette.FRAME);
        this.setWindowTitleBarColour(Palette.TITLE_BAR);
        this.setWindowTitleLabelColour(Palette.CONTENT_BG);
        this.setWindowBackgroundColour(Palette.CONTENT_BG);
        reset();
        this.setScene(new MinesweeperBoardScene(this));
    }

    public void reset() {
        // Replaces the grid, so Cell references taken before the reset no longer reflect the
        // board.
        grid = new Cell[COLS * ROWS];
        for (int i = 0; i < grid.length; i++) grid[i] = new Cell();
        started = false;
        lost = false;
        won = false;
        flagCount = 0;
        startTick = 0;
        gameOverTick = 0;
        firstMineX = -1;
        firstMineY = -1;
    }

    @Override
    public void tick() {
        super.tick();
        tickCounter++;
    }

    public Cell cell(int x, int y) {
        // Null outside the grid; placeMines and floodReveal rely on this to skip edge neighbours.
        if (x < 0 || x >= COLS || y < 0 || y >= ROWS) return null;
        return grid[y * COLS + x];
    }

    public void reveal(int x, int y) {
        if (lost || won) return;
        Cell c = cell(x, y);
        if (c == null || c.revealed || c.flagged) return;
        // Mines are placed before the mine check, so the first revealed cell can never hold one.
        if (!started) {
            placeMines(x, y);
            started = true;
            startTick = tickCounter;
        }
        if (c.mine) {
            c.revealed = true;
            c.revealTick = tickCounter;
            lost = true;
            gameOverTick = tickCounter;
            firstMineX = x;
            firstMineY = y;
            // Reveal all mines on loss for a satisfying end-card.
            for (Cell other : grid) if (other.mine && !other.revealed) other.revealed = true;
            GameSounds.play(GameSounds.LOSE);
            return;
        }
        floodReveal(x, y);
        GameSounds.play(GameSounds.HIT, 1.2F);
        checkWin();
    }

    public void toggleFlag(int x, int y) {
        if (lost || won) return;
        Cell c = cell(x, y);
        if (c == null || c.revealed) return;
        // Flags are capped at MINES, so minesRemaining never goes below zero.
        if (!c.flagged && flagCount >= MINES) return;
        c.flagged = !c.flagged;
        flagCount += c.flagged ? 1 : -1;
        GameSounds.play(GameSounds.CLICK);
    }

    private void placeMines(int safeX, int safeY) {
        // Build a candidate list excluding the safe cell + its 8-neighbours.
        List<Integer> positions = new ArrayList<>(grid.length);
        // 78 cells minus at most 9 leaves at least 69 candidates, so all MINES always get placed.
        for (int i = 0; i < grid.length; i++) positions.add(i);
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++) {
                int nx = safeX + dx, ny = safeY + dy;
                if (nx < 0 || nx >= COLS || ny < 0 || ny >= ROWS) continue;
                // Integer.valueOf makes this remove by value; remove(int) would remove by list
                // position.
                positions.remove(Integer.valueOf(ny * COLS + nx));
            }
        Collections.shuffle(positions, new Random(random.nextLong()));
        int placed = 0;
        for (int idx : positions) {
            if (placed >= MINES) break;
            grid[idx].mine = true;
            placed++;
        }
        // Compute neighbour counts.
        for (int y = 0; y < ROWS; y++)
            for (int x = 0; x < COLS; x++) {
                Cell c = cell(x, y);
                if (c.mine) continue;
                int count = 0;
                for (int dy = -1; dy <= 1; dy++)
                    for (int dx = -1; dx <= 1; dx++) {
                        if (dx == 0 && dy == 0) continue;
                        Cell n = cell(x + dx, y + dy);
                        if (n != null && n.mine) count++;
                    }
                c.adjacent = count;
            }
    }

    private void floodReveal(int x, int y) {
        Cell c = cell(x, y);
        // Each call marks its cell revealed before recursing, so the recursion visits each cell at
        // most once.
        if (c == null || c.revealed || c.flagged || c.mine) return;
        c.revealed = true;
        c.revealTick = tickCounter;
        if (c.adjacent != 0) return;
        for (int dy = -1; dy <= 1; dy++)
            for (int dx = -1; dx <= 1; dx++) {
                if (dx == 0 && dy == 0) continue;
                floodReveal(x + dx, y + dy);
            }
    }

    private void checkWin() {
        for (Cell c : grid) {
            // Flags do not count: every non-mine cell must be revealed. A flagged cell can't be
            // revealed, so at a win every flag is on a mine.
            if (!c.mine && !c.revealed) return;
        }
        won = true;
        gameOverTick = tickCounter;
        // Auto-flag remaining mines for tidiness.
        for (Cell c : grid) {
            if (c.mine && !c.flagged) {
                c.flagged = true;
                flagCount++;
            }
        }
        GameSounds.play(GameSounds.WIN);
    }

    public int seconds() {
        if (!started) return 0;
        int endTick = (lost || won) ? gameOverTick : tickCounter;
        // 20 ticks per second, truncated: 39 ticks reads as 1 second.
        return Math.max(0, (endTick - startTick) / 20);
    }

    public int minesRemaining() { return MINES - flagCount; }
    public int tickCounter() { return tickCounter; }
    public boolean started() { return started; }
    public boolean isWon() { return won; }
    public boolean isLost() { return lost; }
    public int gameOverTick() { return gameOverTick; }
    public int firstMineX() { return firstMineX; }
    public int firstMineY() { return firstMineY; }

    public static class Cell {
        public boolean mine;
        public boolean revealed;
        public boolean flagged;
        public int adjacent;
        /** Tick of the reveal that opened this cell — drives the
         *  reveal-flash; -1 = not flashing. Set by reveal/floodReveal. */
        public int revealTick = -1;
    }
}
