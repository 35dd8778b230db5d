/*
 * Drives the tic-tac-toe server program directly through handleAction, with the same action bytes
 * the packets carry, for players seated at separate computers in a TestWorld. Each P bundles one
 * player's client, server player and program. heard ticks the server once and turns the
 * matchmaking and game-start messages that client received into short words, then clears them, so
 * each check sees only what arrived since the previous one. The tests cover pairing, cancelling,
 * the rematch handshake and the notices sent when one side leaves or disconnects.
 */
package com.elnera.elnera_games.program;

import static com.elnera.elnera_games.program.TicTacToeProgram.ACTION_BACK_TO_MENU;
import static com.elnera.elnera_games.program.TicTacToeProgram.ACTION_CANCEL_SEARCH;
import static com.elnera.elnera_games.program.TicTacToeProgram.ACTION_MOVE;
import static com.elnera.elnera_games.program.TicTacToeProgram.ACTION_REMATCH;
import static com.elnera.elnera_games.program.TicTacToeProgram.ACTION_START_MULTIPLAYER;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.elnera.elnera_games.ElneraGames;
import com.elnera.elnera_games.TestWorld;
import com.elnera.elnera_games.network.MsgGameStart;
import com.elnera.elnera_games.network.MsgMatchmaking;
import com.mrcrayfish.furniture.refurbished.blockentity.ComputerBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/**
 * Matchmaking, cancel, rematch and leaving, acted on the server's program the way the packets do;
 * each player hears "search", "cancel", "waiting", "left", "declined" or "vs NAME".
 */
class TicTacToeServiceTest {
    /**
     * Indexed by the status byte of each matchmaking message, so status 0 reads "search" and
     * status 4 reads "declined".
     */
    private static final String[] HEARD = {"search", "left", "cancel", "waiting", "declined"};

    private final TestWorld world = new TestWorld();

    private record P(Minecraft client, ServerPlayer player, TicTacToeProgram program) {
        void act(byte action, int data) {
            program.handleAction(player, action, (byte) data);
        }

        String name() {
            return player.getGameProfile().getName();
        }

        TicTacToeGame game() {
            return program.getController().getGame();
        }
    }

    /**
     * Seats the player at the computer at x, opens tic-tac-toe on it and reads the program back
     * from the block entity at (x, 64, 0); callers use x values four apart.
     */
    private P player(String name, int x) {
        Minecraft c = world.playerAtComputer(name, x);
        world.launch(c, ElneraGames.TIC_TAC_TOE_ID);
        var be = (ComputerBlockEntity) world.host.server.overworld().getBlockEntity(new BlockPos(x, 64, 0));
        return new P(c, c.getConnection().getPlayer(), (TicTacToeProgram) be.getProgram());
    }

    /** What the player's client has been told since the last call, after one tick. */
    private List<String> heard(P p) {
        world.host.tick();
        List<String> out = new ArrayList<>();
        // Other message types are ignored, so the list holds only matchmaking and game-start
        // notices, in the order the client handled them.
        for (var msg : p.client().getConnection().handledByClient()) {
            if (msg instanceof MsgMatchmaking m) out.add(HEARD[m.status()]);
            if (msg instanceof MsgGameStart s) out.add("vs " + s.opponentName());
        }
        // Clearing makes each call report only what is new, which is why tests call heard and drop
        // the result to empty the backlog.
        p.client().getConnection().handledByClient().clear();
        return out;
    }

    /** X and O take cells 0 to 6 in turn: X wins. */
    private static void playOut(P a, P b) {
        // X need not be the first argument, so each turn's mover is chosen by symbol.
        P x = a.program().getController().getSymbol() == Symbol.X ? a : b;
        // Even steps go to X and odd steps to O, so X takes cells 0, 2, 4 and 6 and O takes 1, 3
        // and 5.
        for (int i = 0; i < 7; i++) (i % 2 == 0 ? x : x == a ? b : a).act(ACTION_MOVE, i);
    }

    @Test
    void searchersArePairedWithALiveSearcherNeverWithThemselvesAndCancelOnlyAnswersASearcher() {
        P ann = player("Ann", 0);
        P bob = player("Bob", 4);
        P cid = player("Cid", 8);
        // A cancel with no search running sends nothing, as the next check shows by hearing only
        // the two searches.
        ann.act(ACTION_CANCEL_SEARCH, 0);
        ann.act(ACTION_START_MULTIPLAYER, 0);
        // The second start does not pair Ann with herself; she just hears "search" again.
        ann.act(ACTION_START_MULTIPLAYER, 0);
        assertEquals(List.of("search", "search"), heard(ann));
        ann.act(ACTION_CANCEL_SEARCH, 0);
        bob.act(ACTION_START_MULTIPLAYER, 0);
        assertEquals(List.of("cancel"), heard(ann));
        assertEquals(List.of("search"), heard(bob));

        bob.player().disconnect();
        cid.act(ACTION_START_MULTIPLAYER, 0);
        assertEquals(List.of("search"), heard(cid), "a gone searcher is not matched");
        ann.act(ACTION_START_MULTIPLAYER, 0);
        assertEquals(List.of("vs Cid"), heard(ann));
        assertEquals(List.of("vs Ann"), heard(cid));
        assertSame(ann.game(), cid.game());
        ann.act(ACTION_BACK_TO_MENU, 0);
        assertEquals(List.of("left"), heard(cid));
    }

    @Test
    void aRematchStartsWhenBothAskWhoeverAsksFirstAndEachRematchNeedsTwoNewRequests() {
        P ann = player("Ann", 0);
        P bob = player("Bob", 4);
        ann.act(ACTION_START_MULTIPLAYER, 0);
        bob.act(ACTION_START_MULTIPLAYER, 0);
        heard(ann);
        heard(bob);
        bob.act(ACTION_REMATCH, 0);
        assertEquals(List.of(), heard(bob), "no rematch before the end");
        // Bob joined the first game and Ann hosts the second: each asks first once.
        for (P first : List.of(bob, ann)) {
            P second = first == ann ? bob : ann;
            playOut(ann, bob);
            first.act(ACTION_REMATCH, 0);
            assertEquals(List.of("waiting"), heard(first));
            second.act(ACTION_REMATCH, 0);
            assertEquals(List.of("vs " + first.name()), heard(second));
            assertEquals(List.of("vs " + second.name()), heard(first));
            // The player who completes the pair hosts the new game, so hosting alternates between
            // the two rounds.
            assertSame(second.program().getController(), first.game().getHost());
        }
        playOut(ann, bob);
        // Both earlier requests were used up, so Ann's lone request only waits.
        ann.act(ACTION_REMATCH, 0);
        assertEquals(List.of("waiting"), heard(ann), "two new requests for the next rematch");
        heard(bob);
        bob.player().disconnect();
        // With Bob gone, Ann's repeated request is answered with "declined".
        ann.act(ACTION_REMATCH, 0);
        assertEquals(List.of("declined"), heard(ann));
    }

    @Test
    void aRequestLeftWhenTheOtherWentToTheMenuDoesNotCountInTheNextPairing() {
        P ann = player("Ann", 0);
        P bob = player("Bob", 4);
        ann.act(ACTION_START_MULTIPLAYER, 0);
        bob.act(ACTION_START_MULTIPLAYER, 0);
        playOut(ann, bob);
        ann.act(ACTION_REMATCH, 0);
        bob.act(ACTION_BACK_TO_MENU, 0);
        // Ann's messages were never cleared, so the list covers everything from her search to
        // Bob's leaving.
        assertEquals(List.of("search", "vs Bob", "waiting", "left"), heard(ann));
        ann.act(ACTION_START_MULTIPLAYER, 0);
        bob.act(ACTION_START_MULTIPLAYER, 0);
        playOut(ann, bob);
        heard(ann);
        heard(bob);
        // Had Ann's old request survived Bob's trip to the menu, Bob's request would start a game
        // at once; instead he waits and Ann hears nothing.
        bob.act(ACTION_REMATCH, 0);
        assertEquals(List.of("waiting"), heard(bob));
        assertEquals(List.of(), heard(ann));
        ann.act(ACTION_REMATCH, 0);
        assertEquals(List.of("vs Bob"), heard(ann));
    }

    @Test
    void whenEitherSideLeavesOrDisconnectsTheOtherIsTold() {
        P ann = player("Ann", 0);
        P bob = player("Bob", 4);
        for (P leaver : List.of(bob, ann)) {
            ann.act(ACTION_START_MULTIPLAYER, 0);
            bob.act(ACTION_START_MULTIPLAYER, 0);
            heard(ann);
            heard(bob);
            leaver.act(ACTION_BACK_TO_MENU, 0);
            assertEquals(List.of("left"), heard(leaver == ann ? bob : ann));
        }
        P cid = player("Cid", 8);
        P dan = player("Dan", 12);
        ann.act(ACTION_START_MULTIPLAYER, 0);
        bob.act(ACTION_START_MULTIPLAYER, 0);
        // Ann and Bob pair, then Cid and Dan; the messages below show that the earlier searcher of
        // each pair is its host.
        cid.act(ACTION_START_MULTIPLAYER, 0);
        dan.act(ACTION_START_MULTIPLAYER, 0);
        heard(ann);
        heard(bob);
        heard(cid);
        heard(dan);
        bob.player().disconnect();
        cid.player().disconnect();
        assertEquals(List.of("left"), heard(ann), "the joiner disconnected");
        assertEquals(List.of("left"), heard(dan), "the host disconnected");
        // Each disconnect is reported once, and only to that player's own partner.
        assertEquals(List.of(), heard(ann));
    }
}
