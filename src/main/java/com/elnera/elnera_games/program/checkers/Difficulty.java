/*
 * Bot difficulty levels, each with a depth value and sent as the ordinal; bytes outside 0..3
 * decode as MEDIUM.
 */
package com.elnera.elnera_games.program.checkers;

public enum Difficulty {
    EASY(2),
    MEDIUM(4),
    HARD(6),
    IMPOSSIBLE(8);

    public final int depth;

    Difficulty(int depth) {
        this.depth = depth;
    }

    public byte toByte() { return (byte) ordinal(); }

    public static Difficulty fromByte(byte b) {
        Difficulty[] all = values();
        if (b < 0 || b >= all.length) return MEDIUM;
        return all[b];
    }
}
