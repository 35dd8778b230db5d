package com.elnera.elnera_games.program.chess;

public abstract class ChessController{
    /**
     * This stays WHITE until ChessGame.join assigns the real side.
     */
    protected ChessSide side = ChessSide.WHITE; // to be assigned by game
    /**
     * This is null until ChessGame calls setGame, so tick code must check it first.
     */
    protected ChessGame game;

    public abstract boolean isPlaying();
    public abstract String getName();
    public abstract boolean isHuman();

    // called on every game update, e.g. to fire AI moves
    public void tick() {}

    // push the current board state to this controller.
    // no-op by default
    public void pushBoardUpdate() {}

    // called when the game starts with this controller's side and the opponent's name
    public void pushGameStart(ChessSide mySide, String opponentName) {}

    // matchmaking status updates
    public void pushMatchmaking(byte status) {}

    public ChessSide getSide() { return side; }
    public void setSide(ChessSide newSide) { this.side = newSide; }

    public void setGame(ChessGame newGame) { this.game = newGame; }
    public ChessGame getGame() { return game; }
}
