/*
 * Player colour; the byte is the ordinal, and decoding treats every byte except 1 as WHITE.
 */
package com.elnera.elnera_games.program.checkers;

public enum Side {
    WHITE,
    BLACK;

    public boolean isWhite() { return this == WHITE; }

    public Side opposite() { return this == WHITE ? BLACK : WHITE; }

    public byte toByte() { return (byte) ordinal(); }

    public static Side fromByte(byte b) { return b == 1 ? BLACK : WHITE; }
}
