// Stand-in for HighSeas' SailForce: how strongly the wind drives a sail.
package com.maxenonyme.highseas.sail;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

public final class SailForce {
    /** The wind's speed plus a little, so even a calm leaves some thrust. */
    public static double windFactor(Vec3 wind) { return 0.1 + Math.sqrt(wind.lengthSqr()); }

    /** How squarely the wind strikes the sail's back face (normal nx, nz); 0 on its front. */
    public static double facing(Vec3 wind, double nx, double nz) { return Math.max(0, cosine(wind, nx, nz)); }

    /** The facing, halved when the wind runs along the keel. */
    public static double efficiency(Vec3 wind, double nx, double nz, Vector3dc keel) {
        return facing(wind, nx, nz) * (1 - 0.5 * Math.abs(cosine(wind, keel.x(), keel.z())));
    }

    /** Cosine between the horizontal wind and (x, z); 0 when either has no length. */
    private static double cosine(Vec3 wind, double x, double z) {
        double length = Math.hypot(wind.x, wind.z) * Math.hypot(x, z);
        return length < 1e-9 ? 0 : (wind.x * x + wind.z * z) / length;
    }
}
