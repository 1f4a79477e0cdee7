// Stand-in for HighSeas' SailCollisionSystem: the collision panel of a sail, bulged by the wind.
package com.maxenonyme.highseas.sail;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

public final class SailCollisionSystem {
    /** A flat panel across axis, bulging depth blocks to the sign side of its plane. */
    public record Panel(Direction.Axis axis, double minU, double minV, double maxU, double maxV, double plane,
                        double sign, double depth, int rowsU, int rowsV, double stiffness) { }

    /** The panel of a sail group, bulging half a block toward the side its normal points to. */
    public static Panel buildPanel(ServerLevel level, Pose3dc pose, Quaterniondc rotation, Vector3d keel,
                                   SailGroup group, long time, UUID shipId) {
        Vec3 n = group.localNormal();
        boolean alongX = Math.abs(n.x) >= Math.abs(n.z);
        double sign = Math.signum(alongX ? n.x : n.z);
        int minU = alongX ? group.min().getZ() : group.min().getX(), maxU = (alongX ? group.max().getZ() : group.max().getX()) + 1;
        double plane = (alongX ? group.min().getX() + group.max().getX() : group.min().getZ() + group.max().getZ()) * 0.5 + 0.5;
        return new Panel(alongX ? Direction.Axis.X : Direction.Axis.Z, minU, group.min().getY(), maxU,
                group.max().getY() + 1, plane, sign, 0.5, maxU - minU, group.max().getY() + 1 - group.min().getY(), 1.0);
    }
}
