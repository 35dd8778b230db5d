/*
 * Holds a chess position: 64 cells plus castling rights, the en passant square and the halfmove
 * clock. legalMoves builds pseudolegal moves per piece, plays each on a copy and drops those that
 * leave the mover's king attacked. applyMove checks a move against that list, then
 * applyMoveInternal updates the cells, castling rights, en passant square and clock.
 * isSquareAttacked serves both check detection and castling, and toBytes/fromBytes pack the whole
 * state into a flat array.
 */
package com.elnera.elnera_games.program.chess;

import java.util.ArrayList;
import java.util.List;

public class ChessBoard {
    public static final int SIZE = 8;

    // 8x8 board
    private final ChessPiece[] cells;

    // castle and en passant
    private boolean whiteCastleKingside;
    private boolean whiteCastleQueenside;
    private boolean blackCastleKingside;
    private boolean blackCastleQueenside;
    /**
     * Holds the square the last double pawn push passed over, or -1 on both axes when the last
     * move was anything else.
     */
    private int enPassantX = -1;
    private int enPassantY = -1;

    // fifty move rule
    private int halfmoveClock = 0;

    /**
     * Starts with every cell EMPTY and all castling rights false, which is also what fromBytes
     * returns for unusable input.
     */
    public ChessBoard() {
        cells = new ChessPiece[SIZE * SIZE];
        for (int i = 0; i < cells.length; i++) cells[i] = ChessPiece.EMPTY;
    }

    // create and return a fresh standard chess starting position
    public static ChessBoard initial() {
        // Row 0 holds black's back rank and row 7 white's, so white pawns advance toward smaller
        // y.
        ChessBoard b = new ChessBoard();
        // black back rank
        b.set(0, 0, ChessPiece.BLACK_ROOK);
        b.set(1, 0, ChessPiece.BLACK_KNIGHT);
        b.set(2, 0, ChessPiece.BLACK_BISHOP);
        b.set(3, 0, ChessPiece.BLACK_QUEEN);
        b.set(4, 0, ChessPiece.BLACK_KING);
        b.set(5, 0, ChessPiece.BLACK_BISHOP);
        b.set(6, 0, ChessPiece.BLACK_KNIGHT);
        b.set(7, 0, ChessPiece.BLACK_ROOK);
        // black pawns
        for (int x = 0; x < SIZE; x++) b.set(x, 1, ChessPiece.BLACK_PAWN);
        // white pawns
        for (int x = 0; x < SIZE; x++) b.set(x, 6, ChessPiece.WHITE_PAWN);
        // white back rank
        b.set(0, 7, ChessPiece.WHITE_ROOK);
        b.set(1, 7, ChessPiece.WHITE_KNIGHT);
        b.set(2, 7, ChessPiece.WHITE_BISHOP);
        b.set(3, 7, ChessPiece.WHITE_QUEEN);
        b.set(4, 7, ChessPiece.WHITE_KING);
        b.set(5, 7, ChessPiece.WHITE_BISHOP);
        b.set(6, 7, ChessPiece.WHITE_KNIGHT);
        b.set(7, 7, ChessPiece.WHITE_ROOK);
        b.blackCastleQueenside = true;
        b.blackCastleKingside = true;
        b.whiteCastleQueenside = true;
        b.whiteCastleKingside = true;
        return b;
    }

    /**
     * Duplicates the cell array and every rights, en passant and clock field, so legalMoves can
     * play trial moves on the copy without touching this board.
     */
    public ChessBoard copy() {
        ChessBoard c = new ChessBoard();
        System.arraycopy(cells, 0, c.cells, 0, cells.length);
        c.whiteCastleKingside = this.whiteCastleKingside;
        c.whiteCastleQueenside = this.whiteCastleQueenside;
        c.blackCastleKingside = this.blackCastleKingside;
        c.blackCastleQueenside = this.blackCastleQueenside;
        c.enPassantX = this.enPassantX;
        c.enPassantY = this.enPassantY;
        c.halfmoveClock = this.halfmoveClock;
        return c;
    }

    // return true if x, y is on the board
    public static boolean inBounds(int x, int y) {
        return x >= 0 && x < SIZE && y >= 0 && y < SIZE;
    }

    /**
     * Off-board coordinates read as EMPTY instead of throwing, which lets the pawn generator probe
     * the double-step square without its own bounds check.
     */
    public ChessPiece get(int x, int y) {
        if (!inBounds(x, y)) return ChessPiece.EMPTY;
        return cells[y * SIZE + x];
    }

    /**
     * Writes to squares off the board are silently dropped.
     */
    public void set(int x, int y, ChessPiece piece) {
        if (!inBounds(x, y)) return;
        cells[y * SIZE + x] = piece;
    }

    public int halfmoveClock() { return halfmoveClock; }
    public int enPassantX() { return enPassantX; }
    public int enPassantY() { return enPassantY; }
    public boolean canCastleKingside(boolean white) { return white ? whiteCastleKingside : blackCastleKingside; }
    public boolean canCastleQueenside(boolean white) { return white ? whiteCastleQueenside : blackCastleQueenside; }

    /**
     * Packs the position into 69 bytes: 64 cells in y * 8 + x order, a castling bitmask (white
     * kingside 1, white queenside 2, black kingside 4, black queenside 8), the en passant x and y
     * with -1 stored as a signed byte, then the halfmove clock low byte first.
     */
    public byte[] toBytes() {
        byte[] out = new byte[SIZE * SIZE + 5];
        for (int i = 0; i < cells.length; i++) out[i] = cells[i].toByte();
        int rights = (whiteCastleKingside ? 1 : 0)
                | (whiteCastleQueenside ? 2 : 0)
                | (blackCastleKingside ? 4 : 0)
                | (blackCastleQueenside ? 8 : 0);
        out[64] = (byte) rights;
        out[65] = (byte) enPassantX;
        out[66] = (byte) enPassantY;
        // For example, a clock of 300 (0x012C) is stored as 44 followed by 1.
        out[67] = (byte) (halfmoveClock & 0xFF);
        out[68] = (byte) ((halfmoveClock >> 8) & 0xFF);
        return out;
    }

    /**
     * Null or short input yields an empty board; 64 to 68 bytes restore only the cells, leaving
     * rights false, en passant at -1 and the clock at 0.
     */
    public static ChessBoard fromBytes(byte[] bytes) {
        ChessBoard b = new ChessBoard();
        if (bytes == null || bytes.length < 64) return b;
        for (int i = 0; i < 64; i++) b.cells[i] = ChessPiece.fromByte(bytes[i]);
        if (bytes.length >= 69) {
            int rights = bytes[64] & 0xFF;
            b.whiteCastleKingside = (rights & 1) != 0;
            b.whiteCastleQueenside = (rights & 2) != 0;
            b.blackCastleKingside = (rights & 4) != 0;
            b.blackCastleQueenside = (rights & 8) != 0;
            // These are read as signed bytes, so a stored 0xFF comes back as -1, the no en passant
            // marker.
            b.enPassantX = bytes[65];
            b.enPassantY = bytes[66];
            b.halfmoveClock = (bytes[67] & 0xFF) | ((bytes[68] & 0xFF) << 8);
        }
        return b;
    }

    // list every legal move
    public List<ChessMove> legalMoves(boolean whiteToMove) {
        List<ChessMove> pseudo = pseudoMovesFor(whiteToMove);
        List<ChessMove> legal = new ArrayList<>(pseudo.size());
        for (ChessMove m : pseudo) {
            ChessBoard test = this.copy();
            test.applyMoveInternal(m, whiteToMove);
            if (!test.isInCheck(whiteToMove)) legal.add(m);
        }
        return legal;
    }

    // list every pseudolegal move
    // castling squares are already checked for attacks during generation
    private List<ChessMove> pseudoMovesFor(boolean whiteToMove) {
        List<ChessMove> out = new ArrayList<>();
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                ChessPiece p = cells[y * SIZE + x];
                if (p.isEmpty() || p.isWhite() != whiteToMove) continue;
                generatePieceMoves(out, p, x, y, whiteToMove);
            }
        }
        return out;
    }

    private void generatePieceMoves(List<ChessMove> out, ChessPiece p, int x, int y, boolean white) {
        if (p.isPawn()) generatePawnMoves(out, x, y, white);
        else if (p.isKnight()) generateKnightMoves(out, x, y, white);
        else if (p.isBishop()) generateSlide(out, x, y, white, BISHOP_DIRS);
        else if (p.isRook()) generateSlide(out, x, y, white, ROOK_DIRS);
        else if (p.isQueen()) generateSlide(out, x, y, white, QUEEN_DIRS);
        else if (p.isKing()) generateKingMoves(out, x, y, white);
    }

    /**
     * The double step is only tried inside the single-step branch, so a pawn whose next square is
     * occupied cannot jump over it.
     */
    private void generatePawnMoves(List<ChessMove> out, int x, int y, boolean white) {
        int fwd = white ? -1 : 1;
        int startRow = white ? 6 : 1;
        int promoRow = white ? 0 : 7;
        // forward
        int ny = y + fwd;
        if (inBounds(x, ny) && get(x, ny).isEmpty()) {
            addPawnMove(out, x, y, x, ny, promoRow);
            int ny2 = y + 2 * fwd;
            // The two-square target can never be the promotion row, so it is added directly rather
            // than through addPawnMove.
            if (y == startRow && get(x, ny2).isEmpty()) {
                out.add(new ChessMove(x, y, x, ny2, 0));
            }
        }
        // captures
        for (int dx : new int[]{-1, 1}) {
            int tx = x + dx;
            int ty = y + fwd;
            if (!inBounds(tx, ty)) continue;
            ChessPiece target = get(tx, ty);
            // An opposing piece diagonally ahead is a normal capture; an empty diagonal square
            // equal to the en passant square is an en passant capture, whose victim pawn is
            // removed in applyMoveInternal.
            if (!target.isEmpty() && target.isWhite() != white) {
                addPawnMove(out, x, y, tx, ty, promoRow);
            } else if (target.isEmpty() && tx == enPassantX && ty == enPassantY) {
                out.add(new ChessMove(x, y, tx, ty, 0));
            }
        }
    }

    // expands into all 4 promotion options
    private void addPawnMove(List<ChessMove> out, int fx, int fy, int tx, int ty, int promoRow) {
        // A move landing on the promotion row becomes four moves with promotion codes 1 to 4, and
        // any other move carries code 0.
        if (ty == promoRow) {
            for (int promo = 1; promo <= 4; promo++) {
                out.add(new ChessMove(fx, fy, tx, ty, promo));
            }
        } else {
            out.add(new ChessMove(fx, fy, tx, ty, 0));
        }
    }

    private void generateKnightMoves(List<ChessMove> out, int x, int y, boolean white) {
        for (int[] d : KNIGHT_DIRS) {
            int tx = x + d[0];
            int ty = y + d[1];
            if (!inBounds(tx, ty)) continue;
            ChessPiece t = get(tx, ty);
            if (t.isEmpty() || t.isWhite() != white) {
                out.add(new ChessMove(x, y, tx, ty, 0));
            }
        }
    }

    /**
     * Walks each direction up to the edge, adding every empty square, then adds the first blocking
     * piece only if it belongs to the other side.
     */
    private void generateSlide(List<ChessMove> out, int x, int y, boolean white, int[][] dirs) {
        for (int[] d : dirs) {
            int tx = x + d[0];
            int ty = y + d[1];
            while (inBounds(tx, ty)) {
                ChessPiece t = get(tx, ty);
                if (t.isEmpty()) {
                    out.add(new ChessMove(x, y, tx, ty, 0));
                    tx += d[0];
                    ty += d[1];
                    continue;
                }
                if (t.isWhite() != white) {
                    out.add(new ChessMove(x, y, tx, ty, 0));
                }
                break;
            }
        }
    }

    /**
     * King steps reuse the eight queen directions one square at a time; castling also needs the
     * king on file 4 of its home rank, the right still held, the squares between king and rook
     * empty, and the king not in check.
     */
    private void generateKingMoves(List<ChessMove> out, int x, int y, boolean white) {
        for (int[] d : QUEEN_DIRS) {
            int tx = x + d[0];
            int ty = y + d[1];
            if (!inBounds(tx, ty)) continue;
            ChessPiece t = get(tx, ty);
            if (t.isEmpty() || t.isWhite() != white) {
                out.add(new ChessMove(x, y, tx, ty, 0));
            }
        }
        int rank = white ? 7 : 0;
        // isInCheck and isSquareAttacked only inspect attacks and never generate moves, so calling
        // them here does not recurse.
        if (x == 4 && y == rank && !isInCheck(white)) {
            if (canCastleKingside(white)
                    && get(5, rank).isEmpty() && get(6, rank).isEmpty()
                    && !isSquareAttacked(5, rank, !white) && !isSquareAttacked(6, rank, !white)) {
                out.add(new ChessMove(4, rank, 6, rank, 0));
            }
            // Queenside needs files 1 to 3 empty but tests only files 3 and 2 for attacks, the
            // squares the king crosses and lands on.
            if (canCastleQueenside(white)
                    && get(1, rank).isEmpty() && get(2, rank).isEmpty() && get(3, rank).isEmpty()
                    && !isSquareAttacked(3, rank, !white) && !isSquareAttacked(2, rank, !white)) {
                out.add(new ChessMove(4, rank, 2, rank, 0));
            }
        }
    }

    // validate and apply a move, returning false if illegal
    public boolean applyMove(ChessMove m, boolean whiteToMove) {
        // Legality is decided by matching against the full legal move list, so each call costs one
        // legalMoves pass before the move is played.
        if (!isLegal(m, whiteToMove)) return false;
        applyMoveInternal(m, whiteToMove);
        return true;
    }

    // assumes legality validation already done
    void applyMoveInternal(ChessMove m, boolean whiteToMove) {
        // Mover and victim are read before any square is written, because later steps clear the
        // origin and overwrite the target.
        ChessPiece mover = get(m.fromX(), m.fromY());
        ChessPiece victim = get(m.toX(), m.toY());
        boolean captured = !victim.isEmpty();
        boolean pawnMove = mover.isPawn();

        // en passant capture
        if (mover.isPawn() && m.toX() == enPassantX && m.toY() == enPassantY && victim.isEmpty()) {
            // The captured pawn sits one row behind the target from the mover's side: a white pawn
            // capturing onto (3, 2) removes the pawn on (3, 3).
            int dir = whiteToMove ? 1 : -1;
            set(m.toX(), m.toY() + dir, ChessPiece.EMPTY);
            captured = true;
        }

        // castling king movement also moves rook
        if (mover.isKing() && Math.abs(m.toX() - m.fromX()) == 2) {
            // A two-file king move is castling: landing on file 6 brings the rook from file 7 to
            // 5, and landing on file 2 brings it from file 0 to 3.
            int rank = m.fromY();
            if (m.toX() == 6) {
                set(5, rank, get(7, rank)); set(7, rank, ChessPiece.EMPTY);
            } else if (m.toX() == 2) {
                set(3, rank, get(0, rank)); set(0, rank, ChessPiece.EMPTY);
            }
        }

        set(m.fromX(), m.fromY(), ChessPiece.EMPTY);
        // A pawn reaching either end row is replaced by its promoted form, and a promotion code of
        // 0 falls back to 1.
        if (mover.isPawn() && (m.toY() == 0 || m.toY() == SIZE - 1)) {
            set(m.toX(), m.toY(), mover.promoted(m.promotion() == 0 ? 1 : m.promotion()));
        } else {
            set(m.toX(), m.toY(), mover);
        }

        // castle rights
        if (mover == ChessPiece.WHITE_KING) { whiteCastleKingside = false; whiteCastleQueenside = false; }
        else if (mover == ChessPiece.BLACK_KING) { blackCastleKingside = false; blackCastleQueenside = false; }
        // Rights are dropped by corner square, so both a rook leaving its corner and any capture
        // landing on that corner remove the matching right.
        revokeRookRight(m.fromX(), m.fromY());
        revokeRookRight(m.toX(), m.toY());

        // en passant square
        if (mover.isPawn() && Math.abs(m.toY() - m.fromY()) == 2) {
            // For example, a white pawn going from (4, 6) to (4, 4) marks (4, 5); every other move
            // clears the square, so the chance lasts one reply.
            enPassantX = m.fromX();
            enPassantY = (m.fromY() + m.toY()) / 2;
        } else {
            enPassantX = -1;
            enPassantY = -1;
        }

        // fifty move rule counter
        if (captured || pawnMove) halfmoveClock = 0;
        else halfmoveClock++;
    }

    /**
     * Maps each corner to the castling right of the rook that starts there: file 0 is queenside,
     * file 7 kingside, row 7 white and row 0 black.
     */
    private void revokeRookRight(int x, int y) {
        if (x == 0 && y == 7) whiteCastleQueenside = false;
        if (x == 7 && y == 7) whiteCastleKingside = false;
        if (x == 0 && y == 0) blackCastleQueenside = false;
        if (x == 7 && y == 0) blackCastleKingside = false;
    }

    public boolean isLegal(ChessMove m, boolean whiteToMove) {
        // A move matches when the squares agree and the promotion code is equal, or is 0 against a
        // promoting entry, so a promotion with no chosen piece is accepted.
        if (!m.isInBounds()) return false;
        for (ChessMove legal : legalMoves(whiteToMove)) {
            if (legal.fromX() == m.fromX() && legal.fromY() == m.fromY()
                    && legal.toX() == m.toX() && legal.toY() == m.toY()
                    && (legal.promotion() == m.promotion() || (legal.promotion() != 0 && m.promotion() == 0))) {
                return true;
            }
        }
        return false;
    }

    public boolean isInCheck(boolean white) {
        int[] king = findKing(white);
        // With no king of that colour on the board, the side is never considered in check.
        if (king == null) return false;
        return isSquareAttacked(king[0], king[1], !white);
    }

    /**
     * Returns {x, y} of the first matching king in row-major order, or null if there is none.
     */
    private int[] findKing(boolean white) {
        ChessPiece target = white ? ChessPiece.WHITE_KING : ChessPiece.BLACK_KING;
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                if (cells[y * SIZE + x] == target) return new int[]{x, y};
            }
        }
        return null;
    }

    /**
     * Looks outward from the square for each attacker kind in turn and returns at the first hit;
     * byWhite names the attacking side.
     */
    public boolean isSquareAttacked(int x, int y, boolean byWhite) {
        // check pawn attacks, pawns attack toward their own promotion row
        int pawnDir = byWhite ? -1 : 1;
        for (int dx : new int[]{-1, 1}) {
            // Reverses the pawn's capture step: for white attackers pawnDir is -1, so square (3,
            // 4) is hit by a white pawn on (2, 5) or (4, 5).
            int ax = x - dx, ay = y - pawnDir;
            if (inBounds(ax, ay)) {
                ChessPiece p = get(ax, ay);
                if (p.isPawn() && p.isWhite() == byWhite) return true;
            }
        }
        // check knight
        for (int[] d : KNIGHT_DIRS) {
            int ax = x + d[0], ay = y + d[1];
            if (!inBounds(ax, ay)) continue;
            ChessPiece p = get(ax, ay);
            if (p.isKnight() && p.isWhite() == byWhite) return true;
        }
        // check king
        for (int[] d : QUEEN_DIRS) {
            int ax = x + d[0], ay = y + d[1];
            if (!inBounds(ax, ay)) continue;
            ChessPiece p = get(ax, ay);
            if (p.isKing() && p.isWhite() == byWhite) return true;
        }
        // bishops/queens diagonally
        for (int[] d : BISHOP_DIRS) {
            int ax = x + d[0], ay = y + d[1];
            while (inBounds(ax, ay)) {
                ChessPiece p = get(ax, ay);
                // Empty squares are skipped and the first piece on the line ends the ray, so an
                // attacker standing behind a blocker is not counted.
                if (p.isEmpty()) { ax += d[0]; ay += d[1]; continue; }
                if (p.isWhite() == byWhite && (p.isBishop() || p.isQueen())) return true;
                break;
            }
        }
        // rooks/queens orthogonally
        for (int[] d : ROOK_DIRS) {
            int ax = x + d[0], ay = y + d[1];
            while (inBounds(ax, ay)) {
                ChessPiece p = get(ax, ay);
                if (p.isEmpty()) { ax += d[0]; ay += d[1]; continue; }
                if (p.isWhite() == byWhite && (p.isRook() || p.isQueen())) return true;
                break;
            }
        }
        return false;
    }

    /**
     * Checkmate and stalemate both require an empty legal move list; only the check test tells
     * them apart.
     */
    public boolean isCheckmate(boolean whiteToMove) {
        return isInCheck(whiteToMove) && legalMoves(whiteToMove).isEmpty();
    }

    public boolean isStalemate(boolean whiteToMove) {
        return !isInCheck(whiteToMove) && legalMoves(whiteToMove).isEmpty();
    }

    // fifty move rule (100 half moves without a capture or pawn move)
    public boolean isFiftyMoveDraw() { return halfmoveClock >= 100; }

    // draw when only the kings and at most one minor piece remain
    public boolean isInsufficientMaterial() {
        // count pieces
        int wMinor = 0, bMinor = 0; // minor pieces (knight/bishop)
        boolean wOther = false, bOther = false; // rook/queen/pawn
        for (ChessPiece p : cells) {
            if (p.isEmpty() || p.isKing()) continue;
            if (p.isWhite()) {
                if (p.isBishop() || p.isKnight()) wMinor++;
                else wOther = true;
            } else {
                if (p.isBishop() || p.isKnight()) bMinor++;
                else bOther = true;
            }
        }
        // Any rook, queen or pawn keeps play going; otherwise at most one bishop or knight may
        // remain in total, so king and bishop against king is a draw, but king and knight against
        // king and bishop is not.
        if (wOther || bOther) return false;
        return wMinor + bMinor <= 1;
    }

    // direction vectors
    private static final int[][] KNIGHT_DIRS = {
            {-2, -1}, {-2, 1}, {-1, -2}, {-1, 2}, {1, -2}, {1, 2}, {2, -1}, {2, 1}
    };
    private static final int[][] BISHOP_DIRS = {{-1, -1}, {-1, 1}, {1, -1}, {1, 1}};
    private static final int[][] ROOK_DIRS = {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
    /**
     * Each pair is (dx, dy), and QUEEN_DIRS also serves as the king's one-step set.
     */
    private static final int[][] QUEEN_DIRS = {
            {-1, -1}, {-1, 0}, {-1, 1}, {0, -1}, {0, 1}, {1, -1}, {1, 0}, {1, 1}
    };
}
