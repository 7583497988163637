// Stand-in for Minecraft's GUI drawing helper, written from the mod's calls; not Minecraft code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import standin.Out;

/**
 * Prints each fill, blit and string instead of drawing it, with positions mapped through the current
 * pose matrix into screen (GUI-scaled) coordinates and colours as #AARRGGBB.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private int drawCount;

    public PoseStack m_280168_() {
        return pose;
    }

    /** fill: a rectangle between two corners. Rotated rectangles print all four corners. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        String corners;
        if (isAxisAligned()) {
            corners = point(x1, y1) + "-" + point(x2, y2);
        } else {
            corners = point(x1, y1) + "-" + point(x2, y1) + "-" + point(x2, y2) + "-" + point(x1, y2);
        }
        print("fill " + corners + " " + color(color));
    }

    /** blit: a width x height region of a textureWidth x textureHeight texture at (x, y). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
            int textureWidth, int textureHeight) {
        Vector3f from = map(x, y);
        Vector3f to = map(x + width, y + height);
        print("blit " + texture + " at " + point(x, y) + " size " + number(to.x - from.x) + "x" + number(to.y - from.y));
    }

    /** drawString. */
    public void m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        Vector3f unitX = map(1, 0).sub(map(0, 0));
        float scale = unitX.length();
        print("text \"" + text + "\" at " + point(x, y) + " " + color(color) + (shadow ? " shadow" : "")
                + (Math.abs(scale - 1) > 1e-4 ? " scale " + number(scale) : ""));
    }

    /** drawString for a Component: its plain text. */
    public void m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** Stub-internal: how many fills, blits and strings were drawn. */
    public int getDrawCount() {
        return drawCount;
    }

    private void print(String line) {
        drawCount++;
        Out.println("[hud] " + line);
    }

    private boolean isAxisAligned() {
        Matrix4f m = pose.pose();
        return Math.abs(m.m01()) < 1e-6 && Math.abs(m.m10()) < 1e-6;
    }

    private Vector3f map(float x, float y) {
        return pose.pose().transformPosition(new Vector3f(x, y, 0));
    }

    private String point(float x, float y) {
        Vector3f p = map(x, y);
        return "(" + number(p.x) + "," + number(p.y) + ")";
    }

    private static String color(int argb) {
        return String.format("#%08X", argb);
    }

    /** Rounded to two decimals; whole numbers print without a point. */
    private static String number(double value) {
        double rounded = Math.round(value * 100) / 100.0;
        if (rounded == Math.rint(rounded)) {
            return Long.toString((long) rounded);
        }
        return Double.toString(rounded);
    }
}
