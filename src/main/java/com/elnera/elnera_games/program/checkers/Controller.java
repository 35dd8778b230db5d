/*
 * Base for one seat in a game: it holds the seat's side and game, and its start, board and
 * matchmaking pushes do nothing unless a subclass overrides them.
 */
package com.elnera.elnera_games.program.checkers;

public abstract class Controller {

    protected Side side = Side.WHITE;
    protected CheckersGame game;

    public abstract boolean isPlaying();
    public abstract String getName();
    public abstract boolean isHuman();

    public void tick() {}
    public void pushBoardUpdate() {}
    public void pushGameStart(Side mySide, String opponentName) {}
    public void pushMatchmaking(byte status) {}

    public Side getSide() { return side; }
    public void setSide(Side s) { this.side = s; }
    public void setGame(CheckersGame g) { this.game = g; }
    public CheckersGame getGame() { return game; }
}
