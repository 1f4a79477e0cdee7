// Stand-in for Minecraft 1.21.1's Blocks: air and water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block WATER = Fluids.WATER.defaultFluidState().createLegacyBlock().getBlock();
}
