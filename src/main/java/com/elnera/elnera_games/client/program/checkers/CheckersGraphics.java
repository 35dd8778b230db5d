/*
 * Hosts the Checkers program in a fixed 180×108 window and keeps its scene in step with the
 * program's client view. The initial scene is chosen in the constructor; after that, tick compares
 * the wanted view with the last one applied and builds a fresh scene only when they differ.
 * Because every switch creates a new scene object, per-scene state such as the board selection or
 * the matchmaking animation counter starts over each time the view changes.
 */
package com.elnera.elnera_games.client.program.checkers;

import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.program.checkers.CheckersProgram;
import com.mrcrayfish.furniture.refurbished.computer.client.DisplayableProgram;

import net.minecraft.core.BlockPos;

/**
 * Display window for the Checkers program. Switches scenes based on
 * {@link CheckersProgram#clientView()} so the same {@code DisplayableProgram} can
 * carry menu, difficulty-picker, waiting, and live-board UI without each scene
 * tracking the transition itself.
 */
public class CheckersGraphics extends DisplayableProgram<CheckersProgram> {

    private static final int WIDTH = 180;
    private static final int HEIGHT = 108;

    /**
     * Last view applied; compared each tick so a scene is rebuilt only on an actual change, not
     * every tick.
     */
    private CheckersProgram.ClientView currentView;

    public CheckersGraphics(CheckersProgram program) {
        super(program, WIDTH, HEIGHT);
        this.setWindowOutlineColour(Palette.FRAME);
        this.setWindowTitleBarColour(Palette.TITLE_BAR);
        this.setWindowTitleLabelColour(Palette.CONTENT_BG);
        this.setWindowBackgroundColour(Palette.CONTENT_BG);

        applyView(program.clientView());
    }

    public BlockPos computerPos() {
        return getProgram().getComputer().getComputerPos();
    }

    @Override
    public void tick() {
        super.tick();
        CheckersProgram.ClientView want = getProgram().clientView();
        if (want != currentView) {
            applyView(want);
        }
    }

    private void applyView(CheckersProgram.ClientView v) {
        this.currentView = v;
        switch (v) {
            case MENU -> this.setScene(new CheckersMainMenuScene(this));
            case DIFFICULTY -> this.setScene(new CheckersDifficultyScene(this));
            case MATCHMAKING -> this.setScene(new CheckersMatchmakingScene(this));
            case BOARD -> this.setScene(new CheckersBoardScene(this));
            // An unmatched view still updates currentView, so the current scene stays on screen
            // and the switch is not retried until the view changes again.
            default -> { }
        }
    }
}
