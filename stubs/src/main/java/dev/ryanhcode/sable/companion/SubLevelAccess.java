// Stand-in for Sable's SubLevelAccess: what any side knows of a ship.
package dev.ryanhcode.sable.companion;

import java.util.UUID;

import dev.ryanhcode.sable.companion.math.Pose3dc;

public interface SubLevelAccess {
    Pose3dc logicalPose();
    UUID getUniqueId();
}
