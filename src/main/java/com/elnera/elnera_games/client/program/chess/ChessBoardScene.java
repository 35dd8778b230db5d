package com.elnera.elnera_games.client.program.chess;

import com.elnera.elnera_games.client.program.OsButton;
import com.elnera.elnera_games.client.program.Palette;
import com.elnera.elnera_games.network.chess.MsgChessAction;
import com.elnera.elnera_games.program.chess.ChessBoard;
import com.elnera.elnera_games.program.chess.ChessGame;
import com.elnera.elnera_games.program.chess.ChessMove;
import com.elnera.elnera_games.program.chess.ChessPiece;
import com.elnera.elnera_games.program.chess.ChessProgram;
import com.elnera.elnera_games.program.chess.ChessSide;
import com.mrcrayfish.furniture.refurbished.computer.client.Scene;
import com.mrcrayfish.furniture.refurbished.computer.client.widget.ComputerButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.neoforged.neoforge.network.PacketDistributor;

public class ChessBoardScene extends Scene {
    private static final int CELL = 10;
    private static final int BOARD = 80;
    private static final int STATUS_H = 8;
    private static final int BTN_W = 70;
    private static final int BTN_H = 14;
    private static final int BTN_GAP = 4;
    private static final ResourceLocation PIECES_TEX =
            ResourceLocation.fromNamespaceAndPath("elnera_games",
                    "textures/gui/chess_pieces.png");
    /** Each sprite in the atlas is 8x8; atlas is 6 cols x 2 rows = 48x16. */
    private static final int SPRITE = 8;
    private static final int ATLAS_W = 48;
    private static final int ATLAS_H = 16;

    private static final int MOVE_ANIM_TICKS = 4;
    private static final int CAPTURE_FLASH_TICKS = 6;
    private static final int LAST_MOVE_FADE_OUT = 60;
    private static final int LIFT_PEAK_PX = 4;
    private static final int DEATH_PARTICLE_COUNT = 12;

    private final ChessGraphics graphics;
    private final BoardWidget board;
    private final ComputerButton rematchBtn;
    private final ComputerButton backBtn;
    private int contentStartCached;
    private int contentTopCached;

    // Selection state
    private int selX = -1;
    private int selY = -1;

    /** Tick counter driving the animations. */
    private int frame = 0;

    // Last-move tracking (for highlight + animation + capture flash)
    private int lastFromX = -1;
    private int lastFromY = -1;
    private int lastToX = -1;
    private int lastToY = -1;
    private int lastMoveStartFrame = -1;
    private boolean lastWasCapture = false;
    private ChessPiece lastCapturedPiece = ChessPiece.EMPTY;

    /** Set when a capture is detected; consumed in {@link #render} once the
     * board origin is known to convert grid → screen coords. */
    private boolean spawnParticlesPending = false;

    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource particleRandom = RandomSource.create();

    private static class Particle {
        float x, y;     // content-local screen pixels
        float vx, vy;   // pixels per tick
        int life;       // ticks remaining
        int maxLife;
        int color;      // ARGB; alpha is replaced at render time
    }

    // Promotion picker (visible only when awaitingPromotion == true)
    private boolean awaitingPromotion = false;
    private int pendingFromX, pendingFromY, pendingToX, pendingToY;

    /** Snapshot of the previous-frame board bytes; diffed each frame to
     * detect moves regardless of where they came from. */
    private byte[] previousBytes;

    private static final int PROMO_PIECES = 4;          // queen, rook, bishop, knight
    private static final int PROMO_CELL_W = 12;
    private static final int PROMO_BG_PADDING = 2;

    public ChessBoardScene(ChessGraphics graphics) {
        this.graphics = graphics;
        BlockPos pos = graphics.computerPos();

        this.board = addWidget(new BoardWidget());

        this.rematchBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.chess.rematch"),
                btn -> PacketDistributor.sendToServer(
                        new MsgChessAction(pos, ChessProgram.ACTION_REMATCH, (byte) 0, (byte) 0, (byte) 0, (byte) 0))));

        this.backBtn = addWidget(OsButton.create(BTN_W, BTN_H,
                Component.translatable("gui.elnera_games.chess.back_to_menu"),
                btn -> {
                    PacketDistributor.sendToServer(
                            new MsgChessAction(pos, ChessProgram.ACTION_BACK_TO_MENU, (byte) 0, (byte) 0, (byte) 0, (byte) 0));
                    graphics.getProgram().resetClientForMenu();
                }));
    }

    @Override
    public void tick() {
        super.tick();
        frame++;
        // Step particles and drop expired ones.
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle pt = it.next();
            pt.x += pt.vx;
            pt.y += pt.vy;
            pt.vy += 0.08f; // gravity
            pt.life--;
            if (pt.life <= 0) it.remove();
        }
    }

    public void updateWidgets(int contentStart, int contentTop) {
        this.contentStartCached = contentStart;
        this.contentTopCached = contentTop;

        // Absolute screen position: mouse clicks arrive in absolute coordinates, while render()
        // draws in content-local space with boardY = 10, which must stay equal to STATUS_H + 2.
        int boardX = contentStart + (this.graphics.getWidth() - BOARD) / 2;
        int boardY = contentTop + STATUS_H + 2;
        this.board.setX(boardX);
        this.board.setY(boardY);
        this.board.setSize(BOARD, BOARD);

        int totalBtnW = BTN_W * 2 + BTN_GAP;
        int btnX = contentStart + (this.graphics.getWidth() - totalBtnW) / 2;
        int btnY = boardY + BOARD + 3;
        this.rematchBtn.setPosition(btnX, btnY);
        this.backBtn.setPosition(btnX + BTN_W + BTN_GAP, btnY);

        boolean finished = this.graphics.getProgram().isFinished();
        this.rematchBtn.visible = finished;
        // While a rematch request is pending the button stays visible but disabled, so the request
        // is sent only once.
        this.rematchBtn.active = finished && !this.graphics.getProgram().isAwaitingRematch();
        this.backBtn.visible = finished;
        this.backBtn.active = finished;

        // Show the waiting label while a rematch request is pending
        if (this.graphics.getProgram().isAwaitingRematch()) {
            this.rematchBtn.setMessage(Component.translatable("gui.elnera_games.chess.waiting_rematch"));
        } else {
            this.rematchBtn.setMessage(Component.translatable("gui.elnera_games.chess.rematch"));
        }
    }

    /**
     * All drawing here is content-local, which is why the mouse is shifted by the cached content
     * origin before hit-testing cells.
     */
    public void render(GuiGraphics gfx, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.getInstance().font;
        ChessProgram p = this.graphics.getProgram();
        ChessBoard b = p.clientBoard();
        // Detection runs every render frame, but animation timing uses the tick counter, so a move
        // seen mid-tick still animates for MOVE_ANIM_TICKS ticks.
        detectMove(b);

        if (spawnParticlesPending) {
            // Content-local board origin, the same one used for drawing below; the particles live
            // in the same space as renderParticles.
            int bx = (this.graphics.getWidth() - BOARD) / 2;
            int by = 10;
            spawnDeathParticles(bx, by, p.mySide() == ChessSide.BLACK);
            spawnParticlesPending = false;
        }

        // --- Status text above board ---
        Component status = currentStatus(p);
        int sw = font.width(status);
        gfx.drawString(font, status, (this.graphics.getWidth() - sw) / 2, 1, Palette.BRIGHT_TEXT, false);

        // --- Board ---
        clampSelection(p);
        int boardX = (this.graphics.getWidth() - BOARD) / 2;
        int boardY = 10;
        gfx.fill(boardX - 1, boardY - 1, boardX + BOARD + 1, boardY + BOARD + 1, Palette.FRAME);

        boolean flip = p.mySide() == ChessSide.BLACK;
        boolean myTurn = p.isMyTurn();

        // Determine which squares should be highlighted for the legal-move preview
        List<ChessMove> selectableLegal = myTurn
                ? b.legalMoves(p.clientCurrentTurn().isWhite())
                : List.of();
        List<ChessMove> selectedTargets = (selX >= 0 && myTurn)
                ? movesFrom(selectableLegal, selX, selY)
                : List.of();

        int localMouseX = mouseX - contentStartCached;
        int localMouseY = mouseY - contentTopCached;

        for (int wy = 0; wy < ChessBoard.SIZE; wy++) {
            for (int wx = 0; wx < ChessBoard.SIZE; wx++) {
                // Flipping both axes turns the board 180 degrees for the black player. Colour
                // parity uses model coordinates, which a full flip preserves.
                int sx = flip ? (ChessBoard.SIZE - 1 - wx) : wx;
                int sy = flip ? (ChessBoard.SIZE - 1 - wy) : wy;
                int cx = boardX + sx * CELL;
                int cy = boardY + sy * CELL;

                // Hover colours sources and targets only when a click there would do something in
                // mouseClicked.
                boolean dark = ((wx + wy) & 1) == 1;
                int bgColor = dark ? Palette.CONTENT_BG : Palette.FRAME;
                gfx.fill(cx, cy, cx + CELL, cy + CELL, bgColor);

                // Last-move highlight (yellow-ish, fades over LAST_MOVE_FADE_OUT)
                drawLastMoveHighlight(gfx, wx, wy, cx, cy);

                // Selected-piece highlight
                if (wx == selX && wy == selY) {
                    gfx.fill(cx, cy, cx + CELL, cy + CELL, Palette.BUTTON_HOVER);
                }

                // Hover highlight on selectable source pieces and targets
                if (localMouseX >= cx && localMouseX < cx + CELL
                        && localMouseY >= cy && localMouseY < cy + CELL
                        && myTurn && !awaitingPromotion) {
                    boolean sourceOk = isSelectableSource(selectableLegal, wx, wy);
                    boolean targetOk = selX >= 0 && hasMove(selectedTargets, wx, wy);
                    if (sourceOk || targetOk) {
                        gfx.fill(cx, cy, cx + CELL, cy + CELL, Palette.BUTTON_HOVER);
                    }
                }
            }
        }

        // Check pulse (tints the king's cell before the pieces are drawn)
        drawCheckPulse(gfx, b, true, flip, boardX, boardY);
        drawCheckPulse(gfx, b, false, flip, boardX, boardY);

        // Legal-target markers (small filled dots)
        for (ChessMove m : selectedTargets) {
            int sx = flip ? (ChessBoard.SIZE - 1 - m.toX()) : m.toX();
            int sy = flip ? (ChessBoard.SIZE - 1 - m.toY()) : m.toY();
            int cx = boardX + sx * CELL;
            int cy = boardY + sy * CELL;
            gfx.fill(cx + 4, cy + 4, cx + 6, cy + 6, Palette.BRIGHT_TEXT);
        }

        // Capture flash overlay (fades over CAPTURE_FLASH_TICKS)
        drawCaptureFlash(gfx, boardX, boardY, flip);

        // Pieces (sliding interpolation if a move just started)
        renderPieces(gfx, font, b, boardX, boardY, flip, partialTick);

        // Death particles for the last capture (drawn above pieces, below promo)
        renderParticles(gfx);

        // Promotion picker overlay
        if (awaitingPromotion) {
            drawPromotionPicker(gfx, boardX, boardY, flip);
        }
    }

    /** Compares current board bytes to {@link #previousBytes}. When they
     * differ, finds the to-square (now holding a piece of the side that just
     * moved) and the from-square (held that side's piece, no longer does) by
     * walking the diff. Updates highlight and animation state so the next
     * render frame can drive them. */
    private void detectMove(ChessBoard current) {
        // Indexed as y * 8 + x below, so the byte layout must cover at least 64 squares in
        // row-major order.
        byte[] currBytes = current.toBytes();
        // The first call only records a baseline, so the position present when the scene opens
        // never animates.
        if (previousBytes == null) { previousBytes = currBytes; return; }
        if (Arrays.equals(previousBytes, currBytes)) return;
        // A rematch puts the starting position back (no move leads there, as its halfmove clock is
        // 0): it only becomes the new baseline, and the old game's last move is dropped.
        if (Arrays.equals(currBytes, ChessBoard.initial().toBytes())) { previousBytes = currBytes; lastMoveStartFrame = -1; return; }
        // The turn has already passed by the time the new board is seen, so the mover is the side
        // not on turn.
        boolean justMovedWhite = !graphics.getProgram().clientCurrentTurn().isWhite();
        int fromX = -1, fromY = -1, toX = -1, toY = -1;
        boolean wasCapture = false;
        ChessPiece captured = ChessPiece.EMPTY;
        // First pass: find the square a piece of the moving side arrived on.
        for (int y = 0; y < ChessBoard.SIZE; y++) {
            for (int x = 0; x < ChessBoard.SIZE; x++) {
                byte prev = previousBytes[y * ChessBoard.SIZE + x];
                byte cur  = currBytes[y * ChessBoard.SIZE + x];
                if (prev == cur) continue;
                ChessPiece prevP = ChessPiece.fromByte(prev);
                ChessPiece curP  = ChessPiece.fromByte(cur);
                // A piece of the other side gone from its square was taken: on the landing square,
                // or, en passant, beside it.
                if (!prevP.isEmpty() && prevP.isWhite() != justMovedWhite) { wasCapture = true; captured = prevP; }
                if (!curP.isEmpty() && curP.isWhite() == justMovedWhite &&
                        (prevP.isEmpty() || prevP.isWhite() != justMovedWhite)) {
                    toX = x; toY = y;
                }
            }
        }
        // Second pass: find the square a piece of the moving side left.
        for (int y = 0; y < ChessBoard.SIZE; y++) {
            for (int x = 0; x < ChessBoard.SIZE; x++) {
                byte prev = previousBytes[y * ChessBoard.SIZE + x];
                byte cur  = currBytes[y * ChessBoard.SIZE + x];
                if (prev == cur) continue;
                ChessPiece prevP = ChessPiece.fromByte(prev);
                ChessPiece curP  = ChessPiece.fromByte(cur);
                if (!prevP.isEmpty() && prevP.isWhite() == justMovedWhite &&
                        (curP.isEmpty() || curP.isWhite() != justMovedWhite)) {
                    // Prefer a source whose king-ness matches the destination
                    // piece, so a move involving two pieces resolves consistently.
                    if (toX != -1) {
                        // Continuing the example, the sources are x=4 (king) and x=7 (rook). The
                        // king matches the king now on x=6, so the move shows as 4→6 rather than a
                        // mix of both pieces.
                        ChessPiece dest = ChessPiece.fromByte(currBytes[toY * ChessBoard.SIZE + toX]);
                        if (prevP.isKing() == dest.isKing()) {
                            fromX = x; fromY = y;
                        } else if (fromX == -1) {
                            fromX = x; fromY = y; // fallback
                        }
                    } else if (fromX == -1) {
                        fromX = x; fromY = y;
                    }
                }
            }
        }
        // If either square is missing, the diff is ignored for highlighting but still becomes the
        // new baseline.
        if (fromX != -1 && toX != -1) {
            lastFromX = fromX; lastFromY = fromY;
            lastToX = toX; lastToY = toY;
            lastMoveStartFrame = frame;
            lastWasCapture = wasCapture;
            lastCapturedPiece = captured;
            // Defer particle spawn to render() where the board origin is known.
            spawnParticlesPending = wasCapture;
        }
        previousBytes = currBytes;
    }

    /** Spawn a burst of pixel particles at the captured square. Called from
     * render() once the board origin is known. */
    private void spawnDeathParticles(int boardX, int boardY, boolean flip) {
        int sx = flip ? (ChessBoard.SIZE - 1 - lastToX) : lastToX;
        int sy = flip ? (ChessBoard.SIZE - 1 - lastToY) : lastToY;
        float centreX = boardX + sx * CELL + CELL / 2f;
        float centreY = boardY + sy * CELL + CELL / 2f;
        // Most particles take the captured piece's colour; about 30% use the accent.
        int main = lastCapturedPiece.isWhite() ? Palette.BRIGHT_TEXT : Palette.ACCENT_RED;
        int accent = Palette.FRAME;
        for (int i = 0; i < DEATH_PARTICLE_COUNT; i++) {
            Particle pt = new Particle();
            pt.x = centreX + particleRandom.nextFloat() * 6 - 3;
            pt.y = centreY + particleRandom.nextFloat() * 6 - 3;
            double angle = particleRandom.nextDouble() * Math.PI * 2;
            float speed = 0.4f + particleRandom.nextFloat() * 0.7f;
            pt.vx = (float) (Math.cos(angle) * speed);
            pt.vy = (float) (Math.sin(angle) * speed) - 0.5f; // bias upward
            // Lifetimes range from 18 to 27 ticks, so the burst thins out rather than vanishing at
            // once.
            pt.maxLife = 18 + particleRandom.nextInt(10);
            pt.life = pt.maxLife;
            pt.color = (particleRandom.nextFloat() < 0.7f) ? main : accent;
            particles.add(pt);
        }
    }

    private void renderParticles(GuiGraphics gfx) {
        for (Particle pt : particles) {
            // Fades linearly with remaining life. Nearly transparent particles are skipped instead
            // of drawing a 1-pixel smear.
            float alphaT = Math.max(0f, pt.life / (float) pt.maxLife);
            int alpha = (int) (alphaT * 255f);
            if (alpha < 4) continue;
            int color = (alpha & 0xFF) << 24 | (pt.color & 0xFFFFFF);
            int px = (int) pt.x;
            int py = (int) pt.y;
            // 1x1 pixel — cheap and reads as a particle when scattered.
            gfx.fill(px, py, px + 1, py + 1, color);
        }
    }

    /** True for the {@link #MOVE_ANIM_TICKS} ticks after a fresh move. */
    private boolean isAnimating() {
        return lastMoveStartFrame >= 0 && (frame - lastMoveStartFrame) < MOVE_ANIM_TICKS;
    }

    /**
     * The board already holds the post-move position, so the captured piece is never drawn, and
     * the moved piece is drawn once, at its interpolated spot.
     */
    private void renderPieces(GuiGraphics gfx, Font font, ChessBoard b,
                              int boardX, int boardY, boolean flip, float partialTick) {
        boolean animating = isAnimating();
        for (int wy = 0; wy < ChessBoard.SIZE; wy++) {
            for (int wx = 0; wx < ChessBoard.SIZE; wx++) {
                if (animating && wx == lastToX && wy == lastToY) continue; // hide; drawn at lerp pos
                ChessPiece piece = b.get(wx, wy);
                if (piece.isEmpty()) continue;
                int sx = flip ? (ChessBoard.SIZE - 1 - wx) : wx;
                int sy = flip ? (ChessBoard.SIZE - 1 - wy) : wy;
                int cx = boardX + sx * CELL;
                int cy = boardY + sy * CELL;
                drawPiece(gfx, cx, cy, piece);
            }
        }
        if (animating) {
            ChessPiece piece = b.get(lastToX, lastToY);
            if (!piece.isEmpty()) {
                int fromSX = flip ? (ChessBoard.SIZE - 1 - lastFromX) : lastFromX;
                int fromSY = flip ? (ChessBoard.SIZE - 1 - lastFromY) : lastFromY;
                int toSX   = flip ? (ChessBoard.SIZE - 1 - lastToX)   : lastToX;
                int toSY   = flip ? (ChessBoard.SIZE - 1 - lastToY)   : lastToY;

                // Smooth interpolation with a slightly quadratic ease-out so the
                // last frame lands cleanly on the destination.
                float elapsed = (frame - lastMoveStartFrame) + partialTick;
                float t = Math.min(1f, elapsed / (float) MOVE_ANIM_TICKS);
                float eased = 1f - (1f - t) * (1f - t);

                int interpX = boardX + Math.round((fromSX + (toSX - fromSX) * eased) * CELL);
                int interpY = boardY + Math.round((fromSY + (toSY - fromSY) * eased) * CELL);

                // Quick lift: sin(t * π) arcs the piece up and back down.
                int lift = (int) Math.round(Math.sin(t * Math.PI) * LIFT_PEAK_PX);
                interpY -= lift;

                drawPiece(gfx, interpX, interpY, piece);
            }
        }
    }

    /** Drawn at low alpha at the from + to squares of the last move. */
    private void drawLastMoveHighlight(GuiGraphics gfx, int wx, int wy, int cx, int cy) {
        if (lastMoveStartFrame < 0) return;
        int age = frame - lastMoveStartFrame;
        if (age > LAST_MOVE_FADE_OUT) return;
        boolean onMoveSquare = (wx == lastFromX && wy == lastFromY)
                || (wx == lastToX && wy == lastToY);
        if (!onMoveSquare) return;
        // Full 0x88 while the piece slides, then a linear fade to 0 at LAST_MOVE_FADE_OUT.
        // Example: age 32 gives (32 − 4) / 56 = 0.5, so alpha is 0x44.
        int alpha = age < MOVE_ANIM_TICKS
                ? 0x88
                : (int) (0x88 * (1.0 - (age - MOVE_ANIM_TICKS) / (double) (LAST_MOVE_FADE_OUT - MOVE_ANIM_TICKS)));
        if (alpha < 1) return;
        int color = (alpha & 0xFF) << 24 | 0xEDC77B;
        gfx.fill(cx, cy, cx + CELL, cy + CELL, color);
    }

    /** Pulses a red tint over the king square when {@code white} is in check. */
    private void drawCheckPulse(GuiGraphics gfx, ChessBoard b, boolean white,
                                boolean flip, int boardX, int boardY) {
        if (!b.isInCheck(white)) return;
        ChessPiece target = white ? ChessPiece.WHITE_KING : ChessPiece.BLACK_KING;
        // Find king
        for (int y = 0; y < ChessBoard.SIZE; y++) {
            for (int x = 0; x < ChessBoard.SIZE; x++) {
                if (b.get(x, y) != target) continue;
                int sx = flip ? (ChessBoard.SIZE - 1 - x) : x;
                int sy = flip ? (ChessBoard.SIZE - 1 - y) : y;
                int cx = boardX + sx * CELL;
                int cy = boardY + sy * CELL;
                // sin(frame * 0.25) repeats about every 25 ticks.
                double pulse = (Math.sin(frame * 0.25) * 0.5 + 0.5);
                int alpha = 0x44 + (int) (pulse * 0x66); // 68..170
                int color = (alpha & 0xFF) << 24 | 0x653938;
                gfx.fill(cx, cy, cx + CELL, cy + CELL, color);
                // Only one king per side is expected, so the search stops at the first match.
                return;
            }
        }
    }

    /** Briefly flashes the to-square of the last move on a capture. */
    private void drawCaptureFlash(GuiGraphics gfx, int boardX, int boardY, boolean flip) {
        if (!lastWasCapture || lastMoveStartFrame < 0) return;
        int age = frame - lastMoveStartFrame;
        if (age >= CAPTURE_FLASH_TICKS) return;
        int sx = flip ? (ChessBoard.SIZE - 1 - lastToX) : lastToX;
        int sy = flip ? (ChessBoard.SIZE - 1 - lastToY) : lastToY;
        int cx = boardX + sx * CELL;
        int cy = boardY + sy * CELL;
        // Alpha starts at 0xCC on the move tick and falls linearly. Example: age 3 gives 0x66, and
        // from age 6 nothing is drawn.
        double t = 1.0 - (age / (double) CAPTURE_FLASH_TICKS);
        int alpha = (int) (t * 0xCC);
        int color = (alpha & 0xFF) << 24 | 0xFF5252;
        gfx.fill(cx, cy, cx + CELL, cy + CELL, color);
    }

    /** Blits the 8x8 sprite for the given piece at the cell origin (cellX,
     * cellY) with a 1-pixel inset to leave a border for cell separators. */
    private static void drawPiece(GuiGraphics gfx, int cellX, int cellY, ChessPiece p) {
        // Columns follow pieceColumn. White sprites use the top atlas row (v = 0), black sprites
        // the bottom row (v = 8).
        int u = pieceColumn(p) * SPRITE;
        int v = p.isWhite() ? 0 : SPRITE;
        // Inset by 1 px inside the cell
        int dx = cellX + 1;
        int dy = cellY + 1;
        gfx.blit(PIECES_TEX, dx, dy, u, v, SPRITE, SPRITE, ATLAS_W, ATLAS_H);
    }

    private static int pieceColumn(ChessPiece p) {
        if (p.isPawn()) return 0;
        if (p.isKnight()) return 1;
        if (p.isBishop()) return 2;
        if (p.isRook()) return 3;
        if (p.isQueen()) return 4;
        if (p.isKing()) return 5;
        // An unmatched piece falls back to the pawn column.
        return 0;
    }

    /** Bounding box of the promotion picker, in screen pixels. {@code [0..3]}
     * is {@code [x, y, w, h]}. */
    private int[] promoBoxRect(int boardX, int boardY, boolean flip) {
        // 4 * 12 + 2 * 2 = 52 wide and 12 + 4 = 16 high, centred on the 80 px board, so it sits at
        // board offset (14, 32).
        int width = PROMO_PIECES * PROMO_CELL_W + PROMO_BG_PADDING * 2;
        int height = PROMO_CELL_W + PROMO_BG_PADDING * 2;
        int x = boardX + (BOARD - width) / 2;
        int y = boardY + (BOARD - height) / 2;
        return new int[]{x, y, width, height};
    }

    private void drawPromotionPicker(GuiGraphics gfx, int boardX, int boardY, boolean flip) {
        // Darkens the whole board so the picker reads as modal.
        gfx.fill(boardX, boardY, boardX + BOARD, boardY + BOARD, 0xB0000000);

        int[] r = promoBoxRect(boardX, boardY, flip);
        int bx = r[0], by = r[1], bw = r[2], bh = r[3];
        gfx.fill(bx - 1, by - 1, bx + bw + 1, by + bh + 1, Palette.FRAME);
        gfx.fill(bx, by, bx + bw, by + bh, Palette.CONTENT_BG);

        boolean white = graphics.getProgram().mySide() == ChessSide.WHITE;
        ChessPiece[] choices = white
                ? new ChessPiece[]{ChessPiece.WHITE_QUEEN, ChessPiece.WHITE_ROOK, ChessPiece.WHITE_BISHOP, ChessPiece.WHITE_KNIGHT}
                : new ChessPiece[]{ChessPiece.BLACK_QUEEN, ChessPiece.BLACK_ROOK, ChessPiece.BLACK_BISHOP, ChessPiece.BLACK_KNIGHT};

        // Mouse position in GUI-scaled pixels, made local to the content area
        Minecraft mc = Minecraft.getInstance();
        // No mouse position is passed in here, so the raw window position is scaled to GUI pixels
        // and shifted to content-local space to match the drawing.
        int localMouseX = mc.mouseHandler == null ? -1
                : (int) (mc.mouseHandler.xpos() * mc.getWindow().getGuiScaledWidth() / mc.getWindow().getScreenWidth())
                        - contentStartCached;
        int localMouseY = mc.mouseHandler == null ? -1
                : (int) (mc.mouseHandler.ypos() * mc.getWindow().getGuiScaledHeight() / mc.getWindow().getScreenHeight())
                        - contentTopCached;

        // Same cell layout as hitPromotionPicker, so the hovered cell is the one a click would
        // pick.
        for (int i = 0; i < PROMO_PIECES; i++) {
            int cx = bx + PROMO_BG_PADDING + i * PROMO_CELL_W;
            int cy = by + PROMO_BG_PADDING;
            boolean hovered = localMouseX >= cx && localMouseX < cx + PROMO_CELL_W
                    && localMouseY >= cy && localMouseY < cy + PROMO_CELL_W;
            if (hovered) gfx.fill(cx, cy, cx + PROMO_CELL_W, cy + PROMO_CELL_W, Palette.BUTTON_HOVER);
            drawPiece(gfx, cx + 1, cy + 1, choices[i]);
        }
    }

    /** @return 1..4 (queen, rook, bishop, knight) or 0 if the click missed. */
    private int hitPromotionPicker(double mx, double my, int boardX, int boardY, boolean flip) {
        int[] r = promoBoxRect(boardX, boardY, flip);
        int bx = r[0], by = r[1];
        for (int i = 0; i < PROMO_PIECES; i++) {
            int cx = bx + PROMO_BG_PADDING + i * PROMO_CELL_W;
            int cy = by + PROMO_BG_PADDING;
            if (mx >= cx && mx < cx + PROMO_CELL_W && my >= cy && my < cy + PROMO_CELL_W) {
                // The code must fit in 4 bits for sendMove. 0 is reserved for "no promotion".
                return i + 1; // 1=queen, 2=rook, 3=bishop, 4=knight
            }
        }
        return 0;
    }

    private Component currentStatus(ChessProgram p) {
        // Any status besides 1, 2 or 3 falls through to the turn text.
        if (p.clientStatus() == ChessGame.STATUS_WIN) return Component.translatable("gui.elnera_games.chess.win");
        if (p.clientStatus() == ChessGame.STATUS_LOSE) return Component.translatable("gui.elnera_games.chess.lose");
        if (p.clientStatus() == ChessGame.STATUS_DRAW) return Component.translatable("gui.elnera_games.chess.draw");
        if (p.isMyTurn()) return Component.translatable("gui.elnera_games.chess.your_turn");
        String opp = p.opponentName();
        if (opp == null || opp.isEmpty()) opp = "Bot";
        return Component.translatable("gui.elnera_games.chess.opponent_turn", opp);
    }

    private void clampSelection(ChessProgram p) {
        // The promotion picker only opens with a selection set, so this early return never leaves
        // a stale picker open.
        if (selX < 0) return;
        // Discard the selection and the picker once it is no longer our turn.
        if (!p.isMyTurn()) {
            selX = -1;
            selY = -1;
            awaitingPromotion = false;
        }
    }

    private static List<ChessMove> movesFrom(List<ChessMove> moves, int x, int y) {
        return moves.stream().filter(m -> m.fromX() == x && m.fromY() == y).toList();
    }

    private static boolean isSelectableSource(List<ChessMove> legal, int x, int y) {
        for (ChessMove m : legal) if (m.fromX() == x && m.fromY() == y) return true;
        return false;
    }

    private static boolean hasMove(List<ChessMove> moves, int toX, int toY) {
        for (ChessMove m : moves) if (m.toX() == toX && m.toY() == toY) return true;
        return false;
    }

    private void sendMove(int fx, int fy, int tx, int ty, int promo) {
        BlockPos pos = graphics.computerPos();
        // Last byte: toY in the low 4 bits, promotion code in the high 4 bits.
        byte b4 = (byte) ((ty & 0x0F) | ((promo & 0x0F) << 4));
        PacketDistributor.sendToServer(new MsgChessAction(pos, ChessProgram.ACTION_MOVE,
                (byte) fx, (byte) fy, (byte) tx, b4));
    }

    private class BoardWidget extends AbstractWidget {
        BoardWidget() {
            super(0, 0, 1, 1, Component.empty());
        }

        @Override
        public boolean mouseClicked(double mx, double my, int button) {
            // Only the left button is handled. Other buttons, and clicks when it isn't our turn,
            // return false so other widgets can take them.
            if (button != 0) return false;
            if (!isMouseOver(mx, my)) return false;
            ChessProgram p = graphics.getProgram();
            if (!p.isMyTurn()) return false;

            // Promotion picker takes precedence over board interactions.
            if (awaitingPromotion) {
                // Same origin formula as updateWidgets, since mx and my are absolute.
                int boardX = contentStartCached + (graphics.getWidth() - BOARD) / 2;
                int boardY = contentTopCached + STATUS_H + 2;
                boolean flip = p.mySide() == ChessSide.BLACK;
                int choice = hitPromotionPicker(mx, my, boardX, boardY, flip);
                if (choice > 0) {
                    sendMove(pendingFromX, pendingFromY, pendingToX, pendingToY, choice);
                    awaitingPromotion = false;
                    // The selection is kept while the picker is open, so clampSelection can cancel
                    // the picker if the turn passes. It is cleared only here, once the move is
                    // sent.
                    selX = -1; selY = -1;
                }
                return true;
            }

            // Convert click position to screen cell, then to model coordinates.
            int screenX = (int) ((mx - getX()) / (double) CELL);
            int screenY = (int) ((my - getY()) / (double) CELL);
            if (screenX < 0 || screenX >= ChessBoard.SIZE
                    || screenY < 0 || screenY >= ChessBoard.SIZE) return false;

            boolean flip = p.mySide() == ChessSide.BLACK;
            int wx = flip ? (ChessBoard.SIZE - 1 - screenX) : screenX;
            int wy = flip ? (ChessBoard.SIZE - 1 - screenY) : screenY;

            ChessBoard b = p.clientBoard();
            List<ChessMove> legal = b.legalMoves(p.clientCurrentTurn().isWhite());

            // Target click? Send move.
            if (selX >= 0) {
                for (ChessMove m : legal) {
                    if (m.fromX() == selX && m.fromY() == selY && m.toX() == wx && m.toY() == wy) {
                        ChessPiece mover = b.get(selX, selY);
                        // Promotion check: pawn moving to last rank
                        if (mover.isPawn() && (wy == 0 || wy == ChessBoard.SIZE - 1)) {
                            pendingFromX = selX; pendingFromY = selY;
                            pendingToX = wx; pendingToY = wy;
                            awaitingPromotion = true;
                            return true;
                        }
                        sendMove(selX, selY, wx, wy, 0);
                        selX = -1; selY = -1;
                        return true;
                    }
                }
            }

            // Otherwise treat this click as a (re)selection.
            if (isSelectableSource(legal, wx, wy)) {
                selX = wx; selY = wy;
                return true;
            }

            // Click on an unselectable square clears selection.
            selX = -1; selY = -1;
            return true;
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput n) {}

        /**
         * AbstractWidget's size fields are set directly, since the board's size is fixed by BOARD
         * on every layout pass.
         */
        public void setSize(int w, int h) {
            this.width = w;
            this.height = h;
        }

        @Override
        protected void renderWidget(GuiGraphics gfx, int mx, int my, float pt) {
            // No-op — drawn entirely by ChessBoardScene.render().
        }
    }
}
