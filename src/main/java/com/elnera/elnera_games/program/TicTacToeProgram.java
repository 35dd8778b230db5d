/*
 * Runs a tic-tac-toe game on a Refurbished computer. One object holds both a server half and a
 * client half. On the server, handleAction first makes sure a PlayerController exists for the
 * acting player. It then turns each action byte into a call on the shared TicTacToeService or on
 * that player's current game. On the client, the client* fields mirror the game; onGameStart,
 * onBoardUpdate and onMatchmaking overwrite them, and the getters read them for display. onClose
 * releases the server-side game through the service.
 */
package com.elnera.elnera_games.program;

import com.mrcrayfish.furniture.refurbished.blockentity.IComputer;
import com.mrcrayfish.furniture.refurbished.computer.Program;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * Refurbished computer "Tic Tac Toe" program — thin shell over
 * {@link TicTacToeService} and the per-player
 * {@link PlayerController}.
 */
public class TicTacToeProgram extends Program {

    /** Action-byte values. */
    public static final byte ACTION_START_BOT         = 0;
    public static final byte ACTION_START_MULTIPLAYER = 1;
    public static final byte ACTION_CANCEL_SEARCH     = 2;
    /**
     * ACTION_MOVE is the only action whose data byte is read; it carries the chosen cell.
     */
    public static final byte ACTION_MOVE              = 3;
    public static final byte ACTION_BACK_TO_MENU      = 4;
    public static final byte ACTION_REMATCH           = 5;

    /**
     * Null until the first action arrives; after that it holds the controller of whichever player
     * acted last.
     */
    private PlayerController controller;

    public TicTacToeProgram(ResourceLocation id, IComputer computer) {
        super(id, computer);
    }

    /**
     * Players are compared by reference. When a different ServerPlayer acts, the old controller is
     * cleaned up first, so its queue entry and game are dropped and its opponent is told. Only
     * then does the new player get a fresh controller.
     */
    private PlayerController ensureController(ServerPlayer player) {
        if (controller == null || controller.getPlayer() != player) {
            if (controller != null) TicTacToeService.INSTANCE.cleanupForPlayer(controller);
            controller = new PlayerController(player, this);
        }
        return controller;
    }

    public PlayerController getController() {
        return controller;
    }

    // ---- Server-side: action dispatch ---------------------------------------

    public void handleAction(ServerPlayer player, byte action, byte data) {
        PlayerController pc = ensureController(player);
        switch (action) {
            case ACTION_START_BOT -> {
                // Leaves any earlier game or queue entry, so the player is never seated in two
                // games at once.
                TicTacToeService.INSTANCE.cleanupForPlayer(pc);
                TicTacToeService.INSTANCE.createBotGame(pc);
            }
            case ACTION_START_MULTIPLAYER -> {
                TicTacToeService.INSTANCE.cleanupForPlayer(pc);
                TicTacToeService.INSTANCE.createMultiplayerGame(pc);
            }
            case ACTION_CANCEL_SEARCH -> TicTacToeService.INSTANCE.cancelSearch(pc);
            case ACTION_MOVE -> {
                TicTacToeGame game = pc.getGame();
                // A controller that still points at a game it is not seated in cannot move in it.
                if (game != null && (pc == game.getHost() || pc == game.getOpponent())) {
                    // Masking gives the unsigned value, so a byte of -1 reaches applyMove as 255
                    // rather than -1.
                    game.applyMove(pc, data & 0xFF);
                }
            }
            case ACTION_BACK_TO_MENU -> TicTacToeService.INSTANCE.cleanupForPlayer(pc);
            case ACTION_REMATCH -> TicTacToeService.INSTANCE.requestRematch(pc);
            // Unknown action bytes are dropped without effect.
            default -> { /* ignore */ }
        }
    }

    @Override
    public void onClose(boolean abandoned) {
        // Matchmaking state exists only on the server, so a client-side close must not touch it.
        // If no action ever arrived, controller is null and there is nothing to release.
        if (controller != null && getComputer() != null && getComputer().isServer()) {
            TicTacToeService.INSTANCE.cleanupForPlayer(controller);
        }
    }

    // =========================================================================
    // ============================  CLIENT SIDE  ==============================
    // =========================================================================

    public enum ClientView { MENU, MATCHMAKING, INTRO, BOARD }

    private ClientView clientView = ClientView.MENU;
    private Symbol     clientMySymbol = Symbol.NONE;
    private String     clientOpponentName = "";
    private long       clientAnimationSeed = 0L;
    private Symbol[]   clientBoard = newEmptyBoard();
    private Symbol     clientCurrentTurn = Symbol.X;
    private byte       clientStatus = TicTacToeGame.STATUS_PLAYING;
    private Symbol     clientWinner = Symbol.NONE;
    private boolean    clientAwaitingRematch = false;
    private boolean    clientWasMultiplayer = false;

    public ClientView clientView() { return clientView; }
    public void setClientView(ClientView view) { this.clientView = view; }
    public Symbol mySymbol() { return clientMySymbol; }
    public String opponentName() { return clientOpponentName; }
    public long animationSeed() { return clientAnimationSeed; }
    /**
     * Returns the live array. onBoardUpdate writes into it in place, but onGameStart and
     * resetClientForMenu replace it, so a held reference goes stale after either call.
     */
    public Symbol[] clientBoard() { return clientBoard; }
    public Symbol clientCurrentTurn() { return clientCurrentTurn; }
    public byte clientStatus() { return clientStatus; }
    public Symbol clientWinner() { return clientWinner; }
    public boolean isAwaitingRematch() { return clientAwaitingRematch; }
    public void setAwaitingRematch(boolean b) { this.clientAwaitingRematch = b; }
    public boolean wasMultiplayer() { return clientWasMultiplayer; }

    /**
     * Example: symbol O, turn O and status PLAYING gives true. After resetClientForMenu the symbol
     * is NONE while the turn stays X, so it gives false.
     */
    public boolean isMyTurn() { return clientStatus == TicTacToeGame.STATUS_PLAYING && clientCurrentTurn == clientMySymbol; }
    public boolean isFinished() { return clientStatus != TicTacToeGame.STATUS_PLAYING; }

    public void onGameStart(Symbol mySymbol, String opponentName, long seed) {
        this.clientMySymbol = mySymbol;
        this.clientOpponentName = opponentName;
        this.clientAnimationSeed = seed;
        this.clientBoard = newEmptyBoard();
        this.clientCurrentTurn = Symbol.X;
        this.clientStatus = TicTacToeGame.STATUS_PLAYING;
        this.clientWinner = Symbol.NONE;
        this.clientAwaitingRematch = false;
        // A game counts as multiplayer unless the opponent name is exactly "Computer".
        this.clientWasMultiplayer = !"Computer".equals(opponentName);
        // Opens on INTRO rather than BOARD; moving on to the board is left to a setClientView
        // call.
        this.clientView = ClientView.INTRO;
    }

    public void onBoardUpdate(byte[] board, byte turn, byte status, byte winner) {
        // Copies into the existing array and reads indexes 0 to 8, so a shorter board array throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 9; i++) this.clientBoard[i] = Symbol.fromByte(board[i]);
        this.clientCurrentTurn = Symbol.fromByte(turn);
        this.clientStatus = status;
        this.clientWinner = Symbol.fromByte(winner);
    }

    public void onMatchmaking(byte status) {
        switch (status) {
            case TicTacToeService.MATCH_SEARCHING -> this.clientView = ClientView.MATCHMAKING;
            // Only raises the waiting flag; the current view stays as it is.
            case TicTacToeService.MATCH_REMATCH_WAITING -> this.clientAwaitingRematch = true;
            case TicTacToeService.MATCH_OPPONENT_LEFT, TicTacToeService.MATCH_REMATCH_DECLINED -> {
                this.clientAwaitingRematch = false;
                this.clientView = ClientView.MENU;
            }
            case TicTacToeService.MATCH_CANCELLED -> {
                this.clientAwaitingRematch = false;
                this.clientView = ClientView.MENU;
            }
            default -> { /* ignore */ }
        }
    }

    /**
     * The turn, animation seed and multiplayer flag keep their old values until the next
     * onGameStart.
     */
    public void resetClientForMenu() {
        this.clientView = ClientView.MENU;
        this.clientBoard = newEmptyBoard();
        this.clientStatus = TicTacToeGame.STATUS_PLAYING;
        this.clientWinner = Symbol.NONE;
        this.clientMySymbol = Symbol.NONE;
        this.clientOpponentName = "";
        this.clientAwaitingRematch = false;
    }

    private static Symbol[] newEmptyBoard() {
        Symbol[] b = new Symbol[9];
        for (int i = 0; i < 9; i++) b[i] = Symbol.NONE;
        return b;
    }
}
