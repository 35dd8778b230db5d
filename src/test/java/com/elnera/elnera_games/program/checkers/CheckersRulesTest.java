/*
 * Checks the checkers rules on hand-built positions. game starts a CheckersGame with a stub Seat
 * as the white host and the given controller as black, empties the board and places the listed
 * pieces. move plays for whichever side is to move, so each check tests only the legality of the
 * move itself. The cases cover forced and chained captures, crowning and long king captures, the
 * idle-ply draw, the two ways to lose, and the computer finishing a capture chain.
 */
package com.elnera.elnera_games.program.checkers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The checkers rules a game rests on, on boards set up by hand; white (the host) moves first. */
class CheckersRulesTest {
    private static final class Seat extends Controller {
        @Override public boolean isPlaying() { return true; }
        @Override public String getName() { return "seat"; }
        @Override public boolean isHuman() { return true; }
    }

    /** A started game whose board holds only the pieces given as "w25" (white man at 2,5), "B07" and so on. */
    private static CheckersGame game(Controller black, String... pieces) {
        CheckersGame g = new CheckersGame(new Seat());
        g.join(black);
        g.getHost().setSide(Side.WHITE);
        black.setSide(Side.BLACK);
        // Cells are walked as x = i % 8 and y = i / 8, clearing the starting position before the
        // listed pieces go in.
        for (int i = 0; i < 64; i++) g.board().set(i % 8, i / 8, Piece.EMPTY);
        for (String p : pieces) {
            // The letter's place in "wWbB" plus one picks the Piece constant, so "W01" takes
            // values()[2] and lands at x 0, y 1.
            g.board().set(p.charAt(1) - '0', p.charAt(2) - '0', Piece.values()["wWbB".indexOf(p.charAt(0)) + 1]);
        }
        return g;
    }

    private static boolean move(CheckersGame g, int fx, int fy, int tx, int ty) {
        Controller mover = g.currentTurn() == Side.WHITE ? g.getHost() : g.getOpponent();
        return g.applyValidatedMove(mover, new CheckersMove(fx, fy, tx, ty));
    }

    @Test
    void capturesAreForcedAndAChainKeepsTheTurnForTheChainedPieceOnly() {
        CheckersGame g = game(new Seat(), "w25", "w07", "b34", "b54", "b16");
        // The man on 0,7 has no capture yet because its landing square 2,5 is occupied, so the
        // jump over 3,4 is the only legal move.
        assertEquals(List.of(new CheckersMove(2, 5, 4, 3)), g.board().legalMoves(true, -1, -1));
        assertFalse(move(g, 2, 5, 1, 4), "a quiet move while a capture exists");
        assertFalse(g.applyValidatedMove(g.getOpponent(), new CheckersMove(3, 4, 4, 5)), "black out of turn");

        assertTrue(move(g, 2, 5, 4, 3));
        assertEquals(Piece.EMPTY, g.board().get(3, 4));
        assertEquals(Side.WHITE, g.currentTurn());
        assertEquals(List.of(4, 3), List.of(g.chainX(), g.chainY()));
        // The first jump emptied 2,5, so this capture over 1,6 now exists, yet mid-chain only the
        // chained piece may move.
        assertFalse(move(g, 0, 7, 2, 5), "another piece's capture mid-chain");

        assertTrue(move(g, 4, 3, 6, 5), "a man captures backwards too");
        assertEquals(Piece.EMPTY, g.board().get(5, 4));
        assertEquals(Side.BLACK, g.currentTurn());
        assertEquals(-1, g.chainX());
    }

    @Test
    void aManOnTheFarRowIsKingedAndAKingCapturesFromAfar() {
        CheckersGame g = game(new Seat(), "w32", "b21", "b54", "b26");
        // White men advance toward y 0, so this jump over 2,1 ends on white's far row.
        assertTrue(move(g, 3, 2, 1, 0));
        assertEquals(Piece.WHITE_KING, g.board().get(1, 0));
        // Kinged mid-chain, it goes on as a flying king: the victim four squares away, two landings.
        assertEquals(List.of(new CheckersMove(1, 0, 6, 5), new CheckersMove(1, 0, 7, 6)),
                g.board().legalMoves(true, g.chainX(), g.chainY()));
        assertTrue(move(g, 1, 0, 7, 6));
        assertEquals(Piece.EMPTY, g.board().get(5, 4));
        assertEquals(List.of(Piece.WHITE_KING, 1), List.of(g.board().get(7, 6), g.board().countBlack()));

        assertTrue(move(g, 2, 6, 1, 7));
        assertEquals(Piece.BLACK_KING, g.board().get(1, 7));
        assertFalse(g.isFinished());
    }

    @Test
    void thirtyIdlePliesDrawButAManMoveStartsTheCountAgain() {
        CheckersGame g = game(new Seat(), "W01", "B76", "b05");
        for (int ply = 0; ply < 60; ply++) {
            // w and b say whether each king stands on its first shuttle square, which picks the
            // direction of its next hop.
            boolean w = g.board().get(0, 1).isKing(), b = g.board().get(7, 6).isKing();
            // At ply 29, black's turn, the man steps instead of the king: plies 0 to 28 are 29
            // idle plies, one short of thirty, and after the reset the thirty idle plies 30 to 59
            // end the game at ply 59 exactly.
            if (ply == 29) assertTrue(move(g, 0, 5, 1, 6));
            else if (ply % 2 == 0) assertTrue(move(g, w ? 0 : 1, w ? 1 : 0, w ? 1 : 0, w ? 0 : 1));
            else assertTrue(move(g, b ? 7 : 6, b ? 6 : 7, b ? 6 : 7, b ? 7 : 6));
            assertEquals(ply == 59, g.isFinished(), "ply " + ply);
        }
        assertEquals(CheckersGame.STATUS_DRAW, g.statusByteFor(g.getHost()));
        assertEquals(CheckersGame.STATUS_DRAW, g.statusByteFor(g.getOpponent()));
    }

    @Test
    void theGameEndsWhenASideHasNoPiecesOrNoMoves() {
        CheckersGame g = game(new Seat(), "w25", "b34");
        assertTrue(move(g, 2, 5, 4, 3));
        assertTrue(g.isFinished());
        assertEquals(CheckersGame.STATUS_WIN, g.statusByteFor(g.getHost()));
        assertEquals(CheckersGame.STATUS_LOSE, g.statusByteFor(g.getOpponent()));
        assertFalse(move(g, 4, 3, 3, 2), "a move after the end");

        // White walks into a corner, black closes it: white cannot move and loses.
        g = game(new Seat(), "w14", "b12", "b30");
        assertTrue(move(g, 1, 4, 0, 3));
        assertFalse(g.isFinished());
        // White's man on 0,3 has its forward square 1,2 held by black, and the jump over it lands
        // on 2,1, which this move has just taken.
        assertTrue(move(g, 3, 0, 2, 1));
        assertTrue(g.isFinished());
        assertEquals(Side.BLACK, g.winner());
        assertEquals(CheckersGame.STATUS_LOSE, g.statusByteFor(g.getHost()));
    }

    @Test
    void theComputerPlaysOutAChainItIsForcedInto() {
        AiController ai = new AiController(Difficulty.EASY);
        CheckersGame g = game(ai, "w23", "w34", "w76", "b01");
        // This step empties 2,3, forcing black's man on 0,1 to jump 1,2 onto 2,3 and then 3,4 onto
        // 4,5.
        assertTrue(move(g, 2, 3, 1, 2));
        // Forty updates give the computer time to play both jumps; the checks below need the whole
        // chain done and the turn back with white.
        for (int i = 0; i < 40; i++) g.update();
        assertEquals(Piece.BLACK_MAN, g.board().get(4, 5));
        assertEquals(1, g.board().countWhite());
        assertEquals(Side.WHITE, g.currentTurn());
    }
}
