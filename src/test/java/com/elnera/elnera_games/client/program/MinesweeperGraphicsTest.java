/*
 * Checks the Minesweeper rules on a 13-wide, 78-cell board, driven through the MinesweeperGraphics
 * shown on a launched computer screen. Reveals and flags go through the client's execute, while
 * reset and cell reads are called directly. mineCount recomputes a cell's neighbouring mines
 * independently, so the game's adjacent counts can be checked against it.
 */
package com.elnera.elnera_games.client.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnera.elnera_games.ElneraGames;
import com.elnera.elnera_games.TestWorld;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Minesweeper's rules: the safe first reveal, the flag cap and the win check. */
class MinesweeperGraphicsTest {
    private final Minecraft client;
    private final MinesweeperGraphics g;

    MinesweeperGraphicsTest() {
        TestWorld world = new TestWorld();
        client = world.playerAtComputer("Max", 0);
        world.launch(client, ElneraGames.MINESWEEPER_ID);
        g = (MinesweeperGraphics) TestWorld.screen(client).getOrCreateWindow().getDisplayable();
    }

    private MinesweeperGraphics.Cell cell(int i) {
        // Cell index i is column i % 13, row i / 13. For example, 45 is (6, 3).
        return g.cell(i % 13, i / 13);
    }

    private void reveal(int i) {
        client.execute(() -> g.reveal(i % 13, i / 13));
    }

    private void flag(int i) {
        client.execute(() -> g.toggleFlag(i % 13, i / 13));
    }

    private int mineCount(int x, int y) {
        int n = 0;
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                var c = g.cell(x + dx, y + dy);
                // Out-of-board neighbours come back null and are skipped, and the cell itself is
                // excluded.
                if (c != null && c.mine && (dx != 0 || dy != 0)) n++;
            }
        }
        return n;
    }

    @Test
    void theFirstRevealAnywhereOpensAMineFreeAreaAndCountsAreRight() {
        // Tries every cell as the first reveal, resetting the board each time.
        for (int first = 0; first < 78; first++) {
            g.reset();
            reveal(first);
            int fx = first % 13;
            int fy = first / 13;
            assertFalse(g.isLost());
            int mines = 0;
            for (int i = 0; i < 78; i++) {
                var c = cell(i);
                int x = i % 13;
                int y = i / 13;
                if (c.mine) mines++;
                // No mine may lie within one step of the first revealed cell.
                assertFalse(c.mine && Math.abs(x - fx) <= 1 && Math.abs(y - fy) <= 1, "mine beside first " + first);
                if (!c.mine) assertEquals(mineCount(x, y), c.adjacent);
                assertFalse(c.revealed && c.mine);
                boolean besideOpenZero = false;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        var n = g.cell(x + dx, y + dy);
                        // The window includes the cell itself, so a revealed zero counts for its
                        // own position.
                        besideOpenZero |= n != null && n.revealed && n.adjacent == 0;
                    }
                }
                // A cell must be revealed exactly when it touches a revealed zero, which checks
                // that the flood opening stops at numbered cells.
                assertEquals(besideOpenZero, c.revealed, "cell " + i + " after first " + first);
            }
            assertEquals(10, mines);
        }
    }

    @Test
    void atMostTenFlagsAndAFlaggedCellIsNeitherRevealedNorCountedForTheWin() {
        // Eleven flags before any reveal: the first ten bring the counter to zero, and the
        // eleventh is refused.
        for (int i = 0; i < 11; i++) flag(i);
        assertEquals(0, g.minesRemaining());
        assertFalse(cell(10).flagged, "the eleventh flag");
        flag(9);
        // Freeing cell 9 lets cell 10 take the flag.
        flag(10);
        assertTrue(cell(10).flagged);
        reveal(10);
        // Revealing a flagged cell does nothing, so the game has not started.
        assertFalse(g.started(), "a flagged cell is not revealed");
        for (int i = 0; i < 11; i++) if (cell(i).flagged) flag(i);
        assertEquals(10, g.minesRemaining());

        reveal(45);
        int safe = 0;
        while (cell(safe).mine || cell(safe).revealed) safe++;
        flag(safe);
        // The reveal on the flagged safe cell is refused, leaving one safe cell covered.
        for (int i = 0; i < 78; i++) if (!cell(i).mine) reveal(i);
        flag(45);
        assertFalse(cell(45).flagged, "a revealed cell takes no flag");
        assertFalse(g.isWon(), "a safe cell is still covered");
        flag(safe);
        reveal(safe);
        assertTrue(g.isWon());
        assertEquals(0, g.minesRemaining());
        // After the win, the flags match the mines exactly, with every mine flagged and no safe
        // cell flagged.
        for (int i = 0; i < 78; i++) assertEquals(cell(i).mine, cell(i).flagged);
        for (int i = 0; i < 78; i++) if (cell(i).mine) reveal(i);
        assertFalse(g.isLost(), "nothing more after the win");
    }
}
