// Stand-in for Create Submarine's CompartmentDetector: the air and free-water cells joined to a
// block, bounded by other blocks and capped in size.
package com.maxenonyme.createsubmarine.submarine.compartment;

import java.util.ArrayDeque;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class CompartmentDetector {
    public record Component(Set<BlockPos> cells) { }

    /** The compartment beside origin, or null when none is open there or it exceeds the cap. */
    public static Component detect(Level level, BlockPos origin, int cap) {
        Set<BlockPos> cells = new LinkedHashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        for (Direction d : Direction.values()) queue.add(origin.relative(d));
        while (!queue.isEmpty()) {
            BlockPos pos = queue.poll();
            BlockState state = level.getBlockState(pos);
            boolean open = state.isAir() || state.getBlock() instanceof LiquidBlock && state.getFluidState().is(FluidTags.WATER);
            if (pos.equals(origin) || !open || !cells.add(pos)) continue;
            if (cells.size() > cap) return null;
            for (Direction d : Direction.values()) queue.add(pos.relative(d));
        }
        return cells.isEmpty() ? null : new Component(cells);
    }
}
