package com.elnera.elnera_games.program;

import net.minecraft.util.RandomSource;

/**
 * A TTT match. Owns one host {@link Controller} and an optional opponent. Which side
 * plays X is rolled with a {@link RandomSource}; X always moves first.
 *
 * <p>Lifecycle:</p>
 * <ul>
 *   <li>Created with only a host. {@link #isStarted()} is false.</li>
 *   <li>{@link #join(Controller)} is called with the second side. Symbols are rolled;
 *       {@link #isStarted()} becomes true.</li>
 *   <li>Moves flow through {@link #applyMove}. When the board resolves, {@link #isFinished()}
 *       is true.</li>
 * </ul>
 *
 * <p>{@link #update()} ticks each controller. AI controllers are scheduled through
 * {@link AiController#scheduleMove()} so their moves are delayed.</p>
 */
public class TicTacToeGame {
    public static final byte STATUS_PLAYING = 0;
    public static final byte STATUS_WIN = 1;
    public static final byte STATUS_LOSE = 2;
    public static final byte STATUS_DRAW = 3;

    private final RandomSource random = RandomSource.create();
    /**
     * Nine cells in row-major order: 0–2 top, 3–5 middle, 6–8 bottom. The constructor fills them
     * with NONE.
     */
    private final Symbol[] board = new Symbol[9];
    private final Controller host;
    private Controller opponent;

    private boolean started = false;
    private boolean finished = false;
    private Symbol currentTurn = Symbol.X;
    private Symbol winner = Symbol.NONE;
    private long animationSeed;

    public TicTacToeGame(Controller host) {
        this.host = host;
        host.setGame(this);
        for (int i = 0; i < board.length; i++) board[i] = Symbol.NONE;
    }

    public Controller getHost() { return host; }

    public Controller getOpponent() { return opponent; }

    public boolean isStarted() { return started; }

    public boolean isFinished() { return finished; }

    public Symbol currentTurn() { return currentTurn; }

    public Symbol winner() { return winner; }

    public Symbol[] board() { return board; }

    /**
     * Returns null when neither side holds s. Before join the host still holds NONE, so a query
     * for NONE returns the host.
     */
    public Controller controllerFor(Symbol s) {
        if (host.getSymbol() == s) return host;
        if (opponent != null && opponent.getSymbol() == s) return opponent;
        return null;
    }

    public Controller other(Controller c) {
        // Any controller that is not the host maps to the host, including one outside this game.
        return c == host ? opponent : host;
    }

    /** Joins the second side. Which side plays X is rolled with {@link #random}. */
    public void join(Controller joiner) {
        // A second join is ignored, so symbols and the seed are rolled only once.
        if (opponent != null) return;
        opponent = joiner;
        joiner.setGame(this);

        // Roll who's X. 50/50; X always moves first.
        boolean hostIsX = random.nextBoolean();
        host.setSymbol(hostIsX ? Symbol.X : Symbol.O);
        opponent.setSymbol(hostIsX ? Symbol.O : Symbol.X);

        // Both sides receive this same seed.
        animationSeed = random.nextLong();
        started = true;
        // Set to X so that whichever side rolled X moves first.
        currentTurn = Symbol.X;

        // Each side is told its own symbol and the other's name before either side gets a board.
        host.pushGameStart(host.getSymbol(), opponent.getName(), animationSeed);
        opponent.pushGameStart(opponent.getSymbol(), host.getName(), animationSeed);
        host.pushBoardUpdate();
        opponent.pushBoardUpdate();
        // If an AI rolled X, its delayed first move is scheduled here.
        maybeScheduleAi();
    }

    /** Returns true if the move was accepted. Out of turn / occupied / finished → false. */
    public boolean applyMove(Controller who, int idx) {
        if (finished || !started) return false;
        // currentTurn is only ever X or O, so a controller still on NONE is rejected too.
        if (who.getSymbol() != currentTurn) return false;
        if (idx < 0 || idx >= 9 || board[idx] != Symbol.NONE) return false;

        board[idx] = who.getSymbol();
        // evaluate runs before the turn flips, so after a finishing move currentTurn stays with
        // the side that made it.
        evaluate();
        if (!finished) {
            currentTurn = currentTurn.opposite();
        }
        host.pushBoardUpdate();
        if (opponent != null) opponent.pushBoardUpdate();
        // No AI move is scheduled once the game has ended.
        if (!finished) maybeScheduleAi();
        return true;
    }

    private void maybeScheduleAi() {
        if (host instanceof AiController ai && ai.getSymbol() == currentTurn) {
            ai.scheduleMove();
        }
        if (opponent instanceof AiController ai && ai.getSymbol() == currentTurn) {
            ai.scheduleMove();
        }
    }

    /**
     * A completed line is checked before a full board, so a win on the last square counts as a
     * win, not a draw.
     */
    private void evaluate() {
        int[][] lines = {
                {0, 1, 2}, {3, 4, 5}, {6, 7, 8},
                {0, 3, 6}, {1, 4, 7}, {2, 5, 8},
                {0, 4, 8}, {2, 4, 6},
        };
        for (int[] line : lines) {
            Symbol a = board[line[0]];
            if (a != Symbol.NONE && a == board[line[1]] && a == board[line[2]]) {
                winner = a;
                finished = true;
                return;
            }
        }
        boolean any = false;
        for (Symbol s : board) if (s == Symbol.NONE) { any = true; break; }
        if (!any) {
            finished = true;
            winner = Symbol.NONE;
        }
    }

    /**
     * Per-tick game-side hook. Ticks each controller, which drives AI moves
     * (controllers manage their own cooldowns).
     */
    public void update() {
        host.tick();
        if (opponent != null) opponent.tick();
    }

    public byte[] boardBytes() {
        byte[] out = new byte[9];
        for (int i = 0; i < 9; i++) out[i] = board[i].toByte();
        return out;
    }

    /**
     * Status byte for a given viewer — describes how the game ended
     * from <em>their</em> perspective, not from board state alone.
     */
    public byte statusByteFor(Controller viewer) {
        // Example: if X wins, X's controller gets WIN (1) and O's gets LOSE (2). A full board with
        // no line gives both sides DRAW (3).
        if (!finished) return STATUS_PLAYING;
        if (winner == Symbol.NONE) return STATUS_DRAW;
        if (winner == viewer.getSymbol()) return STATUS_WIN;
        return STATUS_LOSE;
    }
}
