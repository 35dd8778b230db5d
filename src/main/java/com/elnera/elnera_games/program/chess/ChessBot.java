package com.elnera.elnera_games.program.chess;

import java.util.Comparator;
import java.util.List;

import net.minecraft.util.RandomSource;

/**
 * Search bot for chess, in the manner of the checkers bot: alpha-beta negamax over
 * {@link ChessBoard#legalMoves} with a material + positional evaluation, trying captures, then
 * killer moves, then quiet moves by their history of cutoffs. It works on copies and never
 * changes the board it is given.
 */
public class ChessBot {

    public static final int DEFAULT_DEPTH = 3;

    /** Piece values indexed by kind: pawn, knight, bishop, rook, queen, king. */
    private static final int[] VALUES = {100, 320, 330, 500, 900, 0};
    private static final int PAWN_ADVANCE_PER_ROW = 5;
    private static final int CENTRE_BONUS = 10;
    /**
     * INF is above every reachable score, including ±(WIN + depth), so the first real score always
     * replaces the starting value.
     */
    private static final int INF = 1_000_000;
    /**
     * A checkmated side scores -WIN - remainingDepth. Being mated sooner scores lower, so the bot
     * delays a loss it cannot avoid and takes the quickest mate it finds.
     */
    private static final int WIN = 100_000;
    /** Stalemate, the fifty-move rule and insufficient material are all scored as draws. */
    private static final int DRAW = 0;
    /**
     * Ranks for ordering inside the tree: captures and promotions above the killer moves, killers
     * above the other quiet moves, which rank by their history (kept below KILLER_RANK).
     */
    private static final int CAPTURE_RANK = 2_000_000;
    private static final int KILLER_RANK = 1_000_000;

    private final RandomSource random = RandomSource.create();
    private final int depth;
    /**
     * Per search: for each remaining depth, the last two quiet moves that cut off there, and for
     * each from-square and to-square pair, how often and how deep a quiet move cut off anywhere.
     */
    private ChessMove[][] killers;
    private int[] history;

    public ChessBot() {
        this(DEFAULT_DEPTH);
    }

    public ChessBot(int depth) {
        // Depths below 1 are raised to 1, so every candidate gets at least one evaluation.
        this.depth = Math.max(1, depth);
    }

    /**
     * Picks the bot's best move for the given side, or null when it has no legal move.
     */
    public ChessMove chooseMove(ChessBoard board, boolean whiteToMove) {
        List<ChessMove> legal = board.legalMoves(whiteToMove);
        if (legal.isEmpty()) return null;
        // A forced move is returned without searching.
        if (legal.size() == 1) return legal.get(0);
        // Shuffled, then ordered (the sort is stable), and replaced only on a strictly higher
        // score, so ties are broken at random.
        shuffle(legal);
        order(board, legal);
        killers = new ChessMove[depth][2];
        history = new int[64 * 64];

        ChessMove best = legal.get(0);
        int bestScore = -INF;
        int alpha = -INF;
        int beta = INF;
        for (ChessMove m : legal) {
            int score = scoreMove(board, whiteToMove, m, depth, alpha, beta);
            if (score > bestScore) {
                bestScore = score;
                best = m;
            }
            if (score > alpha) alpha = score;
        }
        return best;
    }

    /** Applies the move to a copy and returns its negamax score for the moving side. */
    private int scoreMove(ChessBoard board, boolean whiteToMove, ChessMove m,
                          int remainingDepth, int alpha, int beta) {
        ChessBoard child = board.copy();
        child.applyMoveInternal(m, whiteToMove);
        return -negamax(child, !whiteToMove, remainingDepth - 1, -beta, -alpha);
    }

    /**
     * Negamax with alpha-beta. Every score is from the perspective of the side to move and is
     * negated when the turn passes.
     */
    private int negamax(ChessBoard board, boolean whiteToMove, int remainingDepth, int alpha, int beta) {
        if (board.isFiftyMoveDraw() || board.isInsufficientMaterial()) return DRAW;
        if (remainingDepth <= 0) {
            int e = evaluate(board);
            // evaluate always favours white, so it is negated for black.
            return whiteToMove ? e : -e;
        }

        List<ChessMove> legal = board.legalMoves(whiteToMove);
        if (legal.isEmpty()) {
            return board.isInCheck(whiteToMove) ? -WIN - remainingDepth : DRAW;
        }
        orderInside(board, legal, remainingDepth);

        int best = -INF;
        for (ChessMove m : legal) {
            int score = scoreMove(board, whiteToMove, m, remainingDepth, alpha, beta);
            if (score > best) best = score;
            if (score > alpha) alpha = score;
            if (alpha >= beta) {
                if (gain(board, m) == 0) rememberCutoff(m, remainingDepth);
                break;
            }
        }
        return best;
    }

    /**
     * Static evaluation, positive for white: material, pawns' advance towards promotion, and
     * knights, bishops and pawns on the four centre squares.
     */
    private static int evaluate(ChessBoard board) {
        int score = 0;
        for (int y = 0; y < ChessBoard.SIZE; y++) {
            for (int x = 0; x < ChessBoard.SIZE; x++) {
                ChessPiece p = board.get(x, y);
                if (p.isEmpty()) continue;
                int value = VALUES[kind(p)];
                if (p.isPawn()) {
                    // White pawns start on y 6 and advance towards y 0; black ones the other way.
                    value += (p.isWhite() ? 6 - y : y - 1) * PAWN_ADVANCE_PER_ROW;
                }
                if ((p.isPawn() || p.isKnight() || p.isBishop()) && x >= 3 && x <= 4 && y >= 3 && y <= 4) {
                    value += CENTRE_BONUS;
                }
                score += p.isWhite() ? value : -value;
            }
        }
        return score;
    }

    /**
     * At the root: captures of the most valuable victims and promotions first, which lets
     * alpha-beta cut far more of the tree at the deeper levels.
     */
    private static void order(ChessBoard board, List<ChessMove> moves) {
        moves.sort(Comparator.comparingInt(m -> -gain(board, m)));
    }

    /**
     * Inside the tree, quiet moves that cut off before are tried right after the captures, so
     * alpha-beta cuts sooner. Any order gives the same scores; the root keeps its shuffled order,
     * so ties are still broken at random.
     */
    private void orderInside(ChessBoard board, List<ChessMove> moves, int remainingDepth) {
        ChessMove[] k = killers[remainingDepth];
        moves.sort(Comparator.comparingInt(m -> -rank(board, m, k)));
    }

    private int rank(ChessBoard board, ChessMove m, ChessMove[] k) {
        int gain = gain(board, m);
        if (gain > 0) return CAPTURE_RANK + gain;
        if (m.equals(k[0])) return KILLER_RANK + 1;
        if (m.equals(k[1])) return KILLER_RANK;
        return history[fromTo(m)];
    }

    private void rememberCutoff(ChessMove m, int remainingDepth) {
        ChessMove[] k = killers[remainingDepth];
        if (!m.equals(k[0])) {
            k[1] = k[0];
            k[0] = m;
        }
        // Deeper cutoffs save more, so they count more.
        history[fromTo(m)] = Math.min(KILLER_RANK - 1, history[fromTo(m)] + remainingDepth * remainingDepth);
    }

    /** The history slot of a move: from-square and to-square, each indexed y * 8 + x. */
    private static int fromTo(ChessMove m) {
        return (m.fromY() * ChessBoard.SIZE + m.fromX()) * 64 + m.toY() * ChessBoard.SIZE + m.toX();
    }

    private static int gain(ChessBoard board, ChessMove m) {
        ChessPiece victim = board.get(m.toX(), m.toY());
        int gain = victim.isEmpty() ? 0 : 10 * VALUES[kind(victim)] - VALUES[kind(board.get(m.fromX(), m.fromY()))] / 10;
        if (m.promotion() == 1) gain += VALUES[4];
        return gain;
    }

    /** 0 pawn, 1 knight, 2 bishop, 3 rook, 4 queen, 5 king. */
    private static int kind(ChessPiece p) {
        return (p.ordinal() - 1) % 6;
    }

    private void shuffle(List<ChessMove> list) {
        // Fisher–Yates shuffle: every order of the legal moves is equally likely.
        for (int i = list.size() - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            ChessMove tmp = list.get(i);
            list.set(i, list.get(j));
            list.set(j, tmp);
        }
    }
}
