package com.elnera.elnera_games.program;

import net.minecraft.util.RandomSource;

/**
 * Computer side that plays its own symbol after a fixed delay, once the game schedules it.
 */
public class AiController extends Controller {
    private final RandomSource random = RandomSource.create();
    /** Ticks to wait before the AI picks a move; -1 while no move is scheduled. */
    private int moveCooldown = -1;
    /** Delay in ticks between scheduling and making an AI move. */
    private static final int MOVE_DELAY_TICKS = 14;

    @Override public boolean isPlaying() { return true; }
    @Override public String getName() { return "Computer"; }
    @Override public boolean isHuman() { return false; }

    public void scheduleMove() { moveCooldown = MOVE_DELAY_TICKS; }

    @Override
    public void tick() {
        // These checks run before the countdown, so a finished game or the other side's turn
        // leaves the cooldown untouched.
        if (game == null || game.isFinished()) return;
        if (game.currentTurn() != symbol) return;
        if (moveCooldown < 0) { return; }
        // This is a post-decrement. After scheduleMove sets 14, the move happens on the 15th
        // eligible tick, when the counter reads 0. It then ends at -1, so nothing fires until the
        // next schedule.
        if (moveCooldown-- > 0) return;

        int move = chooseMove(game.board());
        // -1 means there is no empty square, and then no move is attempted.
        if (move >= 0) {
            game.applyMove(this, move);
        }
    }

    /**
     * Easy-skewed AI: 35% random, 25% winning if available (else random), otherwise
     * win, block opponent, then prefer center, corners, sides.
     */
    private int chooseMove(Symbol[] board) {
        // A roll of 0–34 plays randomly (35%), 35–59 wins if possible and otherwise plays randomly
        // (25%), and 60–99 uses the full strategy (40%).
        int skill = random.nextInt(100);
        if (skill < 35) {
            return randomEmpty(board);
        }
        if (skill < 60) {
            int win = lineWith(board, symbol);
            return win >= 0 ? win : randomEmpty(board);
        }
        // skill >= 60: try win, then block, then strategy
        int win = lineWith(board, symbol);
        if (win >= 0) return win;
        int block = lineWith(board, symbol.opposite());
        if (block >= 0) return block;
        // Index 4 is the center of the row-major 3x3 board.
        if (board[4] == Symbol.NONE) return 4;
        int[] corners = {0, 2, 6, 8};
        int corner = pickEmpty(board, corners);
        if (corner >= 0) return corner;
        int[] sides = {1, 3, 5, 7};
        int side = pickEmpty(board, sides);
        if (side >= 0) return side;
        return randomEmpty(board);
    }

    private int randomEmpty(Symbol[] board) {
        // There are at most nine free squares, and n counts how many entries of free are filled.
        int[] free = new int[9];
        int n = 0;
        for (int i = 0; i < 9; i++) if (board[i] == Symbol.NONE) free[n++] = i;
        if (n == 0) return -1;
        return free[random.nextInt(n)];
    }

    /**
     * Shuffles candidates in place, which reorders the caller's array. Both callers pass a freshly
     * built array.
     */
    private int pickEmpty(Symbol[] board, int[] candidates) {
        // Fisher-Yates shuffle of the candidates so the AI doesn't always pick lowest index.
        for (int i = candidates.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int tmp = candidates[i]; candidates[i] = candidates[j]; candidates[j] = tmp;
        }
        for (int c : candidates) if (board[c] == Symbol.NONE) return c;
        return -1;
    }

    private int lineWith(Symbol[] board, Symbol who) {
        int[][] lines = {
                {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
                {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
                {0, 4, 8}, {2, 4, 6},
        };
        for (int[] line : lines) {
            int count = 0;
            int empty = -1;
            for (int idx : line) {
                if (board[idx] == who) count++;
                else if (board[idx] == Symbol.NONE) empty = idx;
            }
            // Two of who's marks plus the line's one empty square means playing there completes
            // the line. The first such line in table order is chosen.
            if (count == 2 && empty != -1) return empty;
        }
        return -1;
    }
}
