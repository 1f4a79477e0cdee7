// Stand-in for Minecraft 1.21.1's FluidState: a fluid, its amount (1..8, a source at 8) and
// whether it is a source.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public record FluidState(Fluid getType, int getAmount, boolean isSource) {
    public boolean is(TagKey<Fluid> tag) { return tag.contains(getType); }

    public BlockState createLegacyBlock() {
        return getType instanceof FlowingFluid f ? new BlockState(f.block(), this) : Blocks.AIR.defaultBlockState();
    }
}
