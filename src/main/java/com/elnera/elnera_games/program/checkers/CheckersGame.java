/*
 * Runs one two-player checkers match between a host and an opponent Controller, each of which is
 * handed the game through setGame. join pairs the two players, picks their sides at random and
 * starts play with white to move. applyValidatedMove then checks each step against the board.
 * While a capture chain continues, the same side keeps moving; otherwise the turn passes and the
 * game checks for a win, loss or draw. After each accepted step both controllers get a board push,
 * and, unless the game has ended, an AI controller whose side is to move is asked to schedule its
 * move; update forwards ticks to both controllers.
 */
package com.elnera.elnera_games.program.checkers;

import net.minecraft.util.RandomSource;

/**
 * Single-instance game state. Drives moves, enforces turn order, captures and forcing chains,
 * and asks AI controllers to schedule when it's their turn.
 */
public class CheckersGame {

    public static final byte STATUS_PLAYING = 0;
    public static final byte STATUS_WIN = 1;
    public static final byte STATUS_LOSE = 2;
    public static final byte STATUS_DRAW = 3;

    /**
     * Used only to decide which controller plays white.
     */
    private final RandomSource random = RandomSource.create();

    private final CheckersBoard board = CheckersBoard.initial();

    private final Controller host;
    private Controller opponent;
    private boolean started;
    private boolean finished;
    private Side currentTurn = Side.WHITE;
    private Side winner;

    /** Forced piece for a chain capture (-1 = no forced piece). */
    private int chainX = -1;
    /**
     * Both chain coordinates are always set together and reset to -1 together in
     * applyValidatedMove.
     */
    private int chainY = -1;

    /** Number of plies since the last capture or man-move; if it climbs too high we draw. */
    private int idlePlies = 0;
    /**
     * Example: 30 steps in a row by kings without a capture end the game as a draw, but only when
     * the count is checked at the end of a turn.
     */
    private static final int DRAW_IDLE_PLIES = 30;

    public CheckersGame(Controller host) {
        this.host = host;
        host.setGame(this);
    }

    public Controller getHost() { return host; }
    public Controller getOpponent() { return opponent; }
    public boolean isStarted() { return started; }
    public boolean isFinished() { return finished; }
    public Side currentTurn() { return currentTurn; }
    public Side winner() { return winner; }
    public CheckersBoard board() { return board; }
    public int chainX() { return chainX; }
    public int chainY() { return chainY; }

    public Controller other(Controller c) { return c == host ? opponent : host; }

    public void join(Controller joiner) {
        // A second join is ignored, so a game never changes its opponent once one has joined.
        if (opponent != null) return;
        opponent = joiner;
        joiner.setGame(this);
        boolean hostIsWhite = random.nextBoolean();
        host.setSide(hostIsWhite ? Side.WHITE : Side.BLACK);
        opponent.setSide(hostIsWhite ? Side.BLACK : Side.WHITE);
        started = true;
        // White always moves first, whichever controller drew it, so when an AI got white the
        // maybeScheduleAi call below starts it.
        currentTurn = Side.WHITE;
        host.pushGameStart(host.getSide(), opponent.getName());
        opponent.pushGameStart(opponent.getSide(), host.getName());
        host.pushBoardUpdate();
        opponent.pushBoardUpdate();
        maybeScheduleAi();
    }

    /**
     * Apply a move. Returns true on success; rejects it if the game isn't running, it isn't
     * `who`'s turn, or the move is illegal.
     */
    public boolean applyValidatedMove(Controller who, CheckersMove m) {
        if (!started || finished) return false;
        if (who.getSide() != currentTurn) return false;
        // The chain coordinates also go to the legality check; they are -1 when no chain is
        // running.
        if (!board.isLegal(m, currentTurn.isWhite(), chainX, chainY)) return false;

        // This is read before applyStep, so a move by a man resets the idle count even if the step
        // changes that square.
        Piece moverBefore = board.get(m.fromX(), m.fromY());
        boolean wasMan = moverBefore.isMan();
        boolean captured = board.applyStep(m);

        // applyStep's result is used as "this step captured". Example: a king step without a
        // capture raises idlePlies from 5 to 6, while any capture or man step sets it back to 0.
        if (captured || wasMan) idlePlies = 0; else idlePlies++;

        // The chain continues only when this step captured and another capture is open from the
        // landing square; this branch runs no game-over check.
        if (captured && board.canCaptureFrom(m.toX(), m.toY())) {
            // chain continues
            chainX = m.toX();
            chainY = m.toY();
            // turn stays — same player must continue
            host.pushBoardUpdate();
            if (opponent != null) opponent.pushBoardUpdate();
            maybeScheduleAi();
            return true;
        }

        // turn ends
        chainX = -1;
        chainY = -1;
        currentTurn = currentTurn.opposite();
        // This runs after the turn switch, so isStuck tests the side now due to move, and if that
        // side cannot move, the side that just moved wins.
        evaluateGameOver();
        host.pushBoardUpdate();
        if (opponent != null) opponent.pushBoardUpdate();
        // No AI is scheduled once the game has a result.
        if (!finished) maybeScheduleAi();
        return true;
    }

    private void evaluateGameOver() {
        int whites = board.countWhite();
        int blacks = board.countBlack();
        // The checks run in order: no white pieces, no black pieces, a stuck side, then the idle
        // draw, so a win by elimination or blocking takes precedence over a draw reached on the
        // same step.
        if (whites == 0) { finished = true; winner = Side.BLACK; return; }
        if (blacks == 0) { finished = true; winner = Side.WHITE; return; }
        if (board.isStuck(currentTurn.isWhite())) {
            finished = true;
            winner = currentTurn.opposite();
            return;
        }
        if (idlePlies >= DRAW_IDLE_PLIES) {
            finished = true;
            winner = null;
        }
    }

    private void maybeScheduleAi() {
        // Both seats are checked, since either the host or the opponent may be an AI.
        if (host instanceof AiController ai && ai.getSide() == currentTurn) ai.scheduleMove();
        if (opponent instanceof AiController ai && ai.getSide() == currentTurn) ai.scheduleMove();
    }

    public void update() {
        host.tick();
        if (opponent != null) opponent.tick();
    }

    /** Status used when notifying a viewer. */
    public byte statusByteFor(Controller viewer) {
        // Example: if the winner is WHITE and the viewer is BLACK, the result is STATUS_LOSE; a
        // finished game with a null winner is a draw for both players.
        if (!finished) return STATUS_PLAYING;
        if (winner == null) return STATUS_DRAW;
        return winner == viewer.getSide() ? STATUS_WIN : STATUS_LOSE;
    }
}
