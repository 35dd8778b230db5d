package com.elnera.elnera_games.program.chess;

import net.minecraft.util.RandomSource;

public class ChessGame {


    // match results
    public static final byte STATUS_PLAYING = 0;
    public static final byte STATUS_WIN = 1;
    public static final byte STATUS_LOSE = 2;
    public static final byte STATUS_DRAW = 3;

    private final RandomSource random = RandomSource.create();
    private final ChessBoard board = ChessBoard.initial();
    private final ChessController host;
    private ChessController opponent;

    private boolean started;
    private boolean finished;
    private ChessSide currentTurn = ChessSide.WHITE; // white always starts
    private ChessSide winner; // null = draw or no result yet

    public ChessGame(ChessController host) {
        this.host = host;
        this.host.setGame(this);
    }

    public ChessController getHost() { return host; }
    public ChessController getOpponent() { return opponent; }

    public boolean isStarted() { return started; }
    public boolean isFinished() { return finished; }
    public ChessSide currentTurn() { return currentTurn; }
    public ChessSide winner() { return winner; }
    public ChessBoard board() { return board; }

    public ChessController other(ChessController c) {
        return c == host ? opponent : host;
    }

    // adds the second controller and starts the game
    public void join(ChessController joiner) {
        // Only the first joiner is accepted; later calls are ignored.
        if (this.opponent != null) return;
        this.opponent = joiner;
        joiner.setGame(this);

        // choose side
        boolean hostIsWhite = random.nextBoolean();
        host.setSide(hostIsWhite ? ChessSide.WHITE : ChessSide.BLACK);
        opponent.setSide(hostIsWhite ? ChessSide.BLACK : ChessSide.WHITE);

        started = true;
        currentTurn = ChessSide.WHITE;

        // notify both sides on startup
        host.pushGameStart(host.getSide(), opponent.getName());
        opponent.pushGameStart(opponent.getSide(), host.getName());

        host.pushBoardUpdate();
        opponent.pushBoardUpdate();

        // An AI that drew white gets its first move scheduled here.
        maybeScheduleAi();
    }

    // validate and apply a move submitted by a controller to the canonical board,
    // then push board updates and schedule the AI as necessary
    public boolean applyValidatedMove(ChessController who, ChessMove m) {
        if (!started || finished) return false;
        if (who.getSide() != currentTurn) return false;
        boolean white = currentTurn.isWhite();
        // A rejected move leaves the turn and game state unchanged.
        if (!board.applyMove(m, white)) return false;

        // move accepted switch turns
        currentTurn = currentTurn.opposite();

        // This runs after the turn switch, so it tests the side now to move.
        evaluateGameOver();

        // push the new board to both controllers
        host.pushBoardUpdate();
        if (opponent != null) opponent.pushBoardUpdate();

        // A finished game schedules no further AI move.
        if (!finished) maybeScheduleAi();
        return true;
    }

    private void evaluateGameOver() {
        boolean whiteToMove = currentTurn.isWhite();
        // No legal moves means checkmate if in check, otherwise stalemate. This is checked before
        // the fifty move and material draws.
        if (board.legalMoves(whiteToMove).isEmpty()) {
            finished = true;
            if (board.isInCheck(whiteToMove)) {
                winner = currentTurn.opposite();
            } else {
                winner = null;
            }
            return;
        }
        if (board.isFiftyMoveDraw() || board.isInsufficientMaterial()) {
            finished = true;
            winner = null;
        }
    }

    // if it's the turn of an AI controller, schedule its move
    private void maybeScheduleAi() {
        if (host instanceof ChessAiController hostAi && hostAi.getSide() == currentTurn) {
            hostAi.scheduleMove();
        }
        if (opponent instanceof ChessAiController opponentAi && opponentAi.getSide() == currentTurn) {
            opponentAi.scheduleMove();
        }
    }

    public void update() {
        host.tick();
        if (opponent != null) opponent.tick();
    }

    // status of the match from a controller's point of view
    public byte statusByteFor(ChessController viewer) {
        if (!finished) return STATUS_PLAYING;
        if (winner == null) return STATUS_DRAW;
        // A draw leaves winner null, so both sides read STATUS_DRAW.
        return winner == viewer.getSide() ? STATUS_WIN : STATUS_LOSE;
    }
}
