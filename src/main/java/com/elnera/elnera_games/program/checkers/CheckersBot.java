package com.elnera.elnera_games.program.checkers;

import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Lightweight search bot. Classic alpha-beta negamax with material +
 * positional evaluation. Works purely off any {@link CheckersBoard}.
 */
public class CheckersBot {

    public static final int DEFAULT_DEPTH = 4;

    private static final int MAN_VALUE          = 100;
    private static final int KING_VALUE         = 300;
    private static final int ADVANCEMENT_PER_ROW = 4;
    private static final int CENTRE_BONUS       = 5;
    private static final int BACK_RANK_BONUS    = 6;
    /**
     * INF is above every reachable score, including ±(WIN + depth), so the first real score always
     * replaces the starting value.
     */
    private static final int INF                = 1_000_000;
    /**
     * A forced loss scores -WIN - remainingDepth, e.g. -100003 with 3 plies left. Losing sooner
     * scores lower, so the bot prefers to lose later.
     */
    private static final int WIN                = 100_000;

    private final RandomSource random = RandomSource.create();
    private final int depth;

    public CheckersBot() {
        this(DEFAULT_DEPTH);
    }

    public CheckersBot(int depth) {
        // Depths below 1 are raised to 1, so every candidate gets at least one reply level or
        // evaluation.
        this.depth = Math.max(1, depth);
    }

    /**
     * Picks the bot's best move for the given side. Returns null when the bot
     * has no legal moves.
     */
    public CheckersMove chooseMove(CheckersBoard board, boolean whiteToMove, int chainX, int chainY) {
        List<CheckersMove> legal = board.legalMoves(whiteToMove, chainX, chainY);
        if (legal.isEmpty()) return null;
        // A forced move is returned without searching.
        if (legal.size() == 1) return legal.get(0);
        // Moves are shuffled and replaced only on a strictly higher score, so ties are broken at
        // random.
        shuffle(legal);

        CheckersMove best = legal.get(0);
        int bestScore = -INF;
        int alpha = -INF;
        int beta = INF;
        for (CheckersMove m : legal) {
            int score = scoreMove(board, whiteToMove, m, depth, alpha, beta);
            if (score > bestScore) {
                bestScore = score;
                best = m;
            }
            if (score > alpha) alpha = score;
            if (alpha >= beta) break;
        }
        return best;
    }

    /** Single-ply evaluation of a candidate move — applies it, recurses into the
     *  reply tree, and returns the negamax score from the perspective
     *  of the moving side. */
    private int scoreMove(CheckersBoard board, boolean whiteToMove, CheckersMove m,
                          int remainingDepth, int alpha, int beta) {
        CheckersBoard child = board.copy();
        boolean captured = child.applyStep(m);

        // Multi-jumps: if we captured and more jumps are
        // available, it's still our turn (chained). Otherwise hand off.
        if (captured && child.canCaptureFrom(m.toX(), m.toY())) {
            return negamax(child, whiteToMove, remainingDepth - 1, alpha, beta, m.toX(), m.toY());
        }
        return -negamax(child, !whiteToMove, remainingDepth - 1, -beta, -alpha, -1, -1);
    }

    /**
     * Negamax with alpha-beta. Every score returned is from the perspective
     * of the side to move and is negated when the turn passes to the other side.
     */
    private int negamax(CheckersBoard board, boolean whiteToMove, int remainingDepth,
                        int alpha, int beta, int chainX, int chainY) {
        if (remainingDepth <= 0) {
            int e = evaluate(board);
            // evaluate always favours white, so it is negated for black to fit the negamax
            // convention.
            return whiteToMove ? e : -e;
        }

        List<CheckersMove> legal = board.legalMoves(whiteToMove, chainX, chainY);
        if (legal.isEmpty()) {
            // Whoever can't move loses. Use distance-from-root penalty so the
            // bot prefers delaying its own losses.
            return -WIN - remainingDepth;
        }

        int best = -INF;
        for (CheckersMove m : legal) {
            int score = scoreMove(board, whiteToMove, m, remainingDepth, alpha, beta);
            if (score > best) best = score;
            if (score > alpha) alpha = score;
            if (alpha >= beta) break;
        }
        return best;
    }

    /**
     * Static board evaluation. Positive favours white. Combines
     * material, advancement (white up the board = towards y=0, black towards
     * y=SIZE-1), back-rank holding, and centre control.
     */
    private int evaluate(CheckersBoard board) {
        int score = 0;
        for (int y = 0; y < CheckersBoard.SIZE; y++) {
            for (int x = 0; x < CheckersBoard.SIZE; x++) {
                Piece p = board.get(x, y);
                if (p.isEmpty()) continue;
                int sign = p.isWhite() ? 1 : -1;
                int value = p.isKing() ? KING_VALUE : MAN_VALUE;

                if (p.isMan()) {
                    // Rows advanced from the own back row; e.g. a white man on y = 5 gets 2 * 4 =
                    // 8, worth 108 in total.
                    int advance = p.isWhite() ? (7 - y) : y;
                    value += advance * ADVANCEMENT_PER_ROW;
                    // Men still on their own back row get a bonus, which rewards keeping it
                    // guarded.
                    if ((p.isWhite() && y == 7) || (p.isBlack() && y == 0)) {
                        value += BACK_RANK_BONUS;
                    }
                }

                // The four centre squares, x and y in 3..4, give a bonus to both men and kings.
                if (x >= 3 && x <= 4 && y >= 3 && y <= 4) {
                    value += CENTRE_BONUS;
                }
                score += sign * value;
            }
        }
        return score;
    }

    private void shuffle(List<CheckersMove> list) {
        // Fisher–Yates shuffle: every order of the legal moves is equally likely.
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            CheckersMove tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }
}
