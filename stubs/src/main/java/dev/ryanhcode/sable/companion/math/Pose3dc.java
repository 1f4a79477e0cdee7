// Stand-in for Sable's Pose3dc: where a ship stands in the outer level.
package dev.ryanhcode.sable.companion.math;

import org.joml.Vector3d;

public interface Pose3dc {
    /** Moves the given vector from ship-local to world coordinates and returns it. */
    Vector3d transformPosition(Vector3d position);
}
