/*
 * Computes the cosine after projecting both the wind and the normal onto XZ, so sail tilt has no
 * effect.
 */
package dev.obrifen.deepseastfcwater;

/** Directed horizontal wind response before any wind-strength scaling. */
public final class SailWindResponse {
    private SailWindResponse() {
    }

    public static double incidence(double windX, double windZ, double normalX, double normalZ) {
        double windLength = Math.hypot(windX, windZ);
        double normalLength = Math.hypot(normalX, normalZ);
        if (windLength < 1.0E-6 || normalLength < 1.0E-6) return 0.0;
        double dot = (windX / windLength) * (normalX / normalLength)
                + (windZ / windLength) * (normalZ / normalLength);
        // Values within 1e-9 of zero snap to exactly 0, and rounding overshoot is clamped to [-1,
        // 1].
        return Math.abs(dot) < 1.0E-9 ? 0.0 : Math.max(-1.0, Math.min(1.0, dot));
    }
}
