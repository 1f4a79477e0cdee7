// Stand-in for Create Submarine's CompartmentTracker: the real fluid at a position.
package com.maxenonyme.createsubmarine.submarine.compartment;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;

public final class CompartmentTracker {
    public static FluidState realFluidState(Level level, BlockPos pos) { return level.getBlockState(pos).getFluidState(); }
}
