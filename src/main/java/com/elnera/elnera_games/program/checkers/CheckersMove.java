package com.elnera.elnera_games.program.checkers;

/**
 * One step of a piece, from one square to another. A capture spans two or more squares; a flying
 * king may land several squares past its victim.
 */
public record CheckersMove(int fromX, int fromY, int toX, int toY) {

    /** Unit step along x, so a walk from the start square reaches the target one square at a time. */
    public int signX() {
        return Integer.signum(toX - fromX);
    }

    public int signY() {
        return Integer.signum(toY - fromY);
    }

    /** All four coordinates are on the board; coordinates from a packet may be anything in 0..255. */
    public boolean isInBounds() {
        return CheckersBoard.inBounds(fromX, fromY) && CheckersBoard.inBounds(toX, toY);
    }
}
