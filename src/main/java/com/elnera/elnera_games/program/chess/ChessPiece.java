/*
 * Holds what a square contains as one of thirteen constants whose order matters: EMPTY first, then
 * the six white pieces, then the six black ones. The colour tests compare ordinals against the
 * WHITE_KING and BLACK_PAWN boundaries, and the byte form is the ordinal itself, so reordering the
 * constants changes both the colour checks and every stored byte. Promotion turns a pawn into a
 * piece of the same colour, chosen by a small number code.
 */
package com.elnera.elnera_games.program.chess;

public enum ChessPiece {
    EMPTY,
    WHITE_PAWN, WHITE_KNIGHT, WHITE_BISHOP, WHITE_ROOK, WHITE_QUEEN, WHITE_KING,
    BLACK_PAWN, BLACK_KNIGHT, BLACK_BISHOP, BLACK_ROOK, BLACK_QUEEN, BLACK_KING;

    public boolean isEmpty() {
        return this == EMPTY;
    }

    public boolean isWhite() {
        // EMPTY has ordinal 0, which is below WHITE_KING, so it has to be excluded explicitly
        // here.
        return this != EMPTY && ordinal() <= WHITE_KING.ordinal();
    }

    public boolean isBlack() {
        // No EMPTY check is needed because EMPTY's ordinal 0 is below BLACK_PAWN.
        return ordinal() >= BLACK_PAWN.ordinal();
    }

    public boolean sameColor(ChessPiece other) {
        // If either square is empty, the result is false, and the same holds in enemyOf.
        return !this.isEmpty() && !other.isEmpty() && this.isWhite() == other.isWhite();
    }

    public boolean enemyOf(ChessPiece other) {
        return !this.isEmpty() && !other.isEmpty() && this.isWhite() != other.isWhite();
    }

    public boolean isPawn() {
        return this == WHITE_PAWN || this == BLACK_PAWN;
    }

    public boolean isKnight() {
        return this == WHITE_KNIGHT || this == BLACK_KNIGHT;
    }

    public boolean isBishop() {
        return this == WHITE_BISHOP || this == BLACK_BISHOP;
    }

    public boolean isRook() {
        return this == WHITE_ROOK || this == BLACK_ROOK;
    }

    public boolean isQueen() {
        return this == WHITE_QUEEN || this == BLACK_QUEEN;
    }

    public boolean isKing() {
        return this == WHITE_KING || this == BLACK_KING;
    }

    public byte toByte() {
        return (byte) this.ordinal();
    }

    public static ChessPiece fromByte(byte b) {
        var values = ChessPiece.values();
        // Any byte outside 0..12, including a negative one, decodes to EMPTY instead of throwing.
        if (b < 0 || b >= values.length) return EMPTY;
        return values[b];
    }

    public ChessPiece promoted(int promo) {
        // Non-pawns are returned unchanged whatever the code is.
        if (!isPawn()) return this;
        boolean white = this.isWhite();
        return switch (promo) {
            case 1 -> white ? WHITE_QUEEN : BLACK_QUEEN;
            case 2 -> white ? WHITE_ROOK : BLACK_ROOK;
            case 3 -> white ? WHITE_BISHOP : BLACK_BISHOP;
            case 4 -> white ? WHITE_KNIGHT : BLACK_KNIGHT;
            // Any unknown code falls back to a queen, so promo 9 on BLACK_PAWN gives BLACK_QUEEN.
            default -> white ? WHITE_QUEEN : BLACK_QUEEN;
        };
    }
}
