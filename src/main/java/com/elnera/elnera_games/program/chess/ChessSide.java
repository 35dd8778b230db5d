/*
 * Names the two colours: the byte form is 0 for WHITE and 1 for BLACK, and fromByte reads any byte
 * other than 1 as WHITE.
 */
package com.elnera.elnera_games.program.chess;

public enum ChessSide {
    WHITE,
    BLACK;

    public boolean isWhite() {
        return this == WHITE;
    }

    public ChessSide opposite() {
        return this == WHITE ? BLACK : WHITE;
    }

    public byte toByte() {
        return (byte) this.ordinal();
    }

    public static ChessSide fromByte(byte b) {
        return b == 1 ? BLACK : WHITE;
    }
}
