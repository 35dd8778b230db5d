// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package net.minecraft.client;

/** The mouse position in window pixels. */
public class MouseHandler {
    private double x;
    private double y;

    public double xpos() { return x; }
    public double ypos() { return y; }

    public void setPos(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
