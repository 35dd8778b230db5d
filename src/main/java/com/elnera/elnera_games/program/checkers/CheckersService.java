/*
 * Tracks every checkers game on the server in one shared instance: a FIFO queue of multiplayer
 * games waiting for a second player, and a list of running games. createBotGame and
 * createMultiplayerGame first clear the player's earlier games, then start play at once or join
 * the queue. tick, driven by the caller, drops queued and running games whose players stopped
 * playing, tells the remaining human, and ticks the rest. requestRematch replaces a finished game
 * with a fresh one: at once against an AI, and only after both players ask against a human.
 */
package com.elnera.elnera_games.program.checkers;

import com.mrcrayfish.furniture.refurbished.computer.IService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * Singleton matchmaking + lifecycle for Checkers games.
 */
public class CheckersService implements IService {

    public static final byte MATCH_SEARCHING = 0;
    public static final byte MATCH_OPPONENT_LEFT = 1;
    public static final byte MATCH_CANCELLED = 2;
    public static final byte MATCH_REMATCH_WAITING = 3;
    public static final byte MATCH_REMATCH_DECLINED = 4;

    /**
     * This is the only instance; the constructor is private.
     */
    public static final CheckersService INSTANCE = new CheckersService();

    /** Games waiting for a second player. */
    private final Queue<CheckersGame> pendingGames = new ArrayDeque<>();
    /** All games currently in progress (ticked each update). */
    private final List<CheckersGame> activeGames = new ArrayList<>();

    private CheckersService() {}

    public CheckersGame createBotGame(PlayerController player, Difficulty difficulty) {
        // Removes the player's earlier queued or running games first, telling any human opponent
        // that the player left.
        cleanupForPlayer(player);
        CheckersGame game = new CheckersGame(player);
        game.join(new AiController(difficulty));
        activeGames.add(game);
        return game;
    }

    public CheckersGame createMultiplayerGame(PlayerController player) {
        cleanupForPlayer(player);
        // Queued games whose host is no longer playing are discarded while polling, so the joiner
        // is never paired with a departed host.
        CheckersGame pending = pollPlayable();
        if (pending != null) {
            pending.join(player);
            activeGames.add(pending);
            return pending;
        }
        // With no waiting host, this player hosts a new queued game, which stays out of
        // activeGames and is not ticked until someone joins.
        CheckersGame game = new CheckersGame(player);
        pendingGames.offer(game);
        player.pushMatchmaking(MATCH_SEARCHING);
        return game;
    }

    public void cleanupForPlayer(PlayerController player) {
        // Clearing the flag here means a pending rematch request lapses once the player starts or
        // leaves anything.
        player.setRematchRequested(false);
        // Remove from pending queue.
        pendingGames.removeIf(g -> g.getHost() == player);
        // Tell any opponent they lost the pairing.
        Iterator<CheckersGame> it = activeGames.iterator();
        while (it.hasNext()) {
            CheckersGame g = it.next();
            if (g.getHost() == player || g.getOpponent() == player) {
                notifyOpponentLeft(g, player);
                it.remove();
            }
        }
    }

    public void cancelSearch(PlayerController player) {
        boolean removed = pendingGames.removeIf(g -> g.getHost() == player);
        // CANCELLED is sent only if a queued game was actually removed, so a cancel that arrives
        // after pairing produces no message.
        if (removed) player.pushMatchmaking(MATCH_CANCELLED);
    }

    public void requestRematch(PlayerController player) {
        CheckersGame old = player.getGame();
        if (old == null || !old.isFinished()) return;
        // AI: spin up a new game immediately at the same difficulty.
        if (old.getOpponent() instanceof AiController ai) {
            Difficulty d = ai.getDifficulty();
            activeGames.remove(old);
            player.setRematchRequested(false);
            createBotGame(player, d);
            return;
        }
        // Against a human this is a two-step handshake: the first requester gets REMATCH_WAITING,
        // and when the other player then asks, a fresh game starts with that second requester as
        // host and sides drawn again by join.
        if (old.other(player) instanceof PlayerController other) {
            player.setRematchRequested(true);
            // If the other player has stopped playing, the request is declined at once and the old
            // game is dropped.
            if (!other.isPlaying()) {
                player.setRematchRequested(false);
                player.pushMatchmaking(MATCH_REMATCH_DECLINED);
                activeGames.remove(old);
                return;
            }
            if (other.isRematchRequested()) {
                activeGames.remove(old);
                player.setRematchRequested(false);
                other.setRematchRequested(false);
                CheckersGame fresh = new CheckersGame(player);
                fresh.join(other);
                activeGames.add(fresh);
            } else {
                player.pushMatchmaking(MATCH_REMATCH_WAITING);
            }
        }
    }

    private void notifyOpponentLeft(CheckersGame game, PlayerController leaver) {
        Controller other = game.other(leaver);
        if (other instanceof PlayerController pc) {
            pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
        }
    }

    private CheckersGame pollPlayable() {
        while (!pendingGames.isEmpty()) {
            CheckersGame g = pendingGames.poll();
            if (g.getHost().isPlaying()) return g;
        }
        return null;
    }

    public void tick() {
        // Drop pending games whose host is no longer playing.
        pendingGames.removeIf(g -> !g.getHost().isPlaying());
        Iterator<CheckersGame> it = activeGames.iterator();
        while (it.hasNext()) {
            CheckersGame g = it.next();
            boolean hostOk = g.getHost().isPlaying();
            // A game without an opponent counts as having a present opponent.
            boolean oppOk = g.getOpponent() == null || g.getOpponent().isPlaying();
            if (!hostOk) {
                if (g.getOpponent() instanceof PlayerController pc) pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
                it.remove();
                continue;
            }
            if (!oppOk) {
                if (g.getHost() instanceof PlayerController pc) pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
                it.remove();
                continue;
            }
            // Only games whose players are both still playing get ticked.
            g.update();
        }
    }
}
