// Stand-in for Minecraft 1.21.1's BoundingBox: a box of blocks.
package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.BlockPos;

public class BoundingBox {
    private final BlockPos min, max;

    public BoundingBox(BlockPos pos) { this(pos, pos); }

    private BoundingBox(BlockPos min, BlockPos max) { this.min = min; this.max = max; }

    /**
     * Unlike Minecraft, which sorts each axis, corners are kept as given, so swapped corners
     * enclose nothing.
     */
    public static BoundingBox fromCorners(BlockPos min, BlockPos max) { return new BoundingBox(min, max); }

    public boolean isInside(BlockPos p) {
        return p.getX() >= min.getX() && p.getX() <= max.getX() && p.getY() >= min.getY() && p.getY() <= max.getY()
                && p.getZ() >= min.getZ() && p.getZ() <= max.getZ();
    }
}
