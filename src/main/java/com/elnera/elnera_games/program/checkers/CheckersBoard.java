package com.elnera.elnera_games.program.checkers;

import java.util.ArrayList;
import java.util.List;

public class CheckersBoard {
    public static final int SIZE = 8;

    /**
     * Row-major layout: the square (x, y) is stored at y * SIZE + x, e.g. (3, 2) is at index 19.
     */
    private final Piece[] cells;

    public CheckersBoard() {
        this.cells = new Piece[SIZE * SIZE];
        for (int i = 0; i < cells.length; i++) cells[i] = Piece.EMPTY;
    }

    private CheckersBoard(Piece[] copy) {
        // Takes ownership of the array; copy() passes a clone so the two boards never share cells.
        this.cells = copy;
    }

    /** Standard 8×8 starting layout: black at top, white at bottom. */
    public static CheckersBoard initial() {
        CheckersBoard b = new CheckersBoard();
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (!isDark(x, y)) continue;
                // Rows 0 to 2 get black men and rows 5 to 7 white men, on dark squares only: 12
                // pieces per side.
                if (y <= 2) b.set(x, y, Piece.BLACK_MAN);
                else if (y >= 5) b.set(x, y, Piece.WHITE_MAN);
            }
        }
        return b;
    }

    public CheckersBoard copy() {
        return new CheckersBoard(cells.clone());
    }

    /** Dark squares only have pieces on classic checkers boards. */
    public static boolean isDark(int x, int y) {
        return ((x + y) & 1) == 1;
    }

    public static boolean inBounds(int x, int y) {
        return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
    }

    public Piece get(int x, int y) {
        // Off-board squares read as EMPTY, so scans can probe past the edge without a separate
        // bounds check.
        if (!inBounds(x, y)) return Piece.EMPTY;
        return cells[y * SIZE + x];
    }

    public void set(int x, int y, Piece p) {
        // Writes off the board are ignored.
        if (!inBounds(x, y)) return;
        cells[y * SIZE + x] = p;
    }

    public byte[] toBytes() {
        byte[] out = new byte[cells.length];
        for (int i = 0; i < cells.length; i++) out[i] = cells[i].toByte();
        return out;
    }

    public static CheckersBoard fromBytes(byte[] bytes) {
        CheckersBoard b = new CheckersBoard();
        // Null or wrong-length input returns an empty board, not an error.
        if (bytes == null || bytes.length != SIZE * SIZE) return b;
        for (int i = 0; i < bytes.length; i++) {
            b.cells[i] = Piece.fromByte(bytes[i]);
        }
        return b;
    }

    public int countWhite() {
        int n = 0;
        for (Piece p : cells) if (p.isWhite()) n++;
        return n;
    }

    public int countBlack() {
        int n = 0;
        for (Piece p : cells) if (p.isBlack()) n++;
        return n;
    }

    public int countWhiteKings() {
        int n = 0;
        for (Piece p : cells) if (p == Piece.WHITE_KING) n++;
        return n;
    }

    public int countBlackKings() {
        int n = 0;
        for (Piece p : cells) if (p == Piece.BLACK_KING) n++;
        return n;
    }

    /**
     * Returns for the given side, every legal CheckersMove from the board state.
     * Captures are mandatory: quiet moves are only returned when no capture exists.
     *
     * @param whiteToMove    which side is moving
     * @param chainX, chainY if not negative, restrict to captures by the piece at that square
     *                       (used mid-turn for multi-jumps)
     */
    public List<CheckersMove> legalMoves(boolean whiteToMove, int chainX, int chainY) {
        // Mid-chain, only captures by the chained piece count and whiteToMove is not checked. The
        // caller must pass a square holding its own piece.
        if (chainX >= 0 && chainY >= 0) {
            return capturesFrom(chainX, chainY);
        }

        List<CheckersMove> caps = new ArrayList<>();
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
            Piece p = cells[y * SIZE + x];
            if (p.isEmpty() || p.isWhite() != whiteToMove) continue;
            caps.addAll(capturesFrom(x, y));
        }
        if (!caps.isEmpty()) return caps;

        List<CheckersMove> quiet = new ArrayList<>();
        for (int y = 0; y < SIZE; y++) for (int x = 0; x < SIZE; x++) {
            Piece p = cells[y * SIZE + x];
            if (p.isEmpty() || p.isWhite() != whiteToMove) continue;
            quiet.addAll(quietMovesFrom(x, y));
        }
        return quiet;
    }

    private List<CheckersMove> quietMovesFrom(int x, int y) {
        Piece p = get(x, y);
        if (p.isEmpty()) return List.of();
        List<CheckersMove> out = new ArrayList<>();

        if (p.isMan()) {
            // Men move only forward: white towards y = 0, black towards y = SIZE - 1. Backward
            // steps are captures only.
            int fwd = p.isWhite() ? -1 : 1;
            for (int dx : new int[]{-1, 1}) {
                int nx = x + dx;
                int ny = y + fwd;
                if (inBounds(nx, ny) && get(nx, ny).isEmpty()) {
                    out.add(new CheckersMove(x, y, nx, ny));
                }
            }
        } else {
            // King: slide along each diagonal until blocked.
            for (int[] dir : DIAGS) {
                int nx = x + dir[0];
                int ny = y + dir[1];
                while (inBounds(nx, ny) && get(nx, ny).isEmpty()) {
                    out.add(new CheckersMove(x, y, nx, ny));
                    nx += dir[0];
                    ny += dir[1];
                }
            }
        }
        return out;
    }

    /** All single-step captures available from this square. */
    public List<CheckersMove> capturesFrom(int x, int y) {
        Piece p = get(x, y);
        if (p.isEmpty()) return List.of();
        List<CheckersMove> out = new ArrayList<>();

        if (p.isMan()) {
            // Men capture in any of the four diagonal directions, but only ever
            // ONE-square jumps per step. Multi-jumps are handled by chaining
            // via capturesFrom on the destination.
            for (int[] dir : DIAGS) {
                int midX = x + dir[0];
                int midY = y + dir[1];
                int dstX = x + dir[0] * 2;
                int dstY = y + dir[1] * 2;
                // Jumps that would land off the board are skipped before the middle square is
                // checked.
                if (!inBounds(dstX, dstY)) continue;
                Piece mid = get(midX, midY);
                if (mid.isEmpty()) continue;
                if (!p.enemyOf(mid)) continue;
                if (!get(dstX, dstY).isEmpty()) continue;
                out.add(new CheckersMove(x, y, dstX, dstY));
            }
        } else {
            // Flying king capture, single-step: the first piece along a diagonal
            // must be an enemy; land on any empty square beyond it.
            // Multi-jumps chain via capturesFrom on the destination.
            for (int[] dir : DIAGS) {
                int nx = x + dir[0];
                int ny = y + dir[1];
                // Walks over empty squares up to the first occupied one. If that one is friendly,
                // enemyOf fails and the direction yields nothing.
                while (inBounds(nx, ny) && get(nx, ny).isEmpty()) { nx += dir[0]; ny += dir[1]; }
                if (!inBounds(nx, ny)) continue;
                Piece blocker = get(nx, ny);
                if (!p.enemyOf(blocker)) continue;
                int lx = nx + dir[0];
                int ly = ny + dir[1];
                // Every empty square past the captured piece is a separate move, up to the next
                // piece or the edge.
                while (inBounds(lx, ly) && get(lx, ly).isEmpty()) {
                    out.add(new CheckersMove(x, y, lx, ly));
                    lx += dir[0];
                    ly += dir[1];
                }
            }
        }

        return out;
    }

    /** True if the piece at (x,y) has any capture available. */
    public boolean canCaptureFrom(int x, int y) {
        return !capturesFrom(x, y).isEmpty();
    }

    /**
     * Apply a single move step: moves the piece, removes any enemy pieces
     * jumped over and handles promotion.
     *
     * @return true if a piece was captured during this step
     */
    public boolean applyStep(CheckersMove m) {
        Piece moving = get(m.fromX(), m.fromY());
        set(m.fromX(), m.fromY(), Piece.EMPTY);

        boolean captured = false;
        int sx = m.signX();
        int sy = m.signY();
        int cx = m.fromX() + sx;
        int cy = m.fromY() + sy;
        // Looks only at squares strictly between from and to. For a diagonal step both coordinates
        // reach the target together, e.g. (2,5) to (4,3) checks only (3,4).
        while (cx != m.toX() && cy != m.toY()) {
            Piece between = get(cx, cy);
            if (!between.isEmpty() && moving.enemyOf(between)) {
                set(cx, cy, Piece.EMPTY);
                captured = true;
            }
            cx += sx;
            cy += sy;
        }

        // Promotion is applied on every step, so a man that reaches the far row during a chain
        // continues as a king.
        if (moving == Piece.WHITE_MAN && m.toY() == 0) moving = Piece.WHITE_KING;
        else if (moving == Piece.BLACK_MAN && m.toY() == SIZE - 1) moving = Piece.BLACK_KING;

        set(m.toX(), m.toY(), moving);
        return captured;
    }

    public boolean isLegal(CheckersMove m, boolean whiteToMove, int chainX, int chainY) {
        // Moves are compared by coordinates only, so a move object built from client input can
        // match a generated one.
        if (!m.isInBounds()) return false;
        for (CheckersMove legal : legalMoves(whiteToMove, chainX, chainY)) {
            if (legal.fromX() == m.fromX()
                    && legal.fromY() == m.fromY()
                    && legal.toX() == m.toX()
                    && legal.toY() == m.toY()) {
                return true;
            }
        }
        return false;
    }

    public boolean isStuck(boolean whiteToMove) {
        // True when the side has neither captures nor quiet moves, which counts as a loss.
        return legalMoves(whiteToMove, -1, -1).isEmpty();
    }

    private static final int[][] DIAGS = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
}
