package dev.obrifen.deepseastfcwater;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;

public interface SailBoxWind {
    /**
     * Direction multiplier for the original bulge, from the wind at the pose and rotation in the
     * given level.
     */
    double deepSeasCompat$directionMultiplier(
            Pose3dc pose, Quaterniondc rotation, Level level, Vec3 original);
}
