// Stand-in for Minecraft 1.21.1's FlowingFluid: a fluid that spreads, with its source and flowing
// forms (one fluid may be both) and its liquid block.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class FlowingFluid extends Fluid {
    public static final BooleanProperty FALLING = new BooleanProperty();
    private final FlowingFluid source;
    private FlowingFluid flowing = this;
    private LiquidBlock block;

    /** A fluid of its own; with a source given, it is that source's flowing form. */
    @SafeVarargs
    public FlowingFluid(String id, FlowingFluid source, TagKey<Fluid>... tags) {
        super(id, tags);
        this.source = source == null ? this : source;
        if (source != null) source.flowing = this;
    }

    public Fluid getSource() { return source; }
    public FluidState getFlowing(int amount, boolean falling) { return new FluidState(flowing, amount, false, falling); }

    @Override public FluidState defaultFluidState() { return new FluidState(this, 8, source == this, false); }

    LiquidBlock block() {
        if (source.block == null) source.block = new LiquidBlock(source);
        return source.block;
    }

    /**
     * A flowing cell takes the level its neighbours feed it (8 and falling from above, one less than
     * a side neighbour), dropping one level a tick where that is lower; a changed cell ticks again 5
     * later.
     */
    public void tick(Level level, BlockPos pos, FluidState state) {
        if (state.isSource()) return;
        int fed = 0;
        for (Direction d : Direction.values()) {
            FluidState near = level.getBlockState(pos.relative(d)).getFluidState();
            if (d != Direction.DOWN && near.getType() instanceof FlowingFluid f && f.source == source)
                fed = Math.max(fed, d == Direction.UP ? 8 : near.isSource() ? 7 : near.getAmount() - 1);
        }
        int amount = Math.max(fed, state.getAmount() - 1);
        FluidState next = amount <= 0 ? Fluids.EMPTY.defaultFluidState() : getFlowing(amount, amount == 8);
        if (!next.equals(state) && level.setBlock(pos, next.createLegacyBlock(), 3) && amount > 0) level.scheduleTick(pos, flowing, 5);
    }
}
