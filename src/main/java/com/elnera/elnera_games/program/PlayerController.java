/*
 * Drives a tic-tac-toe side from a connected server player and forwards game state to that
 * player's client as board, game-start and matchmaking packets. Each push first skips a
 * disconnected player. isPlaying ties the side to a TicTacToeProgram: the player counts as playing
 * only while the program still holds this controller and the program's computer is in use by this
 * same player. The rematch flag is only stored here.
 */
package com.elnera.elnera_games.program;

import com.elnera.elnera_games.network.MsgBoardUpdate;
import com.elnera.elnera_games.network.MsgGameStart;
import com.elnera.elnera_games.network.MsgMatchmaking;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class PlayerController extends Controller {
    private final ServerPlayer player;
    private final TicTacToeProgram program;
    /** True once this player has asked for a rematch. */
    private boolean rematchRequested;

    public PlayerController(ServerPlayer player, TicTacToeProgram program) {
        this.player = player;
        this.program = program;
    }

    public ServerPlayer getPlayer() { return player; }

    public TicTacToeProgram getProgram() { return program; }

    public boolean isRematchRequested() { return rematchRequested; }

    public void setRematchRequested(boolean v) { this.rematchRequested = v; }

    @Override
    public boolean isPlaying() {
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
        if (game == null || player.hasDisconnected()) return;
        // The status byte is computed for this controller, so in a finished game one player
        // receives STATUS_WIN while the other receives STATUS_LOSE from the same board.
        PacketDistributor.sendToPlayer(player, new MsgBoardUpdate(
                game.boardBytes(),
                game.currentTurn().toByte(),
                game.statusByteFor(this),
                game.winner().toByte()));
    }

    @Override
    public void pushGameStart(Symbol yourSymbol, String opponentName, long animationSeed) {
        if (player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(player, new MsgGameStart(
                yourSymbol.toByte(),
                opponentName,
                animationSeed));
    }

    @Override
    public void pushMatchmaking(byte status) {
        if (player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(player, new MsgMatchmaking(status));
    }
}
