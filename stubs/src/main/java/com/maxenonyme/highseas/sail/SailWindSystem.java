// Stand-in for HighSeas' SailWindSystem: the pull of sails and the trim of each sailing ship.
package com.maxenonyme.highseas.sail;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;

public final class SailWindSystem {
    private static final Map<UUID, Double> TRIMS = new ConcurrentHashMap<>();

    /** A ship's wind drive, weighted over its sails. */
    public static final class Drive {
        double weighted;

        public Drive(double weighted) { this.weighted = weighted; }
    }

    /** The force of the wind on one sail, along its normal. */
    public static Vec3 pull(Vec3 wind, Vec3 normal, Vector3dc keel) {
        double facing = SailForce.facing(wind, normal.x, normal.z);
        double efficiency = SailForce.efficiency(wind, normal.x, normal.z, keel);
        return normal.scale(SailForce.windFactor(wind) * facing * efficiency);
    }

    /** Trims the ship's sails to its drive. */
    public static void sail(SubLevel root, Drive drive) { TRIMS.put(root.getUniqueId(), Math.min(1, drive.weighted)); }

    public static Double trim(UUID ship) { return TRIMS.get(ship); }
}
