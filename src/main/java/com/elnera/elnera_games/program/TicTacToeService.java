/*
 * Pairs players into tic-tac-toe games and tracks games waiting for an opponent and games in play.
 * createMultiplayerGame joins the oldest queued game whose host is still playing, or else queues a
 * new game and reports SEARCHING. Bot games go straight into play. cleanupForPlayer is the common
 * exit: it drops the player's queued and active games and tells the other side. tick prunes hosts
 * who stopped playing, removes active games with a departed participant, and updates the rest.
 */
package com.elnera.elnera_games.program;

import com.mrcrayfish.furniture.refurbished.computer.IService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;

/**
 * Server-side singleton matchmaking coordinator for Tic Tac Toe.
 */
public class TicTacToeService implements IService {

    /**
     * Sent to clients through pushMatchmaking and mapped to views by
     * TicTacToeProgram.onMatchmaking, so both sides must use the same values.
     */
    public static final byte MATCH_SEARCHING = 0;
    public static final byte MATCH_OPPONENT_LEFT = 1;
    public static final byte MATCH_CANCELLED = 2;
    public static final byte MATCH_REMATCH_WAITING = 3;
    public static final byte MATCH_REMATCH_DECLINED = 4;

    public static final TicTacToeService INSTANCE = new TicTacToeService();

    private final Queue<TicTacToeGame> pendingGames = new ArrayDeque<>();
    private final List<TicTacToeGame> activeGames = new ArrayList<>();

    private TicTacToeService() {
    }

    public TicTacToeGame createBotGame(PlayerController player) {
        cleanupForPlayer(player);
        TicTacToeGame game = new TicTacToeGame(player);
        AiController ai = new AiController();
        game.join(ai);
        activeGames.add(game);
        return game;
    }

    /**
     * Example: A calls with an empty queue, so A's new game is queued and A gets SEARCHING. B then
     * calls, pollPlayable returns A's game, and B joins it. The game moves to the active list, and
     * B gets no SEARCHING message.
     */
    public TicTacToeGame createMultiplayerGame(PlayerController player) {
        cleanupForPlayer(player);

        TicTacToeGame pending = pollPlayable();
        if (pending != null) {
            pending.join(player);
            activeGames.add(pending);
            return pending;
        }

        TicTacToeGame game = new TicTacToeGame(player);
        pendingGames.offer(game);
        player.pushMatchmaking(MATCH_SEARCHING);
        return game;
    }

    /**
     * Also clears the rematch flag, so a waiting rematch request ends when the player leaves or
     * starts another game.
     */
    public void cleanupForPlayer(PlayerController player) {
        player.setRematchRequested(false);
        // Queued games have no opponent, so they are removed without notifying anyone.
        pendingGames.removeIf(g -> g.getHost() == player);
        Iterator<TicTacToeGame> it = activeGames.iterator();
        while (it.hasNext()) {
            TicTacToeGame g = it.next();
            if (g.getHost() == player || g.getOpponent() == player) {
                notifyOpponentLeft(g, player);
                it.remove();
            }
        }
    }

    public void cancelSearch(PlayerController player) {
        // CANCELLED is sent only if a queued game was actually removed; an active game is left
        // alone.
        boolean removed = pendingGames.removeIf(g -> g.getHost() == player);
        if (removed) {
            player.pushMatchmaking(MATCH_CANCELLED);
        }
    }

    public void requestRematch(PlayerController player) {
        TicTacToeGame old = player.getGame();
        // Rematches are possible only once the previous game has finished.
        if (old == null || !old.isFinished()) return;

        // Against the bot, a rematch starts a new game at once, with no waiting.
        if (old.getOpponent() instanceof AiController) {
            activeGames.remove(old);
            player.setRematchRequested(false);
            createBotGame(player);
            return;
        }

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
            // When both players have asked, the second requester becomes host of the fresh game
            // and both flags are cleared.
            if (other.isRematchRequested()) {
                activeGames.remove(old);
                player.setRematchRequested(false);
                other.setRematchRequested(false);
                TicTacToeGame fresh = new TicTacToeGame(player);
                fresh.join(other);
                activeGames.add(fresh);
            } else {
                // The first requester only waits; their flag stays set until the other side asks
                // too, or until cleanupForPlayer clears it when they leave or start another game.
                player.pushMatchmaking(MATCH_REMATCH_WAITING);
            }
        }
    }

    private void notifyOpponentLeft(TicTacToeGame game, PlayerController leaver) {
        Controller other = game.other(leaver);
        if (other instanceof PlayerController pc) {
            pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
        }
    }

    /**
     * Stale entries are discarded while polling, so a returned game always has a playing host.
     */
    private TicTacToeGame pollPlayable() {
        while (!pendingGames.isEmpty()) {
            TicTacToeGame g = pendingGames.poll();
            if (g.getHost().isPlaying()) return g;
        }
        return null;
    }

    public void tick() {
        pendingGames.removeIf(g -> !g.getHost().isPlaying());
        Iterator<TicTacToeGame> it = activeGames.iterator();
        while (it.hasNext()) {
            TicTacToeGame g = it.next();
            boolean hostOk = g.getHost().isPlaying();
            // A game with no opponent counts as fine here and keeps being updated.
            boolean oppOk = g.getOpponent() == null || g.getOpponent().isPlaying();
            if (!hostOk) {
                if (g.getOpponent() instanceof PlayerController pc) {
                    pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
                }
                it.remove();
            } else if (!oppOk) {
                if (g.getHost() instanceof PlayerController pc) {
                    pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
                }
                it.remove();
            } else {
                g.update();
            }
        }
    }
}
