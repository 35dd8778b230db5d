/*
 * Keeps the window's scene in step with the program's client view: the constructor applies the
 * initial view, and each tick compares the program's current view with the last applied one and
 * swaps scenes only when it differs.
 */
package com.elnera.elnera_games.client.program;

import com.elnera.elnera_games.program.TicTacToeProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;

import net.minecraft.core.BlockPos;

/**
 * Client-side owner for the Tic/Tac/Toe app's content region.
 *
 * <p>Just hosts the tick-driven scene swap. Changes of the program's
 * client view drive which scene is active; each view has its own scene.
 */
public class TicTacToeGraphics extends DisplayableProgram<TicTacToeProgram> {
    private static final int WIDTH = 180;
    private static final int HEIGHT = 108;

    private TicTacToeProgram.ClientView currentView;

    public TicTacToeGraphics(TicTacToeProgram program) {
        super(program, WIDTH, HEIGHT);
        this.setWindowOutlineColour(Palette.FRAME);
        this.setWindowTitleBarColour(Palette.TITLE_BAR);
        this.setWindowTitleLabelColour(Palette.CONTENT_BG);
        this.setWindowBackgroundColour(Palette.CONTENT_BG);
        applyView(program.clientView());
    }

    /**
     * MatchmakingScene reads this once when it is built and sends it with its cancel-search
     * message.
     */
    public BlockPos computerPos() {
        return getProgram().getComputer().getComputerPos();
    }

    @Override
    public void tick() {
        super.tick();
        TicTacToeProgram.ClientView want = getProgram().clientView();
        // Without this check every tick would build a fresh scene, restarting its state, such as
        // the matchmaking animation frame.
        if (want != currentView) applyView(want);
    }

    private void applyView(TicTacToeProgram.ClientView view) {
        currentView = view;
        switch (view) {
            case MENU -> this.setScene(new MainMenuScene(this));
            case MATCHMAKING -> this.setScene(new MatchmakingScene(this));
            case INTRO -> this.setScene(new IntroAnimationScene(this));
            case BOARD -> this.setScene(new BoardScene(this));
        }
    }
}
