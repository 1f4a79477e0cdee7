// Stand-in for NeoForge's FluidStack: an amount of one fluid (stacks here carry no components).
package net.neoforged.neoforge.fluids;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

/**
 * Immutable here, without the setAmount, grow and shrink that NeoForge's mutable stack offers.
 */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);
    private final Fluid fluid;
    private final int amount;

    public FluidStack(Fluid fluid, int amount) { this.fluid = fluid; this.amount = amount; }

    public static boolean isSameFluidSameComponents(FluidStack a, FluidStack b) { return a.fluid == b.fluid; }

    public boolean isEmpty() { return fluid == Fluids.EMPTY || amount <= 0; }
    public boolean is(TagKey<Fluid> tag) { return tag.contains(fluid); }
    public Fluid getFluid() { return isEmpty() ? Fluids.EMPTY : fluid; }
    public int getAmount() { return isEmpty() ? 0 : amount; }
    public FluidStack copy() { return copyWithAmount(amount); }
    public FluidStack copyWithAmount(int amount) { return isEmpty() ? EMPTY : new FluidStack(fluid, amount); }
}
