// Stand-in for Minecraft 1.21.1's LiquidBlock: the block a fluid stands in.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;

public class LiquidBlock extends Block {
    public final FlowingFluid fluid;

    public LiquidBlock(FlowingFluid fluid) { this.fluid = fluid; }

    @Override public BlockState defaultBlockState() { return fluid.defaultFluidState().createLegacyBlock(); }
}
