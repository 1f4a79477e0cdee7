// Stand-in for HighSeas' SailShaderState: the bulge the client draws on a sail.
package com.maxenonyme.highseas.client;

import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;

public final class SailShaderState {
    /** The blocks of one drawn sail. */
    public static final class SailBox {
        private final int minX, minY, minZ, maxX, maxY, maxZ;

        public SailBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
            this.minX = minX; this.minY = minY; this.minZ = minZ; this.maxX = maxX; this.maxY = maxY; this.maxZ = maxZ;
        }
    }

    /** The bulge across the sail's thinnest side, decay deep. */
    public static Vec3 windBulge(SailBox box, Pose3dc pose, Quaterniondc rotation, ClientLevel level, Vector3d keel, double decay) {
        return box.maxX - box.minX <= box.maxZ - box.minZ ? new Vec3(decay, 0, 0) : new Vec3(0, 0, decay);
    }
}
