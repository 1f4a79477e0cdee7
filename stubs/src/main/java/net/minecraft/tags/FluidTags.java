// Stand-in for Minecraft 1.21.1's FluidTags: the water tag, which water fluids join as they are made.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> WATER = new TagKey<>();
}
