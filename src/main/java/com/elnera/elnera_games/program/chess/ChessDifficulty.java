/*
 * Pairs each difficulty with the search depth given to ChessBot and a one-byte code.
 */
package com.elnera.elnera_games.program.chess;

public enum ChessDifficulty {
    EASY(2),
    MEDIUM(3),
    HARD(4),
    IMPOSSIBLE(5);

    public final int depth;

    ChessDifficulty(int depth) {
        this.depth = depth;
    }

    public byte toByte() { return (byte) ordinal(); }

    public static ChessDifficulty fromByte(byte b) {
        ChessDifficulty[] v = values();
        // Codes outside 0 to 3 decode as MEDIUM.
        if (b < 0 || b >= v.length) return MEDIUM;
        return v[b];
    }
}
