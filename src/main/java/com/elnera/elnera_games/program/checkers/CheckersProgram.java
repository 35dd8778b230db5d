/*
 * Connects one computer program instance to the checkers service and holds the client's copy of
 * the game. On the server, handleAction makes sure a PlayerController exists for the acting
 * player, decodes the action byte and forwards start, cancel, move, leave and rematch requests to
 * CheckersService or to the current game. On the client, the on* handlers and setters overwrite
 * the mirrored fields that the screen reads, so those fields change only through incoming messages
 * or local view changes. onClose releases the server-side controller's games.
 */
package com.elnera.elnera_games.program.checkers;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Checkers program. Handles player actions on the server and mirrors the game state
 * received from sync messages on the client.
 */
public class CheckersProgram extends Program {

    /**
     * For ACTION_START_BOT, data1 carries the difficulty; for ACTION_MOVE, data1 to data4 carry
     * fromX, fromY, toX and toY.
     */
    public static final byte ACTION_START_BOT = 0;
    public static final byte ACTION_START_MULTIPLAYER = 1;
    public static final byte ACTION_CANCEL_SEARCH = 2;
    public static final byte ACTION_MOVE = 3;
    public static final byte ACTION_BACK_TO_MENU = 4;
    public static final byte ACTION_REMATCH = 5;

    public enum ClientView { MENU, DIFFICULTY, MATCHMAKING, BOARD }

    /**
     * Server side only: there is one controller per program, and it is replaced when a different
     * player acts on the program.
     */
    private PlayerController controller;

    // ---- client-side state, mirrored from sync messages ----
    private ClientView clientView = ClientView.MENU;
    /**
     * The defaults match a fresh game, so the screen can draw before any message arrives.
     */
    private Side clientMySide = Side.WHITE;
    private String clientOpponentName = "";
    private CheckersBoard clientBoard = CheckersBoard.initial();
    private Side clientCurrentTurn = Side.WHITE;
    private int clientChainX = -1;
    private int clientChainY = -1;
    private byte clientStatus = CheckersGame.STATUS_PLAYING;
    private boolean clientAwaitingRematch = false;

    public CheckersProgram(ResourceLocation id, IComputer computer) {
        super(id, computer);
    }

    // ---- server side ----

    private PlayerController ensureController(ServerPlayer player) {
        // When another player acts, the old controller's queued and running games are cleaned up
        // before the replacement, and the old controller then fails isPlaying because
        // getController no longer returns it.
        if (controller == null || controller.getPlayer() != player) {
            if (controller != null) CheckersService.INSTANCE.cleanupForPlayer(controller);
            controller = new PlayerController(player, this);
        }
        return controller;
    }

    public PlayerController getController() { return controller; }

    @Override
    public void handleAction(ServerPlayer player, byte action, byte data1, byte data2, byte data3, byte data4) {
        PlayerController pc = ensureController(player);
        switch (action) {
            case ACTION_START_BOT -> {
                CheckersService.INSTANCE.cleanupForPlayer(pc);
                CheckersService.INSTANCE.createBotGame(pc, Difficulty.fromByte(data1));
            }
            case ACTION_START_MULTIPLAYER -> {
                CheckersService.INSTANCE.cleanupForPlayer(pc);
                CheckersService.INSTANCE.createMultiplayerGame(pc);
            }
            case ACTION_CANCEL_SEARCH -> CheckersService.INSTANCE.cancelSearch(pc);
            case ACTION_MOVE -> {
                CheckersGame game = pc.getGame();
                // A move sent while the player has no game is dropped silently.
                if (game == null) return;
                // Only the game's own players may move; applyValidatedMove then checks the running
                // state, the turn and legality.
                if (pc != game.getHost() && pc != game.getOpponent()) return;
                // Masking turns each signed byte into 0..255 (for example, byte -1 becomes 255),
                // so a coordinate is never negative when it reaches the legality check.
                CheckersMove m = new CheckersMove(data1 & 0xFF, data2 & 0xFF, data3 & 0xFF, data4 & 0xFF);
                // The result is ignored: a rejected move changes nothing and sends no board
                // update.
                game.applyValidatedMove(pc, m);
            }
            case ACTION_BACK_TO_MENU -> CheckersService.INSTANCE.cleanupForPlayer(pc);
            case ACTION_REMATCH -> CheckersService.INSTANCE.requestRematch(pc);
            default -> {}
        }
    }

    @Override
    public void onClose(boolean abandoned) {
        // Cleanup runs only on the server side of the computer, and only if some player has acted
        // on this program.
        if (controller != null && getComputer() != null && getComputer().isServer()) {
            CheckersService.INSTANCE.cleanupForPlayer(controller);
        }
    }

    // ---- client side state accessors / setters used by the screen & sync handlers ----

    public ClientView clientView() { return clientView; }
    public void setClientView(ClientView v) { this.clientView = v; }

    public Side mySide() { return clientMySide; }
    public String opponentName() { return clientOpponentName; }

    public CheckersBoard clientBoard() { return clientBoard; }
    public Side clientCurrentTurn() { return clientCurrentTurn; }
    public int clientChainX() { return clientChainX; }
    public int clientChainY() { return clientChainY; }
    public byte clientStatus() { return clientStatus; }

    /**
     * Returns false once the game has a result, even if the turn field still matches this player's
     * side.
     */
    public boolean isMyTurn() { return clientStatus == CheckersGame.STATUS_PLAYING && clientCurrentTurn == clientMySide; }
    public boolean isFinished() { return clientStatus != CheckersGame.STATUS_PLAYING; }

    public boolean isAwaitingRematch() { return clientAwaitingRematch; }
    public void setAwaitingRematch(boolean v) { this.clientAwaitingRematch = v; }

    /**
     * Called when a start message arrives; it resets all per-game state, including the rematch
     * wait, and switches to the board view.
     */
    public void onGameStart(Side mySide, String opponentName) {
        this.clientMySide = mySide;
        this.clientOpponentName = opponentName;
        this.clientBoard = CheckersBoard.initial();
        this.clientCurrentTurn = Side.WHITE;
        this.clientChainX = -1;
        this.clientChainY = -1;
        this.clientStatus = CheckersGame.STATUS_PLAYING;
        this.clientAwaitingRematch = false;
        this.clientView = ClientView.BOARD;
    }

    /**
     * The turn is decoded with Side.fromByte, so any turn byte other than 1 reads as WHITE.
     */
    public void onBoardUpdate(byte[] board, byte turn, int chainX, int chainY, byte status) {
        this.clientBoard = CheckersBoard.fromBytes(board);
        this.clientCurrentTurn = Side.fromByte(turn);
        this.clientChainX = chainX;
        this.clientChainY = chainY;
        this.clientStatus = status;
    }

    public void onMatchmaking(byte status) {
        // Cancellation, an opponent leaving and a declined rematch all return to the menu and
        // clear the rematch wait; REMATCH_WAITING only sets the wait flag and keeps the current
        // view.
        switch (status) {
            case CheckersService.MATCH_SEARCHING -> this.clientView = ClientView.MATCHMAKING;
            case CheckersService.MATCH_CANCELLED, CheckersService.MATCH_OPPONENT_LEFT, CheckersService.MATCH_REMATCH_DECLINED -> {
                this.clientAwaitingRematch = false;
                this.clientView = ClientView.MENU;
            }
            case CheckersService.MATCH_REMATCH_WAITING -> this.clientAwaitingRematch = true;
            default -> {}
        }
    }

    /**
     * Side, opponent name and turn are left as they were; onGameStart overwrites them before the
     * next game is shown.
     */
    public void resetClientForMenu() {
        this.clientView = ClientView.MENU;
        this.clientBoard = CheckersBoard.initial();
        this.clientStatus = CheckersGame.STATUS_PLAYING;
        this.clientChainX = -1;
        this.clientChainY = -1;
        this.clientAwaitingRematch = false;
    }
}
