/*
 * Plays checkers for the computer side. Each tick, once it is this side's turn and a move has been
 * scheduled, it counts down a short delay. It then asks CheckersBot for a move, passing the chain
 * square so multi-jumps continue, and applies the move through the game.
 */
package com.elnera.elnera_games.program.checkers;

public class AiController extends Controller {
    /** Delay between AI moves so the human has time to see them happen. */
    private static final int MOVE_DELAY_TICKS = 12;

    private final CheckersBot bot;
    private final Difficulty difficulty;
    /**
     * -1 means no move is scheduled; scheduleMove sets it to 12 and tick counts it down.
     */
    private int moveCooldown = -1;

    public AiController() {
        this(Difficulty.MEDIUM);
    }

    public AiController(Difficulty difficulty) {
        this.difficulty = difficulty;
        this.bot = new CheckersBot(difficulty.depth);
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    @Override
    public boolean isPlaying() {
        return true; // AI is always ready
    }

    @Override
    public String getName() {
        return "Computer";
    }

    @Override
    public boolean isHuman() {
        return false;
    }

    public void scheduleMove() {
        this.moveCooldown = MOVE_DELAY_TICKS;
    }

    @Override
    public void tick() {
        if (game == null) return;
        if (game.isFinished()) return;
        if (game.currentTurn() != side) return;
        if (moveCooldown < 0) return;
        // Example: after scheduleMove, ticks that see 12 down to 1 return early. The 13th tick
        // sees 0, the decrement leaves -1, and the move is played. So each schedule yields one
        // move.
        if (moveCooldown-- > 0) return;

        CheckersMove m = bot.chooseMove(
                game.board(),
                side == Side.WHITE,
                game.chainX(),
                game.chainY()
        );
        // The cooldown is already -1 here, so no retry happens until scheduleMove is called again.
        if (m == null) return;
        game.applyValidatedMove(this, m);
    }
}
