/*
 * Drives a computer player: the game calls scheduleMove when it becomes this side's turn, which
 * arms a tick countdown. Each tick counts it down, then the bot searches the board at the
 * difficulty's depth and submits its pick through the game's move validation.
 */
package com.elnera.elnera_games.program.chess;

public class ChessAiController extends ChessController {
    // delay in ticks between the AI move being scheduled and executing it
    private static final int MOVE_DELAY_TICKS = 14;

    private final ChessBot bot;
    private final ChessDifficulty difficulty;
    /**
     * Is -1 when no move is pending and counts down after scheduleMove; no countdown runs while it
     * is negative.
     */
    private int moveCooldown = -1;

    public ChessAiController() {
        this(ChessDifficulty.MEDIUM);
    }

    public ChessAiController(ChessDifficulty difficulty) {
        this.difficulty = difficulty;
        this.bot = new ChessBot(difficulty.depth);
    }

    public ChessDifficulty getDifficulty() { return difficulty; }

    @Override public boolean isPlaying() { return true; }
    @Override public String getName() { return "Computer"; }
    @Override public boolean isHuman() { return false; }

    public void scheduleMove() {
        moveCooldown = MOVE_DELAY_TICKS;
    }

    @Override
    public void tick() {
        if (game == null || game.isFinished()) return;
        if (game.currentTurn() != side) return;
        if (moveCooldown < 0) return; // no move scheduled
        // Starting from 14, the move fires on the 15th tick after scheduling, and the counter is
        // left at -1, so the bot does not move again until it is rescheduled.
        if (moveCooldown-- > 0) return;

        ChessMove m = bot.chooseMove(game.board(), side == ChessSide.WHITE);
        if (m == null) return;
        game.applyValidatedMove(this, m);
    }
}
