// Stand-in for Minecraft 1.21.1's FluidState: a fluid, its amount (1..8, a source at 8), whether
// it is a source and whether it is falling.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public record FluidState(Fluid getType, int getAmount, boolean isSource, boolean falling) {
    public boolean is(TagKey<Fluid> tag) { return tag.contains(getType); }

    /** FlowingFluid.FALLING is the only property a fluid state holds here. */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) { return (T) Boolean.valueOf(falling); }

    /**
     * The block keeps the legacy level (0 for a source, else 8 - amount, plus 8 when falling), so
     * flowing water of amount 8 that is not falling comes back as a source.
     */
    public BlockState createLegacyBlock() {
        if (!(getType instanceof FlowingFluid f)) return Blocks.AIR.defaultBlockState();
        return new BlockState(f.block(), !isSource && getAmount >= 8 && !falling ? f.getSource().defaultFluidState() : this);
    }
}
