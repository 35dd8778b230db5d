/*
 * Marks a board cell or side. The wire byte is the ordinal, so NONE=0, X=1 and O=2, and fromByte
 * maps any other byte, such as 3, back to NONE.
 */
package com.elnera.elnera_games.program;

public enum Symbol {
    NONE,
    X,
    O;

    public byte toByte() { return (byte) ordinal(); }

    public static Symbol fromByte(byte b) {
        Symbol[] vs = values();
        if (b < 0 || b >= vs.length) return NONE;
        return vs[b];
    }

    public Symbol opposite() {
        return switch (this) {
            case X -> O;
            case O -> X;
            default -> NONE;
        };
    }

    public char glyph() {
        return switch (this) {
            case X -> 'X';
            case O -> 'O';
            default -> ' ';
        };
    }
}
