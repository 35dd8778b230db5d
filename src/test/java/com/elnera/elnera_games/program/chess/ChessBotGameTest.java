/*
 * Plays a whole game against the computer through the client. It picks each difficulty in turn by
 * clicking buttons, moves by clicking board squares, copies a mating position into the server's
 * game, promotes through the picker and asks for a rematch. clickSquare maps board coordinates to
 * content pixels, mirrored for black, and move pairs two clicks with server ticks. Server state is
 * read from the computer's block entity and compared with what the client shows.
 */
package com.elnera.elnera_games.program.chess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.ElneraGames;
import com.elnera.elnera_games.TestWorld;
import com.elnera.elnera_games.network.chess.MsgChessAction;
import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** A player against the computer, through the chess screens, the board widget and the packets. */
class ChessBotGameTest {
    /** Clicks the square (x, y) of the board, seen turned round when playing black. */
    static void clickSquare(Minecraft client, int x, int y) {
        boolean flip = ((ChessProgram) TestWorld.program(client)).mySide() == ChessSide.BLACK;
        // The board sits at content offset 55, 15 with 10-pixel squares; as black, square (4, 1)
        // is clicked at 55 + 10 * 3 = 85 and 15 + 10 * 6 = 75.
        TestWorld.clickContent(client, 55 + 10 * (flip ? 7 - x : x), 15 + 10 * (flip ? 7 - y : y), 0);
    }

    static void move(TestWorld world, Minecraft client, int fromX, int fromY, int toX, int toY) {
        clickSquare(client, fromX, fromY);
        clickSquare(client, toX, toY);
        world.host.tick(2);
    }

    @Test
    void playTheComputerPromoteToMateAndRematch() {
        TestWorld world = new TestWorld();
        Minecraft alice = world.playerAtComputer("alice", 0);
        ComputerBlockEntity computer = (ComputerBlockEntity) world.host.server.overworld().getBlockEntity(new BlockPos(0, 64, 0));
        List<String> labels = List.of("Easy", "Medium", "Hard", "Impossible");
        ChessGame game = null;
        // Each difficulty is started once so every menu label is tried; labels is indexed by
        // ordinal, so its order must follow ChessDifficulty, and the game kept after the loop is
        // the one with the last difficulty.
        for (ChessDifficulty d : ChessDifficulty.values()) {
            // The window's close box, then the shortcut again.
            if (game != null) TestWorld.clickContent(alice, 175, -5, 0);
            world.launch(alice, ElneraGames.CHESS_ID);
            world.click(alice, "Versus bot");
            world.host.tick();
            world.click(alice, labels.get(d.ordinal()));
            world.host.tick(2);
            game = ((ChessProgram) computer.getProgram()).getController().getGame();
            assertEquals(d, ((ChessAiController) game.getOpponent()).getDifficulty());
        }
        ChessProgram program = (ChessProgram) TestWorld.program(alice);
        // The side is read from the program rather than assumed, and every coordinate below is
        // mirrored when it is black.
        boolean black = program.mySide() == ChessSide.BLACK;
        // When the computer has white it moves first, so the test waits up to 100 ticks for the
        // player's turn.
        world.tickUntil(program::isMyTurn, 100, "the computer opening as white");
        // The king's pawn two squares forward, then the computer answers.
        move(world, alice, 4, black ? 1 : 6, 4, black ? 3 : 4);
        assertEquals(black ? ChessPiece.BLACK_PAWN : ChessPiece.WHITE_PAWN, game.board().get(4, black ? 3 : 4));
        assertTrue(TestWorld.text(alice).contains("Computer's turn"));
        world.tickUntil(program::isMyTurn, 100, "the computer's answer");
        assertTrue(TestWorld.text(alice).contains("Your turn"));
        assertArrayEquals(game.board().toBytes(), program.clientBoard().toBytes());

        // Only a knight promotion mates here; the position is mirrored when the player is black.
        String cells = "......nb" + ".....Ppk" + "......pp" + "........" + "........" + "........" + "........" + "K.......";
        StringBuilder mine = new StringBuilder();
        for (int i = 0; i < 64; i++) {
            // For black, rows are read from the bottom up and letter case is swapped, giving the
            // same mate with colours and direction turned round.
            char c = cells.charAt(black ? (7 - i / 8) * 8 + i % 8 : i);
            mine.append(black ? (Character.isUpperCase(c) ? Character.toLowerCase(c) : Character.toUpperCase(c)) : c);
        }
        ChessBoard set = ChessBoardTest.board(mine.toString(), 0);
        // The server's board is overwritten cell by cell and then pushed, so that the client draws
        // the new position before the clicks.
        for (int i = 0; i < 64; i++) game.board().set(i % 8, i / 8, set.get(i % 8, i / 8));
        game.getHost().pushBoardUpdate();
        world.host.tick();
        int row = black ? 7 : 0;
        clickSquare(alice, 5, black ? 6 : 1);
        clickSquare(alice, 5, row);
        // The picker over the board: queen, rook, bishop, knight.
        TestWorld.clickContent(alice, 108, 50, 0);
        world.host.tick(2);
        List<?> sent = alice.getConnection().handledByServer();
        // The last packet sent to the server must be the promotion move, its b4 byte holding the
        // target row with 0x40 set.
        assertEquals(0x40 | row, ((MsgChessAction) sent.get(sent.size() - 1)).b4());
        assertEquals(black ? ChessPiece.BLACK_KNIGHT : ChessPiece.WHITE_KNIGHT, game.board().get(5, row));
        assertTrue(TestWorld.text(alice).contains("You win!"));

        world.click(alice, "Rematch");
        world.host.tick(2);
        ChessGame rematch = ((ChessProgram) computer.getProgram()).getController().getGame();
        assertNotSame(game, rematch);
        // The rematch keeps the difficulty of the finished game, the last one picked.
        assertEquals(ChessDifficulty.IMPOSSIBLE, ((ChessAiController) rematch.getOpponent()).getDifficulty());
        // The sides may differ in the rematch, so either turn text is accepted.
        assertTrue(TestWorld.text(alice).matches("(?s).*(Your|Computer's) turn.*"));
    }
}
