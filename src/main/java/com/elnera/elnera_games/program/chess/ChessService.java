/*
 * Tracks every chess game on the server in one shared instance, using a FIFO queue of multiplayer
 * games that have only a host and a list of games in progress. Bot games go straight into the
 * active list. A multiplayer request joins the oldest queued game whose host still plays, or else
 * queues a new one. tick drops queued games whose host stopped playing, ends active games where
 * either side stopped while telling a remaining human, and updates the rest. cleanupForPlayer
 * clears rematch state and removes every game the player hosts or plays in.
 */
package com.elnera.elnera_games.program.chess;

import com.mrcrayfish.furniture.refurbished.computer.IService;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class ChessService implements IService {
    public static final byte MATCH_SEARCHING = 0;
    public static final byte MATCH_OPPONENT_LEFT = 1;
    public static final byte MATCH_CANCELLED = 2;
    public static final byte MATCH_REMATCH_WAITING = 3;
    public static final byte MATCH_REMATCH_DECLINED = 4;

    public static final ChessService INSTANCE = new ChessService();

    private final Queue<ChessGame> pendingGames = new ArrayDeque<>();
    private final List<ChessGame> activeGames = new ArrayList<>();

    private ChessService() {
    }

    public ChessGame createBotGame(ChessPlayerController player, ChessDifficulty difficulty) {
        // Any earlier queued or active game of this player is removed before the new one is made.
        this.cleanupForPlayer(player);
        ChessGame game = new ChessGame(player);
        game.join(new ChessAiController(difficulty));
        this.activeGames.add(game);
        return game;
    }

    public ChessGame createMultiplayerGame(ChessPlayerController player) {
        this.cleanupForPlayer(player);
        ChessGame pending = this.pollPlayable();
        if (pending != null) {
            pending.join(player);
            this.activeGames.add(pending);
            return pending;
        }
        ChessGame game = new ChessGame(player);
        this.pendingGames.offer(game);
        // The searching notice is sent only when the player is queued, not when they are matched
        // at once.
        player.pushMatchmaking(MATCH_SEARCHING);
        return game;
    }

    public void cleanupForPlayer(ChessPlayerController player) {
        player.setRematchRequested(false);
        // Queued games are removed without any notice, whereas active games tell the other human
        // side.
        this.pendingGames.removeIf(g -> g.getHost() == player);
        var it = this.activeGames.iterator();
        while (it.hasNext()) {
            ChessGame g = it.next();
            if (g.getHost() != player && g.getOpponent() != player) continue;
            this.notifyOpponentLeft(g, player);
            it.remove();
        }
    }

    public void cancelSearch(ChessPlayerController player) {
        boolean removed = this.pendingGames.removeIf(g -> g.getHost() == player);
        if (removed) {
            player.pushMatchmaking(MATCH_CANCELLED);
        }
    }

    public void requestRematch(ChessPlayerController player) {
        ChessGame old = player.getGame();
        // Only a finished game can be rematched; otherwise the request is ignored.
        if (old == null || !old.isFinished()) return;
        ChessController opp = old.other(player);
        // A rematch against the bot starts at once at the same difficulty, with no waiting.
        if (opp instanceof ChessAiController ai) {
            ChessDifficulty difficulty = ai.getDifficulty();
            this.activeGames.remove(old);
            player.setRematchRequested(false);
            this.createBotGame(player, difficulty);
            return;
        }
        if (opp instanceof ChessPlayerController other) {
            player.setRematchRequested(true);
            // The flag is set first and then cleared again if the other player has stopped
            // playing, and the requester is told the rematch was declined.
            if (!other.isPlaying()) {
                player.setRematchRequested(false);
                player.pushMatchmaking(MATCH_REMATCH_DECLINED);
                this.activeGames.remove(old);
                return;
            }
            // Both flags are needed. If A asks first, A is told to wait; when B asks, B finds A's
            // flag set and becomes host of a fresh game that A joins.
            if (other.isRematchRequested()) {
                this.activeGames.remove(old);
                player.setRematchRequested(false);
                other.setRematchRequested(false);
                ChessGame fresh = new ChessGame(player);
                fresh.join(other);
                this.activeGames.add(fresh);
            } else {
                player.pushMatchmaking(MATCH_REMATCH_WAITING);
            }
        }
    }

    private void notifyOpponentLeft(ChessGame game, ChessPlayerController leaver) {
        ChessController other = game.other(leaver);
        if (other instanceof ChessPlayerController pc) {
            pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
        }
    }

    private ChessGame pollPlayable() {
        // Queued games whose host stopped playing are thrown away while polling; null means the
        // queue ran empty.
        while (!this.pendingGames.isEmpty()) {
            ChessGame g = this.pendingGames.poll();
            if (g.getHost().isPlaying()) {
                return g;
            }
        }
        return null;
    }

    @Override
    public void tick() {
        this.pendingGames.removeIf(g -> !g.getHost().isPlaying());
        var it = this.activeGames.iterator();
        while (it.hasNext()) {
            ChessGame g = it.next();
            boolean hostOk = g.getHost().isPlaying();
            // A game with no opponent counts as fine on that side.
            boolean oppOk = g.getOpponent() == null || g.getOpponent().isPlaying();
            // The host is checked first, so if both sides stopped, only the opponent is notified,
            // and only if it is human.
            if (!hostOk) {
                if (g.getOpponent() instanceof ChessPlayerController pc) {
                    pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
                }
                it.remove();
                continue;
            }
            if (!oppOk) {
                if (g.getHost() instanceof ChessPlayerController pc) {
                    pc.pushMatchmaking(MATCH_OPPONENT_LEFT);
                }
                it.remove();
                continue;
            }
            // Only games where both sides still play advance.
            g.update();
        }
    }
}
