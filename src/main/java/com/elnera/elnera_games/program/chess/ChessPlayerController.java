/*
 * Binds one server player, and the chess program on their computer, to a ChessController so that
 * games can reach that player as network messages. isPlaying is true only while the player is
 * connected, is still the program's current controller, and is still the user of the program's
 * computer. ChessService relies on it to drop searches and games. Each push method returns without
 * sending once the player has disconnected. The rematch flag is only stored here and is set and
 * cleared by ChessService.
 */
package com.elnera.elnera_games.program.chess;

import com.elnera.elnera_games.network.chess.MsgChessBoard;
import com.elnera.elnera_games.network.chess.MsgChessMatchmaking;
import com.elnera.elnera_games.network.chess.MsgChessStart;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChessPlayerController extends ChessController {
    private final ServerPlayer player;
    private final ChessProgram program;
    private boolean rematchRequested;

    public ChessPlayerController(ServerPlayer player, ChessProgram program) {
        this.player = player;
        this.program = program;
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }

    public ChessProgram getProgram() {
        return this.program;
    }

    public boolean isRematchRequested() {
        return this.rematchRequested;
    }

    public void setRematchRequested(boolean value) {
        this.rematchRequested = value;
    }

    @Override
    public boolean isPlaying() {
        if (this.player.hasDisconnected()) return false;
        // ChessProgram replaces its controller when a different player acts, so the old controller
        // stops counting as playing.
        if (this.program.getController() != this) return false;
        return this.program.getComputer() != null && this.program.getComputer().getUser() == this.player;
    }

    @Override
    public String getName() {
        return this.player.getGameProfile().getName();
    }

    @Override
    public boolean isHuman() {
        return true;
    }

    @Override
    public void pushBoardUpdate() {
        // With no game assigned there is no board to send.
        if (this.game == null || this.player.hasDisconnected()) return;
        // The message carries the board bytes, the side to move and the status as seen from this
        // controller's side.
        PacketDistributor.sendToPlayer(this.player,
                new MsgChessBoard(this.game.board().toBytes(), this.game.currentTurn().toByte(), this.game.statusByteFor(this)));
    }

    @Override
    public void pushGameStart(ChessSide mySide, String opponentName) {
        if (this.player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(this.player,
                new MsgChessStart(mySide.toByte(), opponentName));
    }

    @Override
    public void pushMatchmaking(byte status) {
        if (this.player.hasDisconnected()) return;
        PacketDistributor.sendToPlayer(this.player, new MsgChessMatchmaking(status));
    }
}
