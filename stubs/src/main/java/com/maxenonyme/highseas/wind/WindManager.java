// Stand-in for HighSeas' WindManager: its own wind, a westerly that strengthens with height.
package com.maxenonyme.highseas.wind;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WindManager {
    public static WindSample getWind(Level level, double x, double y, double z) {
        double speed = 1 + Math.max(0, y - 64) / 64;
        return new WindSample(new Vec3(speed, 0, 0), speed, speed, 0, 1, 1);
    }
}
