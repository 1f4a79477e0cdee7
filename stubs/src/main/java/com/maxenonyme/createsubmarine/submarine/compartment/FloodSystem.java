// Stand-in for Create Submarine's FloodSystem: the flooding of a ship's compartment by the water
// outside its openings.
package com.maxenonyme.createsubmarine.submarine.compartment;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public final class FloodSystem {
    /** A flooding compartment: its cells and the openings through which it meets the sea. */
    public static final class Domain {
        final BlockPos[] openings;
        final BlockPos[] cells;

        public Domain(BlockPos[] openings, BlockPos[] cells) { this.openings = openings; this.cells = cells; }

        boolean has(BlockPos pos) { return List.of(cells).contains(pos); }
    }

    /**
     * One step of flooding: water comes in at a dry cell beside an opening under the outside
     * surface (surfaces: opening.asLong() to world height), goes out beside an opening above it,
     * and falls into a dry cell below it. water and soaked record the cells.
     */
    public static void settle(ServerLevel level, SubLevel sub, UUID id, Pose3dc pose, Vec3 tilt, Domain domain,
                              Map<Long, Double> surfaces, Set<BlockPos> water, Set<BlockPos> soaked) {
        for (BlockPos opening : domain.openings) {
            Double surface = surfaces.get(opening.asLong());
            if (surface == null) continue;
            double y = pose.transformPosition(new Vector3d(opening.getX() + .5, opening.getY() + .5, opening.getZ() + .5)).y;
            for (Direction d : Direction.values()) {
                BlockPos cell = opening.relative(d);
                if (!domain.has(cell)) continue;
                if (y < surface && level.getBlockState(cell).isAir()) {
                    pour(level, cell);
                    water.add(cell);
                    soaked.add(cell);
                } else if (y > surface && level.getBlockState(cell).is(Blocks.WATER)) {
                    drain(level, cell);
                    water.remove(cell);
                }
            }
        }
        for (BlockPos cell : domain.cells) {
            BlockPos below = cell.below();
            if (level.getBlockState(cell).is(Blocks.WATER) && domain.has(below) && level.getBlockState(below).isAir()) {
                pour(level, below);
                drain(level, cell);
                water.remove(cell);
                water.add(below);
                soaked.add(below);
            }
        }
    }

    /** Fills every dry cell of the domain with water. */
    public static void drown(ServerLevel level, Domain domain, Set<BlockPos> water, Set<BlockPos> soaked) {
        for (BlockPos cell : domain.cells) {
            soaked.add(cell);
            if (level.getBlockState(cell).isAir()) pour(level, cell);
            water.add(cell);
        }
    }

    /** Forgets the recorded water cells that no longer hold water. */
    public static void hold(ServerLevel level, Domain domain, Set<BlockPos> water) {
        for (Iterator<BlockPos> it = water.iterator(); it.hasNext(); ) if (!level.getBlockState(it.next()).is(Blocks.WATER)) it.remove();
    }

    static void pour(ServerLevel level, BlockPos pos) { level.setBlock(pos, Blocks.WATER.defaultBlockState(), 3); }
    static void drain(ServerLevel level, BlockPos pos) { level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3); }
}
