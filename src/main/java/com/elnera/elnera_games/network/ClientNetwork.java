/*
 * Routes server-to-client game and messenger payloads into the program shown in the open computer
 * screen, and plays feedback sounds. Each family of payloads has a lookup that goes from the
 * current screen through its window to the displayable, and it returns null on any mismatch. A
 * handler therefore drops its message when the matching program is not on screen, except for the
 * messenger inbox, which also updates a cache regardless. Board handlers read the program's client
 * status before passing the update on, then compare it with the incoming status to tell a finished
 * match from a mid-game move.
 */
package com.elnera.elnera_games.network;

import com.elnera.elnera_games.client.program.GameSounds;
import com.elnera.elnera_games.client.program.checkers.CheckersGraphics;
import com.elnera.elnera_games.client.program.chess.ChessGraphics;
import com.elnera.elnera_games.client.program.messenger.ClientMessengerCache;
import com.elnera.elnera_games.client.program.messenger.MessengerGraphics;
import com.elnera.elnera_games.network.checkers.MsgCheckersBoard;
import com.elnera.elnera_games.network.checkers.MsgCheckersMatchmaking;
import com.elnera.elnera_games.network.checkers.MsgCheckersStart;
import com.elnera.elnera_games.network.chess.MsgChessBoard;
import com.elnera.elnera_games.network.chess.MsgChessMatchmaking;
import com.elnera.elnera_games.network.chess.MsgChessStart;
import com.elnera.elnera_games.network.messenger.MsgMessengerConversation;
import com.elnera.elnera_games.network.messenger.MsgMessengerEvent;
import com.elnera.elnera_games.network.messenger.MsgMessengerInbox;
import com.elnera.elnera_games.program.Symbol;
import com.elnera.elnera_games.program.TicTacToeGame;
import com.elnera.elnera_games.program.TicTacToeProgram;
import com.elnera.elnera_games.program.TicTacToeService;
import com.elnera.elnera_games.program.checkers.CheckersGame;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.elnera.elnera_games.program.checkers.Side;
import com.elnera.elnera_games.program.chess.ChessGame;
import com.elnera.elnera_games.program.chess.ChessSide;
import com.elnera.elnera_games.program.messenger.MessengerProgram;
import com.mrcrayfish.furniture.refurbished.client.gui.screen.ComputerScreen;
import com.mrcrayfish.furniture.refurbished.computer.Program;
import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.Window;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class ClientNetwork {

    private ClientNetwork() {}

    /**
     * Returns null when no computer screen is open, when the screen has no window or displayable,
     * or when the program it shows is not tic-tac-toe.
     */
    private static TicTacToeProgram activeProgram() {
        Screen s = Minecraft.getInstance().screen;
        if (!(s instanceof ComputerScreen cs)) return null;
        Window window = cs.getOrCreateWindow();
        if (window == null) return null;
        DisplayableProgram<?> dp = window.getDisplayable();
        if (dp == null) return null;
        Program p = dp.getProgram();
        return (p instanceof TicTacToeProgram ttt) ? ttt : null;
    }

    public static void onGameStart(MsgGameStart msg) {
        TicTacToeProgram p = activeProgram();
        if (p != null) {
            // The symbol arrives as a raw byte and is decoded here. The success sound only plays
            // when an open program received the start.
            p.onGameStart(Symbol.fromByte(msg.mySymbol()), msg.opponentName(), msg.animationSeed());
            GameSounds.play(GameSounds.SUCCESS);
        }
    }

    public static void onBoardUpdate(MsgBoardUpdate msg) {
        TicTacToeProgram p = activeProgram();
        if (p == null) return;
        // Capture prior state so we can react to (a) a piece just landing,
        // (b) the match just ending. Both compare board/status changes
        // before/after the program handles the message.
        Symbol[] before = p.clientBoard();
        // Only an empty cell becoming filled counts, so a board reset or a repeated identical
        // board plays no hit. The scan stops at the first such cell and runs before the program
        // applies the message.
        boolean newPiece = false;
        for (int i = 0; i < 9; i++) {
            Symbol now = Symbol.fromByte(msg.board()[i]);
            if (before[i] == Symbol.NONE && now != Symbol.NONE) {
                newPiece = true;
                break;
            }
        }
        // This must be read before onBoardUpdate below, which hands the program the new status.
        byte prevStatus = p.clientStatus();
        p.onBoardUpdate(msg.board(), msg.currentTurn(), msg.status(), msg.winner());
        if (newPiece) {
            // The hit cue plays after the program has taken the new board.
            GameSounds.play(GameSounds.HIT);
        }
        // Match just ended — play the end-state sound for this client.
        boolean wasPlaying = (prevStatus == TicTacToeGame.STATUS_PLAYING);
        boolean nowTerminal = (msg.status() != TicTacToeGame.STATUS_PLAYING);
        // Requiring the previous status to be playing keeps a repeated end-of-match update silent.
        // A terminal status other than win, lose or draw plays nothing.
        if (wasPlaying && nowTerminal) {
            if (msg.status() == TicTacToeGame.STATUS_WIN) {
                GameSounds.play(GameSounds.WIN);
            } else if (msg.status() == TicTacToeGame.STATUS_LOSE) {
                GameSounds.play(GameSounds.LOSE);
            } else if (msg.status() == TicTacToeGame.STATUS_DRAW) {
                GameSounds.play(GameSounds.FAIL);
            }
        }
    }

    /**
     * The program gets the new status before a sound is chosen. When no tic-tac-toe program is
     * open, the status is dropped.
     */
    public static void onMatchmaking(MsgMatchmaking msg) {
        TicTacToeProgram p = activeProgram();
        if (p == null) return;
        p.onMatchmaking(msg.status());
        // Status 1 or 4 plays the fail cue, status 0 a click; all others are quiet.
        if (msg.status() == TicTacToeService.MATCH_OPPONENT_LEFT || msg.status() == TicTacToeService.MATCH_REMATCH_DECLINED) {
            GameSounds.play(GameSounds.FAIL);
        } else if (msg.status() == TicTacToeService.MATCH_SEARCHING) {
            GameSounds.play(GameSounds.CLICK);
        }
    }

    /**
     * Unlike the checkers and chess lookups, this one also checks the program behind the graphics
     * and returns null unless it is a MessengerProgram.
     */
    private static MessengerGraphics activeMessenger() {
        Screen s = Minecraft.getInstance().screen;
        if (!(s instanceof ComputerScreen cs)) return null;
        Window w = cs.getOrCreateWindow();
        if (w == null) return null;
        DisplayableProgram<?> dp = w.getDisplayable();
        if (!(dp instanceof MessengerGraphics mg)) return null;
        if (!(mg.getProgram() instanceof MessengerProgram)) return null;
        return mg;
    }

    public static void onMessengerInbox(MsgMessengerInbox msg) {
        // Always seed the cross-screen cache so UI outside the Messenger
        // window can render unread indicators.
        ClientMessengerCache.apply(msg);
        // The open window, if there is one, is updated from the same payload after the cache.
        var m = activeMessenger();
        if (m != null) m.applyInbox(msg);
    }

    /**
     * Conversation and event payloads only reach an open Messenger window. Nothing caches them, so
     * they are dropped when that window is not showing.
     */
    public static void onMessengerConversation(MsgMessengerConversation msg) {
        var m = activeMessenger();
        if (m != null) m.applyConversation(msg);
    }

    public static void onMessengerEvent(MsgMessengerEvent msg) {
        var m = activeMessenger();
        if (m != null) m.applyEvent(msg);
    }

    // -------- Checkers ---------------------------------------------------

    private static CheckersGraphics activeCheckers() {
        Screen s = Minecraft.getInstance().screen;
        if (!(s instanceof ComputerScreen cs)) return null;
        Window w = cs.getOrCreateWindow();
        if (w == null) return null;
        DisplayableProgram<?> dp = w.getDisplayable();
        if (!(dp instanceof CheckersGraphics cg)) return null;
        return cg;
    }

    public static void onCheckersStart(MsgCheckersStart msg) {
        var c = activeCheckers();
        if (c != null) {
            c.getProgram().onGameStart(Side.fromByte(msg.mySide()), msg.opponentName());
            GameSounds.play(GameSounds.SUCCESS);
        }
    }

    public static void onCheckersBoard(MsgCheckersBoard msg) {
        var c = activeCheckers();
        if (c == null) return;
        CheckersProgram p = c.getProgram();
        // This is read before the update for the same before-and-after comparison that the other
        // board handlers make.
        byte prevStatus = p.clientStatus();
        p.onBoardUpdate(msg.board(), msg.currentTurn(), msg.chainX(), msg.chainY(), msg.status());
        // Any terminal status besides win and lose falls through to the fail cue, not just one
        // specific code. An update that arrives while the previous status was not playing plays no
        // sound at all.
        if (prevStatus == CheckersGame.STATUS_PLAYING && msg.status() != CheckersGame.STATUS_PLAYING) {
            if (msg.status() == CheckersGame.STATUS_WIN) {
                GameSounds.play(GameSounds.WIN);
            } else if (msg.status() == CheckersGame.STATUS_LOSE) {
                GameSounds.play(GameSounds.LOSE);
            } else {
                GameSounds.play(GameSounds.FAIL);
            }
        } else if (prevStatus == CheckersGame.STATUS_PLAYING) {
            // Mid-game update gets a single hit-style cue.
            GameSounds.play(GameSounds.HIT, 1.0F);
        }
    }

    public static void onCheckersMatchmaking(MsgCheckersMatchmaking msg) {
        var c = activeCheckers();
        if (c != null) c.getProgram().onMatchmaking(msg.status());
    }

    // -------- Chess ------------------------------------------------------

    private static ChessGraphics activeChess() {
        Screen s = Minecraft.getInstance().screen;
        if (!(s instanceof ComputerScreen cs)) return null;
        Window w = cs.getOrCreateWindow();
        if (w == null) return null;
        DisplayableProgram<?> dp = w.getDisplayable();
        // Like the checkers lookup, this matches on the graphics type alone.
        return (dp instanceof ChessGraphics cg) ? cg : null;
    }

    public static void onChessStart(MsgChessStart msg) {
        var c = activeChess();
        if (c != null) {
            c.getProgram().onGameStart(ChessSide.fromByte(msg.mySide()), msg.opponentName());
            GameSounds.play(GameSounds.SUCCESS);
        }
    }

    public static void onChessBoard(MsgChessBoard msg) {
        var c = activeChess();
        if (c == null) return;
        // This is captured before the update, so the comparison below sees the status from before
        // this message.
        byte prev = c.getProgram().clientStatus();
        c.getProgram().onBoardUpdate(msg.board(), msg.currentTurn(), msg.status());
        // Match just resolved — pick a win/lose/other cue. Mid-game moves
        // get a generic hit cue.
        if (prev == ChessGame.STATUS_PLAYING && msg.status() != ChessGame.STATUS_PLAYING) {
            if (msg.status() == ChessGame.STATUS_WIN) {
                GameSounds.play(GameSounds.WIN);
            } else if (msg.status() == ChessGame.STATUS_LOSE) {
                GameSounds.play(GameSounds.LOSE);
            } else {
                GameSounds.play(GameSounds.FAIL);
            }
        } else if (prev == ChessGame.STATUS_PLAYING) {
            GameSounds.play(GameSounds.HIT, 1.0F);
        }
    }

    /**
     * Chess and checkers matchmaking only forward the status. Unlike tic-tac-toe, they play no
     * sound.
     */
    public static void onChessMatchmaking(MsgChessMatchmaking msg) {
        var c = activeChess();
        if (c != null) c.getProgram().onMatchmaking(msg.status());
    }
}
