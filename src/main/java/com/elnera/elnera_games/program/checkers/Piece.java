/*
 * Contents of one board square, encoded as the ordinal, so EMPTY is 0 and reordering the constants
 * changes the byte encoding.
 */
package com.elnera.elnera_games.program.checkers;

public enum Piece {
    EMPTY,
    WHITE_MAN,
    WHITE_KING,
    BLACK_MAN,
    BLACK_KING;

    public boolean isEmpty() { return this == EMPTY; }

    public boolean isWhite() { return this == WHITE_MAN || this == WHITE_KING; }

    public boolean isBlack() { return this == BLACK_MAN || this == BLACK_KING; }

    public boolean isKing() { return this == WHITE_KING || this == BLACK_KING; }

    public boolean isMan() { return this == WHITE_MAN || this == BLACK_MAN; }

    public boolean sameColor(Piece other) {
        // EMPTY has no colour, so it is never the same colour as, or an enemy of, any piece,
        // itself included.
        return (isWhite() && other.isWhite()) || (isBlack() && other.isBlack());
    }

    public boolean enemyOf(Piece other) {
        return (isWhite() && other.isBlack()) || (isBlack() && other.isWhite());
    }

    public Piece kinged() {
        return switch (this) {
            case WHITE_MAN -> WHITE_KING;
            case BLACK_MAN -> BLACK_KING;
            // Kings and EMPTY come back unchanged.
            default -> this;
        };
    }

    public byte toByte() { return (byte) ordinal(); }

    public static Piece fromByte(byte b) {
        Piece[] all = values();
        // Unknown bytes decode as an empty square.
        if (b < 0 || b >= all.length) return EMPTY;
        return all[b];
    }
}
