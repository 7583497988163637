// Stand-in for Minecraft's pose stack, written from the mod's calls; not Minecraft code.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

/** A stack of transform matrices; the top one applies to what is drawn. */
public class PoseStack {
    private final Deque<Matrix4f> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Matrix4f());
    }

    /** push: the new top starts as a copy of the current one. */
    public void m_85836_() {
        stack.push(new Matrix4f(stack.peek()));
    }

    /** pop. */
    public void m_85849_() {
        stack.pop();
    }

    /** translate. */
    public void m_85837_(double x, double y, double z) {
        stack.peek().translate((float) x, (float) y, (float) z);
    }

    /** scale. */
    public void m_85841_(float x, float y, float z) {
        stack.peek().scale(x, y, z);
    }

    /** mulPose: rotates by the quaternion. */
    public void m_252781_(Quaternionf rotation) {
        stack.peek().rotate(rotation);
    }

    /** Stub-internal: the current (top) matrix. */
    public Matrix4f pose() {
        return stack.peek();
    }
}
