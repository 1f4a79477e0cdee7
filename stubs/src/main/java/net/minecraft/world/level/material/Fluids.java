// Stand-in for Minecraft 1.21.1's Fluids: empty, water and flowing water.
package net.minecraft.world.level.material;

import net.minecraft.tags.FluidTags;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid("minecraft:empty");
    public static final FlowingFluid WATER = new FlowingFluid("minecraft:water", null, FluidTags.WATER);
    public static final FlowingFluid FLOWING_WATER = new FlowingFluid("minecraft:flowing_water", WATER, FluidTags.WATER);
}
