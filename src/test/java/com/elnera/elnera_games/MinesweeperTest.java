/*
 * Plays one Minesweeper board of 13 by 6 cells by clicking in the window content. It reads the
 * result from the second drawn line and from the last sound played. The first round loses on
 * purpose and starts over; the second flags one mine and clears every other cell to win. The Cell
 * objects taken from the graphics are read again after later clicks, so the checks rely on them
 * showing the live state.
 */
package com.elnera.elnera_games;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.client.program.MinesweeperGraphics;

import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Minesweeper played with the mouse: reveal, flag, lose, start over and win. */
class MinesweeperTest {
    private static String status(Minecraft c) {
        // The second line of the screen text, or empty when there is none.
        return TestWorld.text(c).lines().skip(1).findFirst().orElse("");
    }

    private static void click(Minecraft c, int i, int button) {
        // Cell i sits at column i % 13 and row i / 13 of 12-pixel cells. For example, cell 45 is
        // column 6, row 3, clicked at (90, 52).
        TestWorld.clickContent(c, 18 + i % 13 * 12, 16 + i / 13 * 12, button);
    }

    private static String lastSound(Minecraft c) {
        var played = c.getSoundManager().played();
        return played.get(played.size() - 1).sound().location().path();
    }

    @Test
    void playerRevealsFlagsLosesStartsOverAndWins() {
        TestWorld world = new TestWorld();
        Minecraft c = world.playerAtComputer("Mia", 0);
        world.launch(c, ElneraGames.MINESWEEPER_ID);
        var g = (MinesweeperGraphics) TestWorld.screen(c).getOrCreateWindow().getDisplayable();
        MinesweeperGraphics.Cell[] cells = new MinesweeperGraphics.Cell[78];
        assertEquals("Mines: 10  Time: 0", status(c));

        for (int round = 0; round < 2; round++) {
            // The first click opens the middle cell (6, 3), which must open at least nine cells.
            click(c, 13 * 3 + 6, 0);
            for (int i = 0; i < 78; i++) cells[i] = g.cell(i % 13, i / 13);
            assertTrue(IntStream.range(0, 78).filter(i -> cells[i].revealed).count() >= 9, "the empty area opens");
            int mine = IntStream.range(0, 78).filter(i -> cells[i].mine).findFirst().orElseThrow();
            click(c, mine, 1);
            assertTrue(cells[mine].flagged);
            // Forty ticks show Time: 2, so the clock counts one second per twenty ticks.
            world.host.tick(40);
            assertEquals("Mines: 9  Time: 2", status(c));
            click(c, mine, 0);
            // Button 0 on a flagged cell leaves it hidden; the round-0 branch removes the flag
            // first, so that its next click hits the mine.
            assertFalse(cells[mine].revealed, "a flagged cell is not revealed");
            if (round == 0) {
                click(c, mine, 1);
                assertEquals("Mines: 10  Time: 2", status(c));
                click(c, mine, 0);
                assertEquals("Boom! You lose", status(c));
                assertEquals("ui.paddle_ball.retro_lose", lastSound(c));
                // After the loss every mine is revealed.
                assertTrue(IntStream.range(0, 78).allMatch(i -> cells[i].revealed || !cells[i].mine), "every mine shows");
                world.click(c, "New game");
                // New game resets both the mine count and the clock, and covers the first cell
                // again.
                assertEquals("Mines: 10  Time: 0", status(c));
                assertFalse(g.cell(6, 3).revealed);
            }
        }
        // Reveals each remaining safe cell and skips cells already opened by an earlier click; the
        // game must not count as won before the last one.
        for (int i = 0; i < 78; i++) {
            if (cells[i].mine || cells[i].revealed) continue;
            assertFalse(g.isWon());
            click(c, i, 0);
        }
        assertEquals("You win! 2 s", status(c));
        assertEquals("ui.paddle_ball.retro_win", lastSound(c));
        // The clock stops on a win: forty more ticks leave it at 2 s.
        world.host.tick(40);
        assertEquals("You win! 2 s", status(c));
    }
}
