/*
 * Tests TicTacToeGame's rules directly, without a world. A Side controller that always reports it
 * is playing and human stands in for each player. game() creates a match with a host and lets a
 * second side join, and play alternates moves from X and its opponent, asserting each is accepted.
 * The tests cover all eight lines, draws, wins on the last square, turn order and the moves the
 * game refuses.
 */
package com.elnera.elnera_games.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules of one Tic Tac Toe match: lines, draw, turn order and each side's own result. */
class TicTacToeGameTest {
    static class Side extends Controller {
        @Override public boolean isPlaying() { return true; }
        @Override public String getName() { return "side"; }
        @Override public boolean isHuman() { return true; }
    }

    private Side host;
    private Side joiner;

    private TicTacToeGame game() {
        host = new Side();
        joiner = new Side();
        TicTacToeGame game = new TicTacToeGame(host);
        // The joiner takes the symbol the host does not hold.
        game.join(joiner);
        return game;
    }

    /** Plays the cells in order, X first, each move accepted; returns the side holding X. */
    private Controller play(TicTacToeGame game, int... cells) {
        Controller x = game.controllerFor(Symbol.X);
        for (int i = 0; i < cells.length; i++) {
            // X moves on even indexes and its opponent on odd ones, so a refused move fails with
            // its index.
            assertTrue(game.applyMove(i % 2 == 0 ? x : game.other(x), cells[i]), "move " + i);
        }
        return x;
    }

    @Test
    void everyLineWinsForItsSideAndEachViewerSeesTheirOwnResult() {
        int[][] lines = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {0, 3, 6}, {1, 4, 7}, {2, 5, 8}, {0, 4, 8}, {2, 4, 6}};
        for (int[] line : lines) {
            TicTacToeGame game = game();
            int[] fill = new int[2];
            // Picks O's two moves as the lowest cells outside the line. For example, line {0, 1,
            // 2} gives 3 and 4, and two O marks can never form a line.
            for (int c = 0, n = 0; n < 2; c++) {
                if (c != line[0] && c != line[1] && c != line[2]) fill[n++] = c;
            }
            Controller x = play(game, line[0], fill[0], line[1], fill[1], line[2]);
            assertTrue(game.isFinished());
            assertEquals(Symbol.X, game.winner());
            assertEquals(TicTacToeGame.STATUS_WIN, game.statusByteFor(x));
            assertEquals(TicTacToeGame.STATUS_LOSE, game.statusByteFor(game.other(x)));
            // Any move after the end is refused, even on a free cell by the side whose turn it
            // would be.
            assertFalse(game.applyMove(game.other(x), List.of(game.board()).indexOf(Symbol.NONE)), "after the end");
        }
        // O completes 2-4-6.
        TicTacToeGame game = game();
        // X takes 0, 1 and 8 without a line, and O completes 2-4-6 on the sixth move.
        Controller x = play(game, 0, 2, 1, 4, 8, 6);
        assertEquals(Symbol.O, game.winner());
        assertEquals(TicTacToeGame.STATUS_LOSE, game.statusByteFor(x));
        assertEquals(TicTacToeGame.STATUS_WIN, game.statusByteFor(game.other(x)));
    }

    @Test
    void aFullBoardWithoutLineIsADrawButALineOnTheLastSquareWins() {
        TicTacToeGame game = game();
        // X holds 0, 2, 3 and 7, and O holds 1, 4, 5 and 6; with neither side holding a line, play
        // goes on.
        Controller x = play(game, 0, 1, 2, 4, 3, 5, 7, 6);
        assertFalse(game.isFinished());
        assertEquals(TicTacToeGame.STATUS_PLAYING, game.statusByteFor(x));
        // X's fifth mark, on 8, fills the board without a line, so the game is a draw for both
        // sides.
        play(game, 8);
        assertTrue(game.isFinished());
        assertEquals(Symbol.NONE, game.winner());
        assertEquals(TicTacToeGame.STATUS_DRAW, game.statusByteFor(host));
        assertEquals(TicTacToeGame.STATUS_DRAW, game.statusByteFor(joiner));

        game = game();
        // This time X's last mark on 8 completes 2-5-8, so a full board with a line counts as a
        // win, not a draw.
        x = play(game, 0, 1, 2, 3, 5, 4, 7, 6, 8);
        assertEquals(Symbol.X, game.winner());
        assertEquals(TicTacToeGame.STATUS_WIN, game.statusByteFor(x));
    }

    @Test
    void xMovesFirstTurnsAlternateAndBadMovesAreRefused() {
        host = new Side();
        TicTacToeGame game = new TicTacToeGame(host);
        // A move before anyone joins is refused.
        assertFalse(game.applyMove(host, 4), "before anyone joined");
        joiner = new Side();
        game.join(joiner);
        Symbol hostSymbol = host.getSymbol();
        game.join(new Side());
        // A third side joining leaves the symbols alone.
        assertEquals(hostSymbol, host.getSymbol(), "a second join changes nothing");
        assertEquals(hostSymbol.opposite(), joiner.getSymbol());
        Controller x = game.controllerFor(Symbol.X);
        Controller o = game.other(x);

        assertFalse(game.applyMove(o, 4), "O before X");
        assertFalse(game.applyMove(new Side(), 4), "an outsider");
        // Cells are 0 to 8, so 9 and -1 are refused.
        assertFalse(game.applyMove(x, 9));
        assertFalse(game.applyMove(x, -1));
        assertTrue(game.applyMove(x, 4));
        assertEquals(Symbol.O, game.currentTurn());
        assertFalse(game.applyMove(x, 0), "X twice");
        assertFalse(game.applyMove(o, 4), "occupied");
        assertTrue(game.applyMove(o, 0));
        assertEquals(Symbol.X, game.currentTurn());
        assertEquals(Symbol.X, game.board()[4]);
        assertEquals(Symbol.O, game.board()[0]);
        // Only the two accepted moves changed the board, leaving seven cells empty.
        assertEquals(7, List.of(game.board()).stream().filter(s -> s == Symbol.NONE).count());
    }
}
