package com.elnera.elnera_games.client.program;

/**
 * Retro-OS colour palette shared by the app windows and scenes.
 *
 * <p>Naming convention: the role makes the colour's intent obvious at the
 * call site (chrome bar vs. content bg vs. accent). ARGB format (FF alpha +
 * RGB), as used by GuiGraphics.
 */
public final class Palette {
    /**
     * Never instantiated. Every colour has alpha FF; the Minesweeper explosion and win pulse keep
     * only the low 24 bits and set their own alpha, so changing those entries changes their hue
     * but not their fade.
     */
    private Palette() {}

    /** Neutral dark grey. */
    public static final int DESKTOP          = 0xFF262626;
    /** Dark neutral. */
    public static final int DIM_NEUTRAL      = 0xFF2F2F33;
    /** Dark accent — revealed cells, unlit cells. */
    public static final int DARK_ACCENT      = 0xFF332E2D;
    /** Outlines / borders / painted-on frame. */
    public static final int FRAME            = 0xFF47403E;
    /** Hover highlights. */
    public static final int BUTTON_HOVER     = 0xFF59504E;
    /** Bevel highlight. */
    public static final int DESKTOP_ACCENT   = 0xFF5A534F;
    /** Title-bar / chrome. */
    public static final int TITLE_BAR        = 0xFF5B5450;
    /** Bright text. Used for foreground labels. */
    public static final int BRIGHT_TEXT      = 0xFFD3CCBE;
    /** Warning accent. */
    public static final int ACCENT_RED       = 0xFF653938;
    /** Success-style accent. */
    public static final int ACCENT_GREEN     = 0xFF376337;
    /** Window content area background. Slightly darker than DESKTOP. */
    public static final int CONTENT_BG       = 0xFF222225;
}
