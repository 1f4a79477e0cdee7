// Stand-in for Create Submarine's BallastVentBlockEntity: a vent that lets the sea into pipes and
// bubbles while water moves.
package com.maxenonyme.createsubmarine.submarine.block.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class BallastVentBlockEntity extends BlockEntity {
    public static final BlockEntityType<BallastVentBlockEntity> TYPE = new BlockEntityType<>();
    private final FluidTank sea = new FluidTank(FluidType.BUCKET_VOLUME);
    private boolean bubbling;

    public BallastVentBlockEntity(BlockPos pos) { super(TYPE, pos, Blocks.AIR.defaultBlockState()); }

    /** Faces whose neighbour is air or liquid. */
    protected List<Direction> getOpenFaces() {
        List<Direction> open = new ArrayList<>();
        for (Direction d : Direction.values()) {
            BlockState state = level.getBlockState(worldPosition.relative(d));
            if (state.isAir() || state.getBlock() instanceof LiquidBlock) open.add(d);
        }
        return open;
    }

    protected void bubble(boolean bubbling) { this.bubbling = bubbling; }
    public boolean isBubbling() { return bubbling; }

    /** A bucket of sea water for pipes. */
    public IFluidHandler getFluidHandlerForSide(Direction side) {
        if (sea.isEmpty()) sea.setFluid(new FluidStack(Fluids.WATER, FluidType.BUCKET_VOLUME));
        return sea;
    }
}
