/*
 * Hosts the chess program in a fixed 180 by 108 window and keeps the shown scene in step with the
 * program's client view. Each tick it compares the view the program wants with the last one
 * applied. It builds a fresh scene only when they differ, so scene-local state such as button
 * layout or animation counters starts over on every view change.
 */
package com.elnera.elnera_games.client.program.chess;

import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.program.chess.ChessProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;

import net.minecraft.core.BlockPos;

public class ChessGraphics extends DisplayableProgram<ChessProgram> {

    private static final int WIDTH = 180;
    private static final int HEIGHT = 108;

    private ChessProgram.ClientView currentView;

    public ChessGraphics(ChessProgram program) {
        super(program, WIDTH, HEIGHT);
        setWindowOutlineColour(Palette.FRAME);
        setWindowTitleBarColour(Palette.TITLE_BAR);
        setWindowTitleLabelColour(Palette.CONTENT_BG);
        setWindowBackgroundColour(Palette.CONTENT_BG);
        // Applying the starting view here sets currentView, so the first tick rebuilds nothing
        // unless the view has changed since construction.
        applyView(program.clientView());
    }

    public BlockPos computerPos() {
        return getProgram().getComputer().getComputerPos();
    }

    @Override
    public void tick() {
        super.tick();
        ChessProgram.ClientView want = getProgram().clientView();
        if (want != currentView) {
            applyView(want);
        }
    }

    private void applyView(ChessProgram.ClientView v) {
        currentView = v;
        // A view not listed here is still recorded in currentView but leaves the previous scene on
        // screen.
        switch (v) {
            case MENU -> setScene(new ChessMainMenuScene(this));
            case DIFFICULTY -> setScene(new ChessDifficultyScene(this));
            case MATCHMAKING -> setScene(new ChessMatchmakingScene(this));
            case BOARD -> setScene(new ChessBoardScene(this));
            default -> { }
        }
    }
}
