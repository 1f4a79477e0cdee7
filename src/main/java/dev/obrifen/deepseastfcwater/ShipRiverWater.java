/*
 * Rewrites a river-water liquid block that sits on a ship sub-level into vanilla water, keeping
 * its source or flowing level and its falling flag. Every other state is returned unchanged.
 */
package dev.obrifen.deepseastfcwater;

import dev.ryanhcode.sable.companion.SableCompanion;

import net.dries007.tfc.common.fluids.TFCFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Turns TFC river water on a ship into plain vanilla water of the same level. */
public final class ShipRiverWater {
    private ShipRiverWater() {
    }

    public static BlockState normalize(Level level, BlockPos position, BlockState state) {
        FluidState fluid = state.getFluidState();
        // All three checks must pass: a liquid block, the TFC river fluid, and a sub-level
        // containing the position.
        if (state.getBlock() instanceof LiquidBlock && fluid.getType() == TFCFluids.RIVER_WATER.get()
                && SableCompanion.INSTANCE.getContaining(level, position) != null)
            return fluid.isSource() ? Fluids.WATER.defaultFluidState().createLegacyBlock()
                    : Fluids.FLOWING_WATER.getFlowing(fluid.getAmount(), fluid.getValue(FlowingFluid.FALLING)).createLegacyBlock();
        return state;
    }
}
