package com.elnera.elnera_games.program;

/**
 * Polymorphic player driving a {@link TicTacToeGame}. Subclasses express where the
 * moves come from (a real {@link net.minecraft.server.level.ServerPlayer} or an AI).
 */
public abstract class Controller {
    /**
     * Stays NONE until the game rolls symbols in join.
     */
    protected Symbol symbol = Symbol.NONE;
    protected TicTacToeGame game;

    public abstract boolean isPlaying();

    public abstract String getName();

    public abstract boolean isHuman();

    /**
     * These default hooks do nothing, so a subclass overrides only what it needs. AI controllers
     * receive no pushes.
     */
    public void tick() { }

    public void pushBoardUpdate() { }

    public void pushGameStart(Symbol yourSymbol, String opponentName, long animationSeed) { }

    public void pushMatchmaking(byte status) { }

    public Symbol getSymbol() { return symbol; }

    public void setSymbol(Symbol s) { this.symbol = s; }

    public void setGame(TicTacToeGame g) { this.game = g; }

    public TicTacToeGame getGame() { return game; }
}
