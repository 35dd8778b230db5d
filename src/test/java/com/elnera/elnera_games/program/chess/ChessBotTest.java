/*
 * Calls the chess bot directly on boards built in code, at each difficulty's depth or at depth 2,
 * and checks its choice against the legal moves and against known best or losing moves.
 */
package com.elnera.elnera_games.program.chess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ChessBotTest {
    @Test
    void hardestBotPlaysALegalMoveAndLeavesItsBoardAlone() {
        ChessBoard b = ChessBoard.initial();
        b.applyMove(new ChessMove(4, 6, 4, 4, 0), true);
        byte[] before = b.toBytes();
        // Black is to move after white's king's pawn advance; the bytes taken before must match
        // those after, so the search has to leave the board as it found it.
        ChessMove m = new ChessBot(ChessDifficulty.IMPOSSIBLE.depth).chooseMove(b, false);
        assertTrue(b.legalMoves(false).contains(m), String.valueOf(m));
        assertArrayEquals(before, b.toBytes());
    }

    @Test
    void everyLevelMatesInOneRatherThanTakeTheQueen() {
        ChessBoard b = ChessBoardTest.board("......k." + ".....ppp" + "........" + "...p...." + "...q...."
                + "........" + ".B......" + "R......K", 0);
        for (ChessDifficulty d : ChessDifficulty.values()) {
            // The rook's run from 0,7 to 0,0 mates the king walled in by its own pawns, and every
            // depth must prefer it to the bishop taking the queen on 3,4.
            assertEquals(new ChessMove(0, 7, 0, 0, 0), new ChessBot(d.depth).chooseMove(b, true), d.name());
        }
    }

    @Test
    void stalemateAndDeadPositionsScoreAsDrawsAndNoMoveGivesNull() {
        // Queen takes rook would stalemate; the king can take it instead.
        ChessBoard b = ChessBoardTest.board("k......." + "..r....." + ".K......" + "................................"
                + "..Q.....", 0);
        ChessMove queenTakes = new ChessMove(2, 7, 2, 1, 0);
        assertNotEquals(queenTakes, new ChessBot(2).chooseMove(b, true));
        b.applyMove(queenTakes, true);
        // After the queen takes, black's king on 0,0 has no legal move and is not in check, so the
        // bot returns null.
        assertNull(new ChessBot(2).chooseMove(b, false));

        // Taking the last pawn would leave a lone knight: a dead draw while a knight up.
        ChessBoard ahead = ChessBoardTest.board("k......." + "........" + "........" + "...p...." + ".....N.."
                + "........" + "........" + ".......K", 0);
        assertNotEquals(new ChessMove(5, 4, 3, 3, 0), new ChessBot(2).chooseMove(ahead, true));
    }
}
