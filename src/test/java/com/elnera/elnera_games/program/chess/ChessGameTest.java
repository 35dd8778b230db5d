/*
 * Drives ChessGame with two stub controllers through applyValidatedMove and reads the outcome with
 * isFinished and statusByteFor. start builds a fresh game, finds which controller the game made
 * white, and, when cells are given, overwrites the board with that position, so every case begins
 * from a known side and board.
 */
package com.elnera.elnera_games.program.chess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** How a game ends: checkmate, stalemate, the fifty-move rule and insufficient material. */
class ChessGameTest {
    private ChessGame game;
    private ChessController white;
    private ChessController black;

    /** Two players in a new game; the cells, when given, replace the starting position. */
    private void start(String cells) {
        ChessController a = player();
        game = new ChessGame(a);
        game.join(player());
        // The game assigns sides itself, so white is found from the host's side.
        white = a.getSide() == ChessSide.WHITE ? a : game.other(a);
        black = game.other(white);
        if (cells == null) return;
        ChessBoard set = ChessBoardTest.board(cells, 0);
        for (int i = 0; i < 64; i++) game.board().set(i % 8, i / 8, set.get(i % 8, i / 8));
    }

    private static ChessController player() {
        return new ChessController() {
            @Override public boolean isPlaying() { return true; }
            @Override public String getName() { return "p"; }
            @Override public boolean isHuman() { return true; }
        };
    }

    private boolean move(ChessController who, int fromX, int fromY, int toX, int toY) {
        return game.applyValidatedMove(who, new ChessMove(fromX, fromY, toX, toY, 0));
    }

    @Test
    void checkmateAndStalemateEndTheGame() {
        start(null);
        // Black moving first is refused; white then opens and the fool's mate follows, ending with
        // the queen from 3,0 to 7,4.
        assertFalse(move(black, 4, 1, 4, 3));
        assertTrue(move(white, 5, 6, 5, 5));
        assertTrue(move(black, 4, 1, 4, 3));
        assertTrue(move(white, 6, 6, 6, 4));
        assertTrue(move(black, 3, 0, 7, 4));
        assertTrue(game.isFinished());
        assertEquals(ChessGame.STATUS_LOSE, game.statusByteFor(white));
        assertEquals(ChessGame.STATUS_WIN, game.statusByteFor(black));
        assertFalse(move(white, 0, 6, 0, 5));

        start("k......." + "........" + ".K......" + "................................" + "..Q.....");
        assertTrue(move(white, 2, 7, 2, 1));
        assertTrue(game.isFinished());
        assertEquals(ChessGame.STATUS_DRAW, game.statusByteFor(black));
    }

    @Test
    void fiftyMovesAndDeadPositionsAreDraws() {
        start(null);
        // Each row is one knight hop: white shuttles between 6,7 and 5,5 and black between 6,0 and
        // 5,2, so no pawn moves and nothing is taken.
        int[][] knights = {{6, 7, 5, 5}, {6, 0, 5, 2}, {5, 5, 6, 7}, {5, 2, 6, 0}};
        for (int i = 0; i < 100; i++) {
            // The position repeats every four half moves, so passing this for all 100 shows that
            // repetition alone does not end this game; the draw comes only after the hundredth.
            assertFalse(game.isFinished(), "finished after " + i + " half moves");
            int[] k = knights[i % 4];
            assertTrue(move(i % 2 == 0 ? white : black, k[0], k[1], k[2], k[3]));
        }
        assertEquals(ChessGame.STATUS_DRAW, game.statusByteFor(white));

        start(".......k" + "........" + "........" + "......r." + "........" + ".....N.." + "........" + "K.......");
        // The knight takes the rook, leaving a king and knight against a bare king.
        assertTrue(move(white, 5, 5, 6, 3));
        assertEquals(ChessGame.STATUS_DRAW, game.statusByteFor(white));
        // Two minor pieces, even on opposite sides, still play on.
        game.board().set(0, 0, ChessPiece.BLACK_BISHOP);
        assertFalse(game.board().isInsufficientMaterial());
    }
}
