/*
 * Runs on both server and client. On the server, handleAction decodes a player's action byte and
 * four argument bytes, then routes them through a per-player controller to ChessService or to the
 * current game. On the client, the client-prefixed fields mirror what the server last sent, and
 * the hook methods update them when start, board and matchmaking messages arrive. ClientView
 * selects the screen to show, and the matchmaking hook moves it between the menu, the search and
 * the board.
 */
package com.elnera.elnera_games.program.chess;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

public class ChessProgram extends Program {
    public enum ClientView { MENU, DIFFICULTY, MATCHMAKING, BOARD }

    /**
     * These are compared against the action byte in handleAction; any other value does nothing
     * beyond making sure a controller exists.
     */
    public static final byte ACTION_START_BOT = 0;
    public static final byte ACTION_START_MULTIPLAYER = 1;
    public static final byte ACTION_CANCEL_SEARCH = 2;
    public static final byte ACTION_MOVE = 3;
    public static final byte ACTION_BACK_TO_MENU = 4;
    public static final byte ACTION_REMATCH = 5;

    /**
     * Server-side controller for whichever player last acted; it is null until the first action.
     */
    private ChessPlayerController controller;

    private ClientView clientView = ClientView.MENU;
    private ChessSide clientMySide = ChessSide.WHITE;
    private String clientOpponentName = "";
    private ChessBoard clientBoard = ChessBoard.initial();
    private ChessSide clientCurrentTurn = ChessSide.WHITE;
    private byte clientStatus = ChessGame.STATUS_PLAYING;
    private boolean clientAwaitingRematch = false;

    public ChessProgram(ResourceLocation id, IComputer computer) {
        super(id, computer);
    }

    private ChessPlayerController ensureController(ServerPlayer player) {
        // The check is by reference, so when a different player acts, the old controller's
        // searches and games are cleaned up before a new one replaces it.
        if (this.controller == null || this.controller.getPlayer() != player) {
            if (this.controller != null) {
                ChessService.INSTANCE.cleanupForPlayer(this.controller);
            }
            this.controller = new ChessPlayerController(player, this);
        }
        return this.controller;
    }

    public ChessPlayerController getController() {
        return this.controller;
    }

    public void handleAction(ServerPlayer player, byte action, byte arg1, byte arg2, byte arg3, byte arg4) {
        ChessPlayerController pc = this.ensureController(player);
        switch (action) {
            case ACTION_START_BOT -> {
                ChessService.INSTANCE.cleanupForPlayer(pc);
                ChessService.INSTANCE.createBotGame(pc, ChessDifficulty.fromByte(arg1));
            }
            case ACTION_START_MULTIPLAYER -> {
                ChessService.INSTANCE.cleanupForPlayer(pc);
                ChessService.INSTANCE.createMultiplayerGame(pc);
            }
            case ACTION_CANCEL_SEARCH -> ChessService.INSTANCE.cancelSearch(pc);
            case ACTION_BACK_TO_MENU -> ChessService.INSTANCE.cleanupForPlayer(pc);
            case ACTION_REMATCH -> ChessService.INSTANCE.requestRematch(pc);
            case ACTION_MOVE -> {
                ChessGame game = pc.getGame();
                // Moves from a controller without a game are dropped silently.
                if (game == null) return;
                // Only the game's host or opponent may move
                if (pc != game.getHost() && pc != game.getOpponent()) return;
                // The & 0xFF mask turns each signed byte into 0..255, so a byte of -1 becomes 255;
                // no range check is done here.
                int fromX = arg1 & 0xFF;
                int fromY = arg2 & 0xFF;
                int toX = arg3 & 0xFF;
                // Low nibble holds the target row, high nibble the promotion choice
                int toY = arg4 & 0x0F;
                // For example, arg4 0x24 gives toY 4 and promo 2, which is the rook code in
                // ChessPiece.promoted.
                int promo = (arg4 & 0xF0) >>> 4;
                ChessMove move = new ChessMove(fromX, fromY, toX, toY, promo);
                game.applyValidatedMove(pc, move);
            }
        }
    }

    @Override
    public void onClose(boolean abandoned) {
        // Cleanup happens only on the server and only if a player ever acted; the abandoned flag
        // is not consulted.
        if (this.controller != null && this.getComputer() != null && this.getComputer().isServer()) {
            ChessService.INSTANCE.cleanupForPlayer(this.controller);
        }
    }

    // === Client-side state ===

    public ClientView clientView() {
        return this.clientView;
    }

    public void setClientView(ClientView v) {
        this.clientView = v;
    }

    public ChessSide mySide() {
        return this.clientMySide;
    }

    public String opponentName() {
        return this.clientOpponentName;
    }

    public ChessBoard clientBoard() {
        return this.clientBoard;
    }

    public ChessSide clientCurrentTurn() {
        return this.clientCurrentTurn;
    }

    public byte clientStatus() {
        return this.clientStatus;
    }

    public boolean isMyTurn() {
        // It is my turn only while the game is still running and the side to move equals the side
        // assigned at game start.
        return this.clientStatus == ChessGame.STATUS_PLAYING
                && this.clientCurrentTurn == this.clientMySide;
    }

    public boolean isFinished() {
        return this.clientStatus != ChessGame.STATUS_PLAYING;
    }

    public boolean isAwaitingRematch() {
        return this.clientAwaitingRematch;
    }

    public void setAwaitingRematch(boolean v) {
        this.clientAwaitingRematch = v;
    }

    // === Client-side hooks ===

    public void onGameStart(ChessSide mySide, String opponentName) {
        // Resets to the starting position with white to move and leaves any rematch wait; the real
        // position then arrives through onBoardUpdate.
        this.clientMySide = mySide;
        this.clientOpponentName = opponentName;
        this.clientBoard = ChessBoard.initial();
        this.clientCurrentTurn = ChessSide.WHITE;
        this.clientStatus = ChessGame.STATUS_PLAYING;
        this.clientAwaitingRematch = false;
        this.clientView = ClientView.BOARD;
    }

    public void onBoardUpdate(byte[] board, byte turn, byte status) {
        // The board is replaced as a whole, and the view is left unchanged.
        this.clientBoard = ChessBoard.fromBytes(board);
        this.clientCurrentTurn = ChessSide.fromByte(turn);
        this.clientStatus = status;
    }

    public void onMatchmaking(byte status) {
        // SEARCHING shows the matchmaking screen, the three ending codes return to the menu, and
        // REMATCH_WAITING only sets the flag while staying on the board; any other code is
        // ignored.
        if (status == ChessService.MATCH_SEARCHING) {
            this.clientView = ClientView.MATCHMAKING;
        } else if (status == ChessService.MATCH_CANCELLED
                || status == ChessService.MATCH_OPPONENT_LEFT
                || status == ChessService.MATCH_REMATCH_DECLINED) {
            this.clientAwaitingRematch = false;
            this.clientView = ClientView.MENU;
        } else if (status == ChessService.MATCH_REMATCH_WAITING) {
            this.clientAwaitingRematch = true;
        }
    }

    public void resetClientForMenu() {
        // The side, opponent name and current turn keep their old values until the next
        // onGameStart overwrites them.
        this.clientView = ClientView.MENU;
        this.clientBoard = ChessBoard.initial();
        this.clientStatus = ChessGame.STATUS_PLAYING;
        this.clientAwaitingRematch = false;
    }
}
