package com.elnera.elnera_games.program.chess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules a fault would hide in: castling rights, en passant, the promotion choice. */
class ChessBoardTest {
    /** 64 cells from y 0 (black's back rank), '.' empty, "PNBRQK" white, lower case black; castling bits as in toBytes. */
    static ChessBoard board(String cells, int rights) {
        byte[] bytes = new byte[69];
        for (int i = 0; i < 64; i++) bytes[i] = (byte) ".PNBRQKpnbrqk".indexOf(cells.charAt(i));
        bytes[64] = (byte) rights;
        bytes[65] = bytes[66] = -1;
        return ChessBoard.fromBytes(bytes);
    }

    private static final String EMPTY_ROWS = "................................";

    @Test
    void castlingNeedsItsRightsAndSafeSquares() {
        ChessBoard b = board("r...k..r" + EMPTY_ROWS + "........" + "........" + "R...K..R", 15);
        assertTrue(b.legalMoves(true).contains(new ChessMove(4, 7, 6, 7, 0)));
        ChessBoard castled = b.copy();
        assertTrue(castled.applyMove(new ChessMove(4, 7, 2, 7, 0), true));
        assertEquals(ChessPiece.WHITE_ROOK, castled.get(3, 7));
        assertEquals(ChessPiece.EMPTY, castled.get(0, 7));
        assertFalse(castled.canCastleKingside(true));
        // A rook leaving its corner takes its own right, and one captured there takes the other side's.
        assertTrue(b.applyMove(new ChessMove(7, 7, 7, 0, 0), true));
        assertFalse(b.canCastleKingside(true));
        assertTrue(b.canCastleQueenside(true));
        assertFalse(b.canCastleKingside(false));
        assertTrue(b.canCastleQueenside(false));

        // f1 attacked: no short castling; b1 attacked: long castling still allowed.
        ChessBoard attacked = board("....k..." + "........" + ".r...r.." + EMPTY_ROWS + "R...K..R", 3);
        assertFalse(attacked.legalMoves(true).contains(new ChessMove(4, 7, 6, 7, 0)));
        assertTrue(attacked.legalMoves(true).contains(new ChessMove(4, 7, 2, 7, 0)));
        attacked.set(4, 2, ChessPiece.BLACK_ROOK);
        assertFalse(attacked.legalMoves(true).contains(new ChessMove(4, 7, 2, 7, 0)));
    }

    @Test
    void enPassantOnlyAtOnceAndNotIntoCheck() {
        ChessBoard b = board("....k..." + "...p...." + "........" + "....P..." + EMPTY_ROWS, 0);
        b.set(4, 7, ChessPiece.WHITE_KING);
        assertTrue(b.applyMove(new ChessMove(3, 1, 3, 3, 0), false));
        ChessBoard taken = b.copy();
        assertTrue(taken.applyMove(new ChessMove(4, 3, 3, 2, 0), true));
        assertEquals(ChessPiece.EMPTY, taken.get(3, 3));
        assertEquals(ChessPiece.WHITE_PAWN, taken.get(3, 2));
        assertTrue(b.applyMove(new ChessMove(4, 7, 4, 6, 0), true));
        assertTrue(b.applyMove(new ChessMove(4, 0, 4, 1, 0), false));
        assertFalse(b.isLegal(new ChessMove(4, 3, 3, 2, 0), true));

        // Taking b5xc6 would leave both pawns' rank open to the rook on the king.
        ChessBoard pinned = board("....k..." + "..p....." + "........" + "KP.....r" + EMPTY_ROWS, 0);
        assertTrue(pinned.applyMove(new ChessMove(2, 1, 2, 3, 0), false));
        assertFalse(pinned.isLegal(new ChessMove(1, 3, 2, 2, 0), true));
        assertTrue(pinned.isLegal(new ChessMove(1, 3, 1, 2, 0), true));
    }

    @Test
    void promotionTakesTheChosenPiece() {
        ChessBoard b = board("r...k..." + ".P......" + EMPTY_ROWS + "........" + "....K...", 0);
        ChessBoard queen = b.copy();
        assertTrue(queen.applyMove(new ChessMove(1, 1, 1, 0, 0), true));
        assertEquals(ChessPiece.WHITE_QUEEN, queen.get(1, 0));
        assertFalse(b.applyMove(new ChessMove(1, 1, 0, 0, 5), true));
        assertTrue(b.applyMove(new ChessMove(1, 1, 0, 0, 3), true));
        assertEquals(ChessPiece.WHITE_BISHOP, b.get(0, 0));
    }
}
