// Stand-in for Sable's SubLevel: a ship, a box of blocks in its level that a pose places in the
// outer level.
package dev.ryanhcode.sable.sublevel;

import java.util.UUID;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class SubLevel implements SubLevelAccess {
    private final UUID id = UUID.randomUUID();
    private final Level level;
    private final BoundingBox box;
    private final Pose3dc pose;

    /** Makes a ship over the blocks from min to max and registers it with Sable. */
    public SubLevel(Level level, BlockPos min, BlockPos max, Pose3dc pose) {
        this.level = level;
        this.box = BoundingBox.fromCorners(min, max);
        this.pose = pose;
        SableCompanion.INSTANCE.add(this);
    }

    public Level getLevel() { return level; }
    @Override public UUID getUniqueId() { return id; }
    @Override public Pose3dc logicalPose() { return pose; }

    public boolean contains(BlockPos pos) { return box.isInside(pos); }
}
