/*
 * Classifies water for the fluid handlers. It maps a fluid state to its source fluid, tests liquid
 * blocks for water, and finds the real water outside a position, following a sub-level's pose into
 * its parent level. The stack helpers treat an EMPTY fluid, a non-positive amount and an empty
 * stack the same way.
 */
package dev.obrifen.deepseastfcwater;

import com.maxenonyme.createsubmarine.submarine.compartment.CompartmentTracker;
import com.maxenonyme.createsubmarine.submarine.util.SubLevelRegistry;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.companion.SubLevelAccess;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

import org.joml.Vector3d;

/** Water classification helpers shared by the fluid handlers. */
public final class WaterKinds {
    private WaterKinds() {
    }

    /**
     * Non-water states give EMPTY, and flowing water maps to its source fluid, so one fluid stands
     * for each kind in stacks and comparisons.
     */
    public static Fluid source(FluidState state) {
        if (!state.is(FluidTags.WATER)) return Fluids.EMPTY;
        Fluid type = state.getType();
        // A non-source state whose type is not a FlowingFluid keeps its own type.
        return state.isSource() || !(type instanceof FlowingFluid flowing) ? type : flowing.getSource();
    }

    /** Any liquid block whose fluid is tagged as water. */
    public static boolean freeWater(BlockState state) {
        return state.getBlock() instanceof LiquidBlock && state.getFluidState().is(FluidTags.WATER);
    }

    /** Source fluid of the real water at a position, sampled in the parent level when it lies on a sub-level. */
    public static Fluid outside(Level level, BlockPos position) {
        if (level == null) return Fluids.EMPTY;
        return outside(level, position, SableCompanion.INSTANCE.getContaining(level, position));
    }
    private static Fluid outside(Level level, BlockPos position, SubLevelAccess sableSubLevel) {
        // Without a sub-level, the position is read directly in the given level.
        if (sableSubLevel == null)
            return source(CompartmentTracker.realFluidState(level, position));
        // The block centre is moved into outside coordinates by the sub-level's logical pose, then
        // turned back into the containing block position.
        Vector3d samplePoint = new Vector3d(position.getX() + .5, position.getY() + .5, position.getZ() + .5);
        sableSubLevel.logicalPose().transformPosition(samplePoint);
        // The registry lookup is tried first, and the sub-level's own level is the fallback.
        Level outsideLevel = SubLevelRegistry.getLevel(sableSubLevel.getUniqueId());
        if (outsideLevel == null && sableSubLevel instanceof SubLevel sable)
            outsideLevel = sable.getLevel();
        return outsideLevel == null ? Fluids.EMPTY : source(CompartmentTracker.realFluidState(outsideLevel,
                BlockPos.containing(samplePoint.x, samplePoint.y, samplePoint.z)));
    }

    /**
     * Returns the source fluid at the nearest opening that has water outside. Dry openings are
     * skipped, ties keep the earlier opening, and no openings or all-dry openings give EMPTY.
     */
    public static Fluid nearestOutside(
            Level level, BlockPos destination, BlockPos[] openings) {
        // The sub-level is looked up once, at destination, and reused for every opening.
        SubLevelAccess sableSubLevel =
                SableCompanion.INSTANCE.getContaining(level, destination);
        Fluid result = Fluids.EMPTY; double bestD2 = Double.POSITIVE_INFINITY;
        for (BlockPos opening : openings) {
            double d2 = destination.distSqr(opening);
            if (d2 < bestD2) {
                // Sampling runs only for openings closer than the best found so far.
                Fluid candidate = outside(level, opening, sableSubLevel);
                if (candidate != Fluids.EMPTY) { result = candidate; bestD2 = d2; }
            }
        }
        return result;
    }

    public static FluidStack stack(Fluid kind, int amount) {
        return kind == Fluids.EMPTY || amount <= 0 ? FluidStack.EMPTY : new FluidStack(kind, amount);
    }

    /**
     * Two empty stacks count as different, so a match always involves real fluid.
     */
    public static boolean same(FluidStack left, FluidStack right) {
        return !left.isEmpty() && !right.isEmpty() && FluidStack.isSameFluidSameComponents(left, right);
    }
}
