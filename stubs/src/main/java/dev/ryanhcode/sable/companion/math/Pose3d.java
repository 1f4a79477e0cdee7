// Stand-in for Sable's Pose3d: a ship's pose, turned by an orientation about the local origin and
// then moved by a position.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public record Pose3d(Vector3dc position, Quaterniondc orientation) implements Pose3dc {
    @Override public Vector3d transformPosition(Vector3d v) { return orientation.transform(v).add(position); }
}
