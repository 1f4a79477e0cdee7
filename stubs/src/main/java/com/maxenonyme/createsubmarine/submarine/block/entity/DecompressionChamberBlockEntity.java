// Stand-in for Create Submarine's DecompressionChamberBlockEntity: a chamber that pipes reach either
// on its compartment side or, while a hole is open to the water outside, on its ocean side.
package com.maxenonyme.createsubmarine.submarine.block.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.maxenonyme.createsubmarine.submarine.compartment.CompartmentDetector;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class DecompressionChamberBlockEntity extends BlockEntity {
    public static final BlockEntityType<DecompressionChamberBlockEntity> TYPE = new BlockEntityType<>();
    public static final int MAX_COMPARTMENT = 4096;
    private final IFluidHandler chamber = new FluidTank(8000);
    private final IFluidHandler ocean = new FluidTank(8000);
    private CompartmentDetector.Component cachedCompartment;
    private long lastFlowTick;
    private int lastFlowDir;

    public DecompressionChamberBlockEntity(BlockPos pos) { super(TYPE, pos, Blocks.AIR.defaultBlockState()); }

    /** Each tick: finds the compartment the chamber reaches. */
    public void tick() { cachedCompartment = CompartmentDetector.detect(level, worldPosition, MAX_COMPARTMENT); }

    protected Set<BlockPos> getReachableBlocks() { return cachedCompartment == null ? Set.of() : cachedCompartment.cells(); }

    /** Faces whose neighbour is water outside the compartment. */
    protected List<Direction> getHolesFaces() {
        List<Direction> holes = new ArrayList<>();
        for (Direction d : Direction.values()) {
            BlockPos pos = worldPosition.relative(d);
            if (level.getBlockState(pos).getFluidState().is(FluidTags.WATER) && !getReachableBlocks().contains(pos)) holes.add(d);
        }
        return holes;
    }

    /** The vent on top is blocked by anything but air or liquid. */
    protected boolean isVentBlocked() {
        BlockState above = level.getBlockState(worldPosition.relative(Direction.UP));
        return !above.isAir() && !(above.getBlock() instanceof LiquidBlock);
    }

    public IFluidHandler current() { return getHolesFaces().isEmpty() ? chamber : ocean; }
    public long getLastFlowTick() { return lastFlowTick; }
    public int getLastFlowDir() { return lastFlowDir; }
}
