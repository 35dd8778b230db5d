/*
 * Seat for a human player on the server: it turns game events into network messages to that
 * player's client and reports whether the player is still using this program. The service relies
 * on isPlaying to drop stale queued and running games, and the rematch flag stores this player's
 * half of the rematch handshake.
 */
package com.elnera.elnera_games.program.checkers;

import com.elnera.elnera_games.network.checkers.MsgCheckersBoard;
import com.elnera.elnera_games.network.checkers.MsgCheckersMatchmaking;
import com.elnera.elnera_games.network.checkers.MsgCheckersStart;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlayerController extends Controller {

    private final ServerPlayer player;
    private final CheckersProgram program;
    private boolean rematchRequested;

    public PlayerController(ServerPlayer player, CheckersProgram program) {
        this.player = player;
        this.program = program;
    }

    public ServerPlayer getPlayer() { return player; }
    public CheckersProgram getProgram() { return program; }

    public boolean isRematchRequested() { return rematchRequested; }
    public void setRematchRequested(boolean v) { this.rematchRequested = v; }

    @Override
    public boolean isPlaying() {
        // All three conditions must hold: the player is connected, this is still the program's
        // current controller (ensureController replaces it when another player acts), and the
        // computer's current user is this player.
        if (player.hasDisconnected()) return false;
        if (program.getController() != this) return false;
        return program.getComputer() != null && program.getComputer().getUser() == player;
    }

    @Override
    public String getName() {
        return player.getGameProfile().getName();
    }

    @Override
    public boolean isHuman() { return true; }

    @Override
    public void pushBoardUpdate() {
        // The status is computed per viewer, so the two players of a finished game get opposite
        // win and lose bytes for the same board.
        if (game == null || player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(player, new MsgCheckersBoard(
                game.board().toBytes(),
                game.currentTurn().toByte(),
                game.chainX(),
                game.chainY(),
                game.statusByteFor(this)));
    }

    @Override
    public void pushGameStart(Side mySide, String opponentName) {
        if (player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(player, new MsgCheckersStart(
                mySide.toByte(), opponentName));
    }

    @Override
    public void pushMatchmaking(byte status) {
        if (player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(player, new MsgCheckersMatchmaking(status));
    }
}
