// Stand-in for TerraFirmaCraft's TFCFluids: river water, one water-tagged fluid whose states may be
// sources or flowing.
package net.dries007.tfc.common.fluids;

import java.util.function.Supplier;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FlowingFluid;

public final class TFCFluids {
    private static final FlowingFluid RIVER = new FlowingFluid("tfc:river_water", null, FluidTags.WATER);
    public static final Supplier<FlowingFluid> RIVER_WATER = () -> RIVER;
}
