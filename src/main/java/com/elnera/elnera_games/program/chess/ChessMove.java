package com.elnera.elnera_games.program.chess;

/**
 * A move from one square to another. promotion is 0 for none, or 1 to 4 for queen, rook, bishop
 * and knight.
 */
public record ChessMove(int fromX, int fromY, int toX, int toY, int promotion) {

    /** All four coordinates are on the board; coordinates from a packet may be anything in 0..255. */
    public boolean isInBounds() {
        return ChessBoard.inBounds(fromX, fromY) && ChessBoard.inBounds(toX, toY);
    }
}
