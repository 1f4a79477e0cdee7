// Stand-in for Create Submarine's BallastTankBlockEntity: a tank that joins its neighbouring ballast
// tanks into one cluster, which pipes fill and drain through one handler.
package com.maxenonyme.createsubmarine.submarine.block.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public class BallastTankBlockEntity extends BlockEntity {
    public static final BlockEntityType<BallastTankBlockEntity> TYPE = new BlockEntityType<>();
    public static final int CAPACITY = FluidType.BUCKET_VOLUME;
    public static final int MAX_RATE = 1500;

    public final FluidTank tank = new FluidTank(CAPACITY) {
        @Override protected void onContentsChanged() { setChanged(); }
    };

    public BallastTankBlockEntity(BlockPos pos) { super(TYPE, pos, Blocks.AIR.defaultBlockState()); }

    /** This tank and every ballast tank joined to it through neighbours, nearest first. */
    protected List<BallastTankBlockEntity> getCluster() {
        Set<BallastTankBlockEntity> cluster = new LinkedHashSet<>(List.of(this));
        ArrayDeque<BallastTankBlockEntity> queue = new ArrayDeque<>(cluster);
        while (!queue.isEmpty()) {
            BallastTankBlockEntity tank = queue.poll();
            for (Direction d : Direction.values())
                if (level.getBlockEntity(tank.worldPosition.relative(d)) instanceof BallastTankBlockEntity next && cluster.add(next)) queue.add(next);
        }
        return new ArrayList<>(cluster);
    }

    /** One handler over the cluster's tanks, taking water at most MAX_RATE a call. */
    public IFluidHandler getClusterFluidHandler(Direction side) {
        return new IFluidHandler() {
            int getMaxRate() { return MAX_RATE; }

            @Override public int getTanks() { return getCluster().size(); }
            @Override public FluidStack getFluidInTank(int i) { return getCluster().get(i).tank.getFluid(); }
            @Override public int getTankCapacity(int i) { return CAPACITY; }
            @Override public boolean isFluidValid(int i, FluidStack stack) { return stack.is(FluidTags.WATER); }
            @Override public int fill(FluidStack resource, FluidAction action) {
                return isFluidValid(0, resource) ? fillCluster(Math.min(resource.getAmount(), getMaxRate()), action) : 0;
            }
            @Override public FluidStack drain(FluidStack resource, FluidAction action) { return drain(resource.getAmount(), action); }
            @Override public FluidStack drain(int maxDrain, FluidAction action) {
                int drained = 0;
                for (BallastTankBlockEntity be : getCluster())
                    drained += be.tank.drain(Math.min(maxDrain, getMaxRate()) - drained, action).getAmount();
                return new FluidStack(Fluids.WATER, drained);
            }
        };
    }

    /** Moves half the gap to each emptier neighbour. */
    public void shareFluidWithNeighbors() {
        for (Direction d : Direction.values()) {
            if (!(level.getBlockEntity(worldPosition.relative(d)) instanceof BallastTankBlockEntity other)) continue;
            int difference = tank.getFluidAmount() - other.tank.getFluidAmount();
            if (difference > 2) other.tank.fill(tank.drain(difference / 2, IFluidHandler.FluidAction.EXECUTE), IFluidHandler.FluidAction.EXECUTE);
        }
    }

    /** Takes in water through the tank's intake, filling the cluster's tanks in order. */
    public int fillCluster(int amount, IFluidHandler.FluidAction action) {
        int filled = 0;
        for (BallastTankBlockEntity be : getCluster()) filled += be.tank.fill(new FluidStack(Fluids.WATER, amount - filled), action);
        return filled;
    }
}
