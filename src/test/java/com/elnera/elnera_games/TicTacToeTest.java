/*
 * Drives Tic Tac Toe end to end through a simulated client and server, by clicking the board and
 * ticking the world, against the computer and between two players. Helpers read what each client
 * shows, what it last played and which packets reached the server, and they reach the server-side
 * game through the computer block. The two tests go from the menu through the intro and a full
 * game, then a rematch and a return to the menu. In the two-player test, one side also leaves
 * mid-match.
 */
package com.elnera.elnera_games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.client.program.BoardScene;
import com.elnera.elnera_games.client.program.IntroAnimationScene;
import com.elnera.elnera_games.network.MsgClientAction;
import com.elnera.elnera_games.program.Symbol;
import com.elnera.elnera_games.program.TicTacToeGame;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;
import com.mrcrayfish.furniture.refurbished.computer.client.Window;

import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** Tic Tac Toe played the way a player does: against the computer, and against another player. */
class TicTacToeTest {
    /**
     * Maps each final status line to the sound expected with it. A status outside these three
     * gives null and fails the sound assertion in playBot.
     */
    private static final Map<String, String> SOUND_OF = Map.of("You win!", "retro_win", "You lose", "retro_lose",
            "Draw", "retro_fail");

    private final TestWorld world = new TestWorld();

    private static TicTacToeProgram ttt(Minecraft c) {
        return (TicTacToeProgram) TestWorld.program(c);
    }

    /** The line drawn at the top of the board. */
    private static String status(Minecraft c) {
        // Skips the first text line and takes the second. When there is none it yields an empty
        // string, so status assertions fail instead of throwing.
        return TestWorld.text(c).lines().skip(1).findFirst().orElse("");
    }

    private static String lastSound(Minecraft c) {
        var played = c.getSoundManager().played();
        // Reads the newest entry, so it throws if nothing has been played yet.
        return played.get(played.size() - 1).sound().location().toString();
    }

    private static void clickCell(Minecraft c, int i) {
        // Cells go row by row, 0 to 8, 26 pixels apart from (64, 25) in content coordinates. For
        // example, cell 5 is column 2, row 1, so the click lands at (116, 51).
        TestWorld.clickContent(c, 64 + i % 3 * 26, 25 + i / 3 * 26, 0);
    }

    private TicTacToeGame serverGame(int x) {
        // Reads the computer at (x, 64, 0), the position the tests give playerAtComputer.
        var be = (ComputerBlockEntity) world.host.server.overworld().getBlockEntity(new BlockPos(x, 64, 0));
        return ((TicTacToeProgram) be.getProgram()).getController().getGame();
    }

    /** Tic Tac Toe actions the server has had from this client. */
    private static long actions(Minecraft c) {
        return c.getConnection().handledByServer().stream().filter(p -> p instanceof MsgClientAction).count();
    }

    private static long count(Symbol[] board, Symbol s) {
        return List.of(board).stream().filter(b -> b == s).count();
    }

    /** A new game shows the intro with the opponent's name for 65 client ticks, then the board. */
    private void intro(Minecraft c, String opponent) {
        // One tick brings up the intro, and 64 more keep it showing, so the opponent and symbol
        // are read on tick 65 and the board must appear on tick 66.
        world.host.tick();
        assertInstanceOf(IntroAnimationScene.class, TestWorld.scene(c));
        world.host.tick(64);
        String intro = TestWorld.text(c);
        assertTrue(intro.contains("vs " + opponent) && intro.contains("You are " + ttt(c).mySymbol().glyph()), intro);
        world.host.tick();
        assertInstanceOf(BoardScene.class, TestWorld.scene(c));
    }

    /** Plays the first free cell on each turn until the game ends; returns the final status line. */
    private String playBot(Minecraft c) {
        while (!ttt(c).isFinished()) {
            Symbol me = ttt(c).mySymbol();
            Symbol[] board = ttt(c).clientBoard();
            assertTrue(ttt(c).isMyTurn(), status(c));
            assertEquals("Your turn (" + me.glyph() + ")", status(c));
            // Chosen before any click, so the computer cannot take it during this turn.
            int free = List.of(board).indexOf(Symbol.NONE);
            long sent = actions(c);
            // Clicking a cell the opponent holds must not reach the server. The action count is
            // taken before the click and compared after one tick.
            int taken = List.of(board).indexOf(me.opposite());
            if (taken >= 0) clickCell(c, taken);
            world.host.tick();
            assertEquals(sent, actions(c), "a click on an occupied cell sends nothing");
            clickCell(c, free);
            world.host.tick();
            // Reads the array fetched before the click, so this passes only if clientBoard()
            // returns the array the client keeps updating.
            assertEquals(me, board[free]);
            // A winning or drawing move ends the loop before the computer's turn.
            if (ttt(c).isFinished()) break;
            assertEquals("Computer's turn", status(c));
            sent = actions(c);
            // A click on a free cell during the computer's turn must send nothing. The tick after
            // the move plus these 13 makes 14, which is still before the reply.
            clickCell(c, List.of(board).indexOf(Symbol.NONE));
            world.host.tick(13);
            assertEquals(sent, actions(c), "a click out of turn sends nothing");
            long theirs = count(board, me.opposite());
            world.host.tick();
            // The one extra tick, the 15th, must add exactly one mark for the opponent.
            assertEquals(theirs + 1, count(board, me.opposite()), "the computer answers on the 15th server tick");
        }
        String end = status(c);
        // The last sound played must match the final status through SOUND_OF.
        assertEquals("refurbished_furniture:ui.paddle_ball." + SOUND_OF.get(end), lastSound(c), end);
        return end;
    }

    @Test
    void playerPlaysTheComputerToTheEndRematchesAndGoesBackToTheMenu() {
        Minecraft c = world.playerAtComputer("Ann", 0);
        world.launch(c, ElneraGames.TIC_TAC_TOE_ID);
        String menu = TestWorld.text(c);
        assertTrue(menu.contains("Pick a mode") && menu.contains("Versus bot") && menu.contains("Multiplayer"), menu);

        world.click(c, "Versus bot");
        intro(c, "Computer");
        TicTacToeGame first = serverGame(0);
        // When the player holds O, the computer holds X and has already moved while the intro ran.
        if (ttt(c).mySymbol() == Symbol.O) {
            assertEquals(1, count(ttt(c).clientBoard(), Symbol.X), "the computer, X, opened during the intro");
        }
        String end = playBot(c);
        // Turns the status into 1, 2 or 3 in the order win, lose, draw. For example, "Draw" is
        // index 2, so 3 is expected from the server game for its host.
        byte expected = (byte) (List.of("You win!", "You lose", "Draw").indexOf(end) + 1);
        assertEquals(expected, first.statusByteFor(first.getHost()));

        world.click(c, "Rematch");
        intro(c, "Computer");
        // A rematch must build a new server game, not reuse the finished one.
        assertNotSame(first, serverGame(0));
        playBot(c);
        world.click(c, "Menu");
        world.host.tick();
        assertTrue(TestWorld.text(c).contains("Pick a mode"), TestWorld.text(c));
    }

    /** X and O take cells 0 to 6 in turn, so X completes 2-4-6; checks each side's result and sound. */
    private void playOut(Minecraft a, Minecraft b) {
        Minecraft x = ttt(a).mySymbol() == Symbol.X ? a : b;
        Minecraft o = x == a ? b : a;
        // Even moves go to X and odd moves to O. X takes 0, 2, 4 and 6 while O takes 1, 3 and 5,
        // so no line forms until X's fourth mark completes the diagonal.
        for (int i = 0; i < 7; i++) {
            clickCell(i % 2 == 0 ? x : o, i);
            world.host.tick();
        }
        assertEquals("You win!", status(x));
        assertEquals("You lose", status(o));
        assertEquals("refurbished_furniture:ui.paddle_ball.retro_win", lastSound(x));
        assertEquals("refurbished_furniture:ui.paddle_ball.retro_lose", lastSound(o));
    }

    private void pair(Minecraft a, Minecraft b) {
        world.click(a, "Multiplayer");
        world.click(b, "Multiplayer");
        world.host.tick();
        // The names are fixed, so the two clients must be named Ada and Ben.
        assertTrue(TestWorld.text(a).contains("vs Ben") && TestWorld.text(b).contains("vs Ada"));
    }

    private static void assertMenu(Minecraft c) {
        assertTrue(TestWorld.text(c).contains("Pick a mode"), TestWorld.text(c));
    }

    @Test
    void twoPlayersAreMatchedPlayInTurnRematchAndAreToldWhenTheOtherLeaves() {
        Minecraft a = world.playerAtComputer("Ada", 0);
        Minecraft b = world.playerAtComputer("Ben", 4);
        world.launch(a, ElneraGames.TIC_TAC_TOE_ID);
        world.launch(b, ElneraGames.TIC_TAC_TOE_ID);
        world.click(a, "Multiplayer");
        world.host.tick();
        assertTrue(TestWorld.text(a).contains("Searching for a player..."), TestWorld.text(a));
        // Cancelling a search returns to the mode menu.
        world.click(a, "Cancel");
        world.host.tick();
        assertMenu(a);

        pair(a, b);
        // Waits out the intro so both boards are showing.
        world.host.tick(65);
        Minecraft x = ttt(a).mySymbol() == Symbol.X ? a : b;
        Minecraft o = x == a ? b : a;
        assertEquals("Your turn (X)", status(x));
        // The side holding O sees the opponent's name in the status, not its own symbol.
        assertEquals((x == a ? "Ada" : "Ben") + "'s turn", status(o));
        playOut(a, b);

        // The first to ask for a rematch waits, and the other still sees its result until it asks
        // too.
        world.click(x, "Rematch");
        world.host.tick();
        assertTrue(TestWorld.text(x).contains("Waiting..."), TestWorld.text(x));
        assertFalse(TestWorld.text(o).contains("Waiting..."));
        assertEquals("You lose", status(o));
        world.click(o, "Rematch");
        // Only a's intro is checked; b is checked afterwards to have reached the board.
        intro(a, "Ben");
        assertInstanceOf(BoardScene.class, TestWorld.scene(b));
        playOut(a, b);
        world.click(a, "Menu");
        world.host.tick();
        assertMenu(a);
        assertMenu(b);

        pair(a, b);
        Window window = TestWorld.screen(b).getOrCreateWindow();
        // b clicks just above the content area, which ends the match for both players.
        b.click(window.getContentStart() + 175, window.getContentTop() - 5, 0);
        world.host.tick();
        assertFalse(TestWorld.text(b).contains("vs Ada"));
        assertMenu(a);
        // The remaining player goes back to the menu and hears the fail sound.
        assertEquals("refurbished_furniture:ui.paddle_ball.retro_fail", lastSound(a));
    }
}
