// Stand-in for Minecraft's rotation axis helper, written from the mod's calls; not Minecraft code.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis turning an angle into a quaternion. */
@FunctionalInterface
public interface Axis {
    /**
     * The positive Z axis: in GUI space (x right, y down) a positive angle turns clockwise on screen,
     * which is how the mod's HUD arrow turns toward a target on the player's right.
     */
    Axis f_252403_ = radians -> new Quaternionf().rotationZ(radians);

    /** Stub-internal: the rotation by an angle in radians. */
    Quaternionf rotationRadians(float radians);

    /** The rotation by an angle in degrees. */
    default Quaternionf m_252977_(float degrees) {
        return rotationRadians((float) Math.toRadians(degrees));
    }
}
