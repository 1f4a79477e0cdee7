/*
 * Presents the ocean as one tank that accepts any amount of water on fill and returns the
 * requested amount of the supplied source fluid on drain. It always reports a fixed 1,000,000 mB.
 * The bubble callback runs only on executed transfers, with true for drains and false for fills.
 */
package dev.obrifen.deepseastfcwater;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

/** Presents the open ocean as an effectively inexhaustible water source. */
public final class OceanWaterHandler implements IFluidHandler {
    /**
     * Reported size only; fills and drains never change it.
     */
    private static final int VOLUME = 1_000_000;

    private final Supplier<Fluid> source;
    private final Consumer<Boolean> bubble;

    public OceanWaterHandler(Supplier<Fluid> source, Consumer<Boolean> bubble) {
        this.source = source;
        this.bubble = bubble;
    }

    @Override public int getTanks() { return 1; }
    @Override public int getTankCapacity(int tank) { return tank == 0 ? VOLUME : 0; }
    @Override public FluidStack getFluidInTank(int tank) {
        return tank == 0 ? WaterKinds.stack(source.get(), VOLUME) : FluidStack.EMPTY;
    }
    @Override public boolean isFluidValid(int tank, FluidStack stack) {
        return tank == 0 && !stack.isEmpty() && stack.is(FluidTags.WATER);
    }
    @Override public int fill(FluidStack resource, FluidAction action) {
        // Nothing is accepted while the supplier yields EMPTY.
        if (!isFluidValid(0, resource) || source.get() == Fluids.EMPTY) return 0;
        if (action.execute()) bubble.accept(false);
        // The whole offer is accepted.
        return resource.getAmount();
    }
    @Override public FluidStack drain(FluidStack resource, FluidAction action) {
        FluidStack available = getFluidInTank(0);
        // A different fluid or an empty source yields nothing.
        if (!WaterKinds.same(resource, available)) return FluidStack.EMPTY;
        if (action.execute()) bubble.accept(true);
        return available.copyWithAmount(resource.getAmount());
    }
    @Override public FluidStack drain(int maxDrain, FluidAction action) {
        // A non-positive maxDrain or an EMPTY source gives an empty stack and no bubble callback.
        FluidStack result = WaterKinds.stack(source.get(), maxDrain);
        if (!result.isEmpty() && action.execute()) bubble.accept(true);
        return result;
    }
}
