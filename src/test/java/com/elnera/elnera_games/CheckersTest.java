/*
 * Drives checkers through the screens a player sees. It clicks labelled widgets and board squares,
 * ticks the host so that packets and the computer's replies arrive, and reads the drawn text back.
 * The client-side program in the open window says whose turn it is and which moves are legal. The
 * game on the server, found through the computer block at the same x, is checked for what really
 * changed. The players' moves come from a seeded generator, so their own choices repeat from run
 * to run.
 */
package com.elnera.elnera_games;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.network.checkers.MsgCheckersAction;
import com.elnera.elnera_games.program.checkers.AiController;
import com.elnera.elnera_games.program.checkers.CheckersGame;
import com.elnera.elnera_games.program.checkers.CheckersMove;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.elnera.elnera_games.program.checkers.Difficulty;
import com.elnera.elnera_games.program.checkers.Side;
import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Checkers as players play it: against the computer, and against each other. */
class CheckersTest {
    /**
     * Indexed by the server's status byte minus one, so status 1 is a win, 2 a loss and 3 a draw
     * for the player asked about.
     */
    private static final List<String> RESULTS = List.of("You win!", "You lose", "Draw");
    /**
     * Fixed seed, so the players click the same sequence of random picks each run.
     */
    private final Random random = new Random(7);

    @Test
    void eachDifficultyStartsAGameTheComputerAnswers() {
        TestWorld world = new TestWorld();
        Minecraft c = world.playerAtComputer("bob", 0);
        for (Difficulty d : Difficulty.values()) {
            world.launch(c, ElneraGames.CHECKERS_ID);
            world.click(c, "Versus bot");
            world.host.tick();
            assertTrue(TestWorld.text(c).contains("Choose difficulty"));
            // Turns the enum name into the button label, so EASY becomes "Easy".
            world.click(c, d.name().charAt(0) + d.name().substring(1).toLowerCase());
            world.host.tick();
            assertEquals(d, ((AiController) serverGame(world, 0).getOpponent()).getDifficulty());
            CheckersProgram p = program(c);
            // When the player moves first, one move hands the turn to the computer, so its answer
            // can be awaited.
            if (p.isMyTurn()) move(world, c);
            assertTrue(TestWorld.text(c).contains("Computer's turn"), d.name());
            world.tickUntil(p::isMyTurn, 20, "the computer's answer at " + d);
            // Closing the program returns to the desktop, so the next difficulty is launched from
            // scratch.
            TestWorld.screen(c).closeProgram();
        }
    }

    @Test
    void playTheComputerToTheEndThenRematchThenMenu() {
        TestWorld world = new TestWorld();
        Minecraft c = world.playerAtComputer("alice", 0);
        world.launch(c, ElneraGames.CHECKERS_ID);
        assertTrue(TestWorld.text(c).contains("Pick a mode"));
        world.click(c, "Versus bot");
        world.host.tick();
        world.click(c, "Easy");
        world.host.tick();
        CheckersProgram p = program(c);
        world.tickUntil(p::isMyTurn, 20, "alice's turn");

        // A move the rules refuse, sent as the packet a click would send: nothing changes.
        byte[] before = p.clientBoard().toBytes();
        // Any legal move gives a real piece to move; -1, -1 is passed where move() passes the
        // client's chain square.
        CheckersMove m = p.clientBoard().legalMoves(p.mySide().isWhite(), -1, -1).get(0);
        // fromX is sent as the target column too, so the step keeps its column and runs straight
        // along y instead of diagonally.
        c.getConnection().sendToServer(new MsgCheckersAction(new BlockPos(0, 64, 0), (byte) 3,
                (byte) m.fromX(), (byte) m.fromY(), (byte) m.fromX(), (byte) m.toY()));
        // Two ticks let the packet reach the server and any reply come back.
        world.host.tick(2);
        assertArrayEquals(before, serverGame(world, 0).board().toBytes());
        assertTrue(p.isMyTurn());

        playToTheEnd(world, c);
        CheckersGame first = serverGame(world, 0);
        // For example, a status byte of 2 picks RESULTS index 1, "You lose", which must be the
        // line the screen shows.
        assertEquals(RESULTS.get(first.statusByteFor(first.getHost()) - 1), result(c));

        world.click(c, "Rematch");
        world.host.tick();
        // A rematch starts a new game object on the server and keeps the chosen difficulty.
        assertNotSame(first, serverGame(world, 0));
        assertEquals(Difficulty.EASY, ((AiController) serverGame(world, 0).getOpponent()).getDifficulty());
        assertFalse(program(c).isFinished());
        playToTheEnd(world, c);
        world.click(c, "Menu");
        world.host.tick();
        assertTrue(TestWorld.text(c).contains("Pick a mode"));
    }

    @Test
    void twoPlayersSearchPairTakeTurnsRematchAndAreToldWhenTheOtherLeaves() {
        TestWorld world = new TestWorld();
        Minecraft ann = world.playerAtComputer("ann", 0);
        // Computers at x 0 and 10, so each player's server game can be looked up by its x.
        Minecraft ben = world.playerAtComputer("ben", 10);
        world.launch(ann, ElneraGames.CHECKERS_ID);
        world.launch(ben, ElneraGames.CHECKERS_ID);
        world.click(ann, "Multiplayer");
        world.host.tick();
        assertTrue(TestWorld.text(ann).contains("Searching for a player..."));
        // Cancelling the search returns to the mode menu before any pairing happens.
        world.click(ann, "Cancel");
        world.host.tick();
        assertTrue(TestWorld.text(ann).contains("Pick a mode"));

        pair(world, ann, ben);
        // The server picks the sides, so white and black are worked out from ann's side; white
        // moves first.
        boolean annWhite = program(ann).mySide() == Side.WHITE;
        Minecraft white = annWhite ? ann : ben;
        Minecraft black = annWhite ? ben : ann;
        assertTrue(TestWorld.text(white).contains("Your turn"));
        assertTrue(TestWorld.text(black).contains((annWhite ? "ann" : "ben") + "'s turn"));
        move(world, white);
        assertTrue(TestWorld.text(black).contains("Your turn"));
        assertTrue(TestWorld.text(white).contains((annWhite ? "ben" : "ann") + "'s turn"));

        playToTheEnd(world, ann, ben);
        String a = result(ann);
        String b = result(ben);
        // Either both players see a draw, or one sees a win and the other a loss.
        assertTrue(a.equals("Draw") ? b.equals(a) : Set.of(a, b).equals(Set.of("You win!", "You lose")), a + " / " + b);

        world.click(ann, "Rematch");
        world.host.tick();
        // A rematch waits for both players: ann sees the wait, and ben's game stays finished until
        // he asks too.
        assertTrue(TestWorld.text(ann).contains("Waiting..."));
        assertTrue(program(ben).isFinished());
        world.click(ben, "Rematch");
        world.host.tick();
        assertFalse(program(ann).isFinished() || program(ben).isFinished());

        TestWorld.screen(ann).closeProgram();
        world.host.tick();
        // Leaving one player's program sends the other back to the mode menu.
        assertTrue(TestWorld.text(ben).contains("Pick a mode"));

        world.launch(ann, ElneraGames.CHECKERS_ID);
        pair(world, ann, ben);
        playToTheEnd(world, ann, ben);
        // Choosing Menu after a finished game also returns the opponent to the menu.
        world.click(ben, "Menu");
        world.host.tick();
        assertTrue(TestWorld.text(ann).contains("Pick a mode"));
        assertTrue(TestWorld.text(ben).contains("Pick a mode"));
    }

    /**
     * A rematch asked in one pairing is dropped when the other player leaves. In the next pairing,
     * ben's request must still wait for ann's.
     */
    @Test
    void aRematchAskedBeforeTheOtherLeftDoesNotStartTheNextGamesRematch() {
        TestWorld world = new TestWorld();
        Minecraft ann = world.playerAtComputer("ann", 0);
        Minecraft ben = world.playerAtComputer("ben", 10);
        world.launch(ann, ElneraGames.CHECKERS_ID);
        world.launch(ben, ElneraGames.CHECKERS_ID);
        pair(world, ann, ben);
        playToTheEnd(world, ann, ben);
        world.click(ann, "Rematch");
        world.host.tick();
        world.click(ben, "Menu");
        world.host.tick();
        assertTrue(TestWorld.text(ann).contains("Pick a mode"));

        pair(world, ann, ben);
        playToTheEnd(world, ann, ben);
        world.click(ben, "Rematch");
        world.host.tick();
        assertTrue(TestWorld.text(ben).contains("Waiting..."));
        // ann's earlier request does not count here: her game is still finished and her Rematch
        // button still shows.
        assertTrue(program(ann).isFinished() && TestWorld.text(ann).contains("Rematch"));
        world.click(ann, "Rematch");
        world.host.tick();
        assertFalse(program(ann).isFinished() || program(ben).isFinished());
    }

    private static CheckersProgram program(Minecraft c) {
        return (CheckersProgram) TestWorld.program(c);
    }

    private static CheckersGame serverGame(TestWorld world, int x) {
        // Reads the server's block entity at the position playerAtComputer used for that x, then
        // its program's game.
        var computer = (ComputerBlockEntity) world.host.server.overworld().getBlockEntity(new BlockPos(x, 64, 0));
        return ((CheckersProgram) computer.getProgram()).getController().getGame();
    }

    private static String result(Minecraft c) {
        // Throws when no result line is drawn, which fails the calling test.
        return TestWorld.text(c).lines().filter(RESULTS::contains).findFirst().orElseThrow();
    }

    private static void pair(TestWorld world, Minecraft first, Minecraft second) {
        world.click(first, "Multiplayer");
        // The tick between the clicks lets the server see the first search before the second
        // player searches, so the two are paired.
        world.host.tick();
        world.click(second, "Multiplayer");
        world.host.tick();
    }

    /** Clicks one of the player's legal moves at random, the piece then its target, and sees the board change. */
    private void move(TestWorld world, Minecraft c) {
        CheckersProgram p = program(c);
        // Passing the client's chain square limits the list to the moves that may follow during a
        // multi-capture.
        List<CheckersMove> legal = p.clientBoard().legalMoves(p.mySide().isWhite(), p.clientChainX(), p.clientChainY());
        CheckersMove m = legal.get(random.nextInt(legal.size()));
        byte[] before = p.clientBoard().toBytes();
        clickSquare(c, m.fromX(), m.fromY());
        clickSquare(c, m.toX(), m.toY());
        world.host.tick();
        // The client board must differ after one tick, so the move went through and reached the
        // client.
        assertFalse(Arrays.equals(before, p.clientBoard().toBytes()), "move " + m + " not made");
    }

    /** The board is 8 squares of 10 pixels at (50, 10) in the window, turned round for black. */
    private static void clickSquare(Minecraft c, int x, int y) {
        boolean flip = program(c).mySide() == Side.BLACK;
        // Each square is clicked at its middle, 5 pixels in. For example, white's x 2 is clicked
        // at 55 + 20 = 75, and black's at 55 + 10 * 5 = 105, because the board is turned.
        TestWorld.clickContent(c, 55 + 10 * (flip ? 7 - x : x), 15 + 10 * (flip ? 7 - y : y), 0);
    }

    private void playToTheEnd(TestWorld world, Minecraft... players) {
        // Runs up to 3000 rounds and stops once the first player's game is finished. In each round
        // every player whose turn it is moves, then one tick passes.
        for (int i = 0; i < 3000 && !program(players[0]).isFinished(); i++) {
            for (Minecraft c : players) if (program(c).isMyTurn()) move(world, c);
            world.host.tick();
        }
        // Every player must end on one of the three results; the failure message is the whole
        // screen.
        for (Minecraft c : players) assertTrue(RESULTS.contains(result(c)), TestWorld.text(c));
    }
}
