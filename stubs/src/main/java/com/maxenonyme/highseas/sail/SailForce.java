// Stand-in for HighSeas' SailForce: how strongly the wind drives a sail.
package com.maxenonyme.highseas.sail;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

public final class SailForce {
    /** The wind's speed plus a little, so even a calm leaves some thrust. */
    public static double windFactor(Vec3 wind) { return 0.1 + Math.sqrt(wind.lengthSqr()); }

    /** How squarely the wind strikes the sail's back face (normal nx, nz); 0 on its front. */
    public static double facing(Vec3 wind, double nx, double nz) {
        double length = Math.hypot(wind.x, wind.z) * Math.hypot(nx, nz);
        return length < 1e-9 ? 0 : Math.max(0, (wind.x * nx + wind.z * nz) / length);
    }

    /** The facing, halved when the wind runs along the keel. */
    public static double efficiency(Vec3 wind, double nx, double nz, Vector3dc keel) {
        double length = Math.hypot(wind.x, wind.z) * Math.hypot(keel.x(), keel.z());
        double along = length < 1e-9 ? 0 : Math.abs(wind.x * keel.x() + wind.z * keel.z()) / length;
        return facing(wind, nx, nz) * (1 - 0.5 * along);
    }
}
