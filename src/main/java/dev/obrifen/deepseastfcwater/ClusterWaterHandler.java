/*
 * Joins a supplied list of tanks into one handler and moves at most rate millibuckets per fill or
 * drain call. Fills go through the tanks in list order, each taking what fits. Drains take only
 * from tanks holding the same fluid and components, also in list order.
 */
package dev.obrifen.deepseastfcwater;

import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.tags.FluidTags;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

public final class ClusterWaterHandler implements IFluidHandler {
    private final Supplier<List<FluidTank>> tanks;
    private final IntSupplier rate;

    public ClusterWaterHandler(Supplier<List<FluidTank>> tanks, IntSupplier rate) {
        this.tanks = tanks;
        this.rate = rate;
    }

    @Override
    public int getTanks() {
        return tanks.get().size();
    }

    @Override
    public FluidStack getFluidInTank(int tank) {
        List<FluidTank> all = tanks.get();
        // Hands out a copy rather than the tank's own stack.
        return tank >= 0 && tank < all.size() ? all.get(tank).getFluid().copy() : FluidStack.EMPTY;
    }

    @Override
    public int getTankCapacity(int tank) {
        List<FluidTank> all = tanks.get();
        return tank >= 0 && tank < all.size() ? all.get(tank).getCapacity() : 0;
    }

    @Override
    public boolean isFluidValid(int tank, FluidStack stack) {
        // Any water-tagged fluid passes; neither source state nor components are checked.
        return tank >= 0 && tank < getTanks() && !stack.isEmpty() && stack.is(FluidTags.WATER);
    }

    @Override
    public int fill(FluidStack resource, FluidAction action) {
        if (!isFluidValid(0, resource)) return 0;
        // For example, with rate 500 and a 1200 mB offer, up to 500 mB is spread: the first tank
        // takes what it can and the rest passes on.
        int target = Math.min(resource.getAmount(), rate.getAsInt());
        int remaining = target;
        for (FluidTank tank : tanks.get()) {
            if (remaining <= 0) break;
            remaining -= tank.fill(resource.copyWithAmount(remaining), action);
        }
        // Returns the amount actually taken, which is 0 when every tank is full.
        return target - remaining;
    }

    @Override
    public FluidStack drain(FluidStack resource, FluidAction action) {
        if (resource.isEmpty()) return FluidStack.EMPTY;
        int target = Math.min(resource.getAmount(), rate.getAsInt());
        int remaining = target;
        for (FluidTank tank : tanks.get()) {
            if (remaining <= 0) break;
            // Tanks holding other fluids are skipped.
            if (WaterKinds.same(tank.getFluid(), resource)) remaining -= tank.drain(
                    resource.copyWithAmount(remaining), action).getAmount();
        }
        // Nothing matched gives an empty stack; otherwise the result is the requested fluid at the
        // drained amount.
        return target == remaining ? FluidStack.EMPTY : resource.copyWithAmount(target - remaining);
    }

    @Override
    public FluidStack drain(int maxDrain, FluidAction action) {
        if (maxDrain <= 0) return FluidStack.EMPTY;
        for (FluidTank tank : tanks.get())
            if (!tank.isEmpty()) return drain(tank.getFluid().copyWithAmount(maxDrain), action);
        return FluidStack.EMPTY;
    }
}
