/*
 * Computes the cosine between the wind in XZ and the full 3D sail normal. The normal's Y part adds
 * only to its length, so a tilted sail gets a smaller result.
 */
package dev.obrifen.deepseastfcwater;

/** Cosine between the horizontal wind and the sail normal, clamped to [-1, 1]. */
public final class SailBulge {
    private SailBulge() {
    }

    public static double directionMultiplier(double windX, double windZ,
                                             double normalX, double normalY, double normalZ) {
        double wind = Math.hypot(windX, windZ);
        double normal = Math.sqrt(normalX * normalX + normalY * normalY + normalZ * normalZ);
        if (wind < 1.0E-9 || normal < 1.0E-9) return 0.0;
        return Math.max(-1.0, Math.min(1.0, (windX * normalX + windZ * normalZ) / (wind * normal)));
    }
}
