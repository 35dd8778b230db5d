// Stand-in for the host (Minecraft), written from how elnera_games calls it; not the real class.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of 2D translations and scales; z is ignored. */
public class PoseStack {
    private record Pose(float tx, float ty, float sx, float sy) {}

    private final Deque<Pose> stack = new ArrayDeque<>();
    private Pose pose = new Pose(0, 0, 1, 1);

    public void pushPose() { stack.push(pose); }

    public void popPose() { pose = stack.pop(); }

    public void translate(float x, float y, float z) {
        pose = new Pose(pose.tx + x * pose.sx, pose.ty + y * pose.sy, pose.sx, pose.sy);
    }

    public void scale(float x, float y, float z) {
        pose = new Pose(pose.tx, pose.ty, pose.sx * x, pose.sy * y);
    }

    public int transformX(int x) { return Math.round(pose.tx + x * pose.sx); }

    public int transformY(int y) { return Math.round(pose.ty + y * pose.sy); }
}
