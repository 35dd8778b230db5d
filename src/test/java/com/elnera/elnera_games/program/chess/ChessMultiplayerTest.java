/*
 * Runs two clients against one server: both open chess, search through the Multiplayer button and
 * are paired, then play the fool's mate by clicking squares. pairAndMate does this and returns
 * whichever client got white, since the game decides the sides. The tests then check the rematch
 * handshake, that closing the window sends the other player back to the menu, and that a stale
 * rematch request is dropped.
 */
package com.elnera.elnera_games.program.chess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.ElneraGames;
import com.elnera.elnera_games.TestWorld;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Two players found by matchmaking, through the chess screens and the packets. */
class ChessMultiplayerTest {
    private static boolean shows(Minecraft client, String text) {
        return TestWorld.text(client).contains(text);
    }

    /** Pairs the two, then white is mated in two (the fool's mate), each on their own board (black's turned round). */
    private static Minecraft pairAndMate(TestWorld world, Minecraft alice, Minecraft bob) {
        // Both clients must be at the mode menu; Alice searches first, so Bob's search is the one
        // that makes the pair.
        world.click(alice, "Multiplayer");
        world.host.tick(2);
        world.click(bob, "Multiplayer");
        world.host.tick(2);

        boolean aliceWhite = ((ChessProgram) TestWorld.program(alice)).mySide() == ChessSide.WHITE;
        Minecraft white = aliceWhite ? alice : bob;
        Minecraft black = aliceWhite ? bob : alice;
        assertTrue(shows(white, "Your turn"));
        // The waiting side sees the opponent's name, the one that client was seated with.
        assertTrue(shows(black, (aliceWhite ? "alice" : "bob") + "'s turn"));
        ChessBotGameTest.move(world, white, 5, 6, 5, 5);
        assertTrue(shows(black, "Your turn"));
        // The boards are compared as bytes, so black's turned-round drawing does not affect the
        // check.
        assertArrayEquals(((ChessProgram) TestWorld.program(white)).clientBoard().toBytes(),
                ((ChessProgram) TestWorld.program(black)).clientBoard().toBytes());
        ChessBotGameTest.move(world, black, 4, 1, 4, 3);
        ChessBotGameTest.move(world, white, 6, 6, 6, 4);
        ChessBotGameTest.move(world, black, 3, 0, 7, 4);
        assertTrue(shows(black, "You win!"));
        assertTrue(shows(white, "You lose"));
        return white;
    }

    @Test
    void searchPairPlayRematchAndLeave() {
        TestWorld world = new TestWorld();
        Minecraft alice = world.playerAtComputer("alice", 0);
        Minecraft bob = world.playerAtComputer("bob", 4);
        world.launch(alice, ElneraGames.CHESS_ID);
        world.launch(bob, ElneraGames.CHESS_ID);
        world.click(alice, "Multiplayer");
        world.host.tick(2);
        assertTrue(shows(alice, "Searching for a player..."));
        // Cancelling the search returns Alice to the mode menu, where pairAndMate can start again.
        world.click(alice, "Cancel");
        world.host.tick(2);
        assertTrue(shows(alice, "Pick a mode"));
        Minecraft white = pairAndMate(world, alice, bob);
        Minecraft black = white == alice ? bob : alice;

        world.click(white, "Rematch");
        world.host.tick(2);
        assertTrue(shows(white, "Waiting..."));
        // While the first player waits, the other is offered the rematch button.
        assertTrue(shows(black, "Rematch"));
        world.click(black, "Rematch");
        world.host.tick(2);
        for (Minecraft client : new Minecraft[]{alice, bob}) {
            // After the rematch both clients hold the starting position.
            assertArrayEquals(ChessBoard.initial().toBytes(), ((ChessProgram) TestWorld.program(client)).clientBoard().toBytes());
            assertTrue(shows(client, "turn"));
        }

        // Alice closes the window: bob is sent back to the menu.
        TestWorld.clickContent(alice, 175, -5, 0);
        world.host.tick(2);
        assertTrue(shows(bob, "Pick a mode"));
    }

    @Test
    void aRematchAskedBeforeTheOtherLeftDoesNotStartTheNextGamesRematch() {
        TestWorld world = new TestWorld();
        Minecraft alice = world.playerAtComputer("alice", 0);
        Minecraft bob = world.playerAtComputer("bob", 4);
        world.launch(alice, ElneraGames.CHESS_ID);
        world.launch(bob, ElneraGames.CHESS_ID);
        pairAndMate(world, alice, bob);
        world.click(alice, "Rematch");
        world.host.tick(2);
        // Bob leaving for the menu leaves Alice's request unanswered and sends her back to the
        // menu too.
        world.click(bob, "Menu");
        world.host.tick(2);
        assertTrue(shows(alice, "Pick a mode"));

        pairAndMate(world, alice, bob);
        // Bob asks first in the new game; had Alice's old request still counted, this would start
        // the rematch at once instead of showing him waiting.
        world.click(bob, "Rematch");
        world.host.tick(2);
        assertTrue(shows(bob, "Waiting..."));
        assertTrue(shows(alice, "Rematch"));
        world.click(alice, "Rematch");
        world.host.tick(2);
        assertTrue(shows(alice, "turn") && shows(bob, "turn"));
    }
}
