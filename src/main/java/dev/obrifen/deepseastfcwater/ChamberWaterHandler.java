/*
 * Exposes the air and free-water cells reachable from a chamber as one fluid inventory for pipes.
 * Fill and drain each build a sorted cell list and pass it, with a snapshot of the remainder tank,
 * to WaterTransferPlan, capped by the per-tick budget. apply then writes the planned block
 * changes, stores the new remainder, commits the budget and fires the change and flow callbacks.
 * Simulated actions stop after planning, so only executed actions touch the world, the remainder
 * or the budget.
 */
package dev.obrifen.deepseastfcwater;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.FluidType;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

/**
 * Presents the free water blocks reachable from a chamber as a fluid inventory.
 * Air and free-water cells form the capacity; any other block is ignored.
 * Amounts smaller than a block are kept in a remainder tank.
 */
public final class ChamberWaterHandler implements IFluidHandler {
    private final Supplier<Level> level;
    /**
     * Read on every cells call, so each inventory view and each plan uses the set as it is at that
     * moment.
     */
    private final Supplier<Set<BlockPos>> reachable;
    /**
     * While true, fill and drain move nothing.
     */
    private final BooleanSupplier blocked;
    private final BlockPos origin;
    private final Runnable changed;
    /**
     * Receives true after an executed fill and false after an executed drain.
     */
    private final Consumer<Boolean> flow;
    /**
     * Holds water smaller than one block, up to one bucket, between transfers; save and load
     * persist it.
     */
    private final FluidTank remainder = new FluidTank(FluidType.BUCKET_VOLUME);
    private final ChamberTransferBudget budget = new ChamberTransferBudget();

    public ChamberWaterHandler(Supplier<Level> level, Supplier<Set<BlockPos>> reachable,
                               BooleanSupplier blocked, BlockPos origin, Runnable changed,
                               Consumer<Boolean> flow) {
        this.level = level;
        this.reachable = reachable;
        this.blocked = blocked;
        this.origin = origin;
        this.changed = changed;
        this.flow = flow;
    }

    /**
     * Unloaded positions are skipped. Air becomes an empty cell, and free water becomes a cell of
     * its source fluid worth 125 mB per fluid level, so a full level-8 block counts 1000 mB. Other
     * blocks are left out.
     */
    private List<WaterTransferPlan.Cell<Fluid, BlockPos>> cells(boolean filling) {
        Level world = level.get();
        if (world == null) return List.of();
        ArrayList<WaterTransferPlan.Cell<Fluid, BlockPos>> cells = new ArrayList<>();
        for (BlockPos pos : reachable.get()) {
            if (!world.isLoaded(pos)) continue;
            BlockState state = world.getBlockState(pos);
            if (state.isAir()) cells.add(new WaterTransferPlan.Cell<>(pos, null, 0));
            else if (WaterKinds.freeWater(state))
                cells.add(new WaterTransferPlan.Cell<>(pos, WaterKinds.source(state.getFluidState()),
                        state.getFluidState().getAmount() * 125));
        }
        // Sorts by lowest Y, then smallest amount, then nearest to origin, with the packed
        // position as the final tie-break so the order is total and repeatable.
        Comparator<WaterTransferPlan.Cell<Fluid, BlockPos>> order = Comparator
                .<WaterTransferPlan.Cell<Fluid, BlockPos>>comparingInt(cell -> cell.position().getY())
                .thenComparingInt(WaterTransferPlan.Cell::amount)
                .thenComparingDouble(cell -> cell.position().distSqr(origin))
                .thenComparingLong(cell -> cell.position().asLong());
        // Filling takes low, emptier cells first; draining reverses the order and takes the
        // highest, fullest and farthest cells first.
        cells.sort(filling ? order : order.reversed());
        return cells;
    }

    private WaterTransferPlan.Buffer<Fluid> buffer() {
        // An empty remainder is passed as a null kind with amount 0.
        return new WaterTransferPlan.Buffer<>(remainder.isEmpty() ? null : remainder.getFluid().getFluid(),
                remainder.getFluidAmount());
    }

    /**
     * Sums the remainder and every non-empty water cell per fluid. Keying by registry name keeps
     * tank indices stable between calls; for example, a 500 mB remainder plus two full blocks of
     * that fluid gives one 2500 mB stack.
     */
    private List<FluidStack> inventory() {
        TreeMap<Fluid, Integer> amounts = new TreeMap<>(Comparator.comparing(
                fluid -> BuiltInRegistries.FLUID.getKey(fluid).toString()));
        if (!remainder.isEmpty()) amounts.put(remainder.getFluid().getFluid(), remainder.getFluidAmount());
        for (WaterTransferPlan.Cell<Fluid, BlockPos> cell : cells(false))
            if (cell.amount() > 0) amounts.merge(cell.kind(), cell.amount(), Integer::sum);
        return amounts.entrySet().stream().map(e -> new FluidStack(e.getKey(), e.getValue())).toList();
    }

    /**
     * At least one tank is reported even when the chamber holds no water, so there is always an
     * index to fill.
     */
    @Override public int getTanks() { return Math.max(1, inventory().size()); }

    @Override public FluidStack getFluidInTank(int tank) {
        List<FluidStack> inventory = inventory();
        return tank >= 0 && tank < inventory.size() ? inventory.get(tank) : FluidStack.EMPTY;
    }

    @Override public int getTankCapacity(int tank) {
        // Every valid index reports the same capacity: one bucket per air or water cell plus one
        // bucket for the remainder, so 4 cells give 5000 mB.
        return tank >= 0 && tank < getTanks()
                ? cells(true).size() * FluidType.BUCKET_VOLUME + FluidType.BUCKET_VOLUME : 0;
    }

    @Override public boolean isFluidValid(int tank, FluidStack stack) {
        // Accepts only water fluids whose default state is a source, and the comparison with a
        // fresh stack rejects stacks that carry data components.
        return tank >= 0 && tank < getTanks() && !stack.isEmpty() && stack.is(FluidTags.WATER)
                && stack.getFluid().defaultFluidState().isSource()
                && FluidStack.isSameFluidSameComponents(stack, new FluidStack(stack.getFluid(), 1));
    }

    @Override public int fill(FluidStack resource, FluidAction action) {
        // Only index 0 is checked because every index behaves the same here.
        if (!isFluidValid(0, resource) || blocked.getAsBoolean()) return 0;
        Level world = level.get();
        if (world == null) return 0;
        WaterTransferPlan<Fluid, BlockPos> plan = WaterTransferPlan.fill(cells(true), buffer(),
                resource.getFluid(), Math.min(resource.getAmount(), budget.available(world.getGameTime(), true)));
        // A plan that apply rejects reports nothing filled.
        return apply(plan, action, true) ? plan.amount : 0;
    }

    @Override public FluidStack drain(FluidStack resource, FluidAction action) {
        // Stacks with components are refused, the same as in isFluidValid.
        if (resource.isEmpty() || !FluidStack.isSameFluidSameComponents(resource,
                new FluidStack(resource.getFluid(), 1))) return FluidStack.EMPTY;
        return drain(resource.getFluid(), resource.getAmount(), action);
    }

    @Override public FluidStack drain(int maxAmount, FluidAction action) {
        // A null kind leaves the choice of fluid to the planner.
        return drain(null, maxAmount, action);
    }

    private FluidStack drain(Fluid kind, int requested, FluidAction action) {
        if (blocked.getAsBoolean()) return FluidStack.EMPTY;
        Level world = level.get();
        if (world == null) return FluidStack.EMPTY;
        // Uses the reversed cell order and caps the request by this tick's drain budget.
        WaterTransferPlan<Fluid, BlockPos> plan = WaterTransferPlan.drain(cells(false), buffer(), kind,
                Math.min(requested, budget.available(world.getGameTime(), false)));
        // A null plan kind maps to EMPTY, which WaterKinds.stack turns into an empty stack.
        return apply(plan, action, false) ? WaterKinds.stack(plan.kind == null ? Fluids.EMPTY : plan.kind,
                plan.amount) : FluidStack.EMPTY;
    }

    private boolean apply(WaterTransferPlan<Fluid, BlockPos> plan, FluidAction action, boolean filling) {
        // An empty plan fails, while a simulated one succeeds without any writes.
        if (plan.amount <= 0) return false;
        if (!action.execute()) return true;
        Level world = level.get();
        // Client-side levels are never written.
        if (world == null || world.isClientSide) return false;
        // Records each cell's prior state in write order, so a failed setBlock can restore every
        // cell written so far, including the failing one.
        LinkedHashMap<BlockPos, BlockState> originals = new LinkedHashMap<>();
        for (WaterTransferPlan.Change<Fluid, BlockPos> change : plan.changes) {
            BlockPos pos = change.before().position();
            originals.put(pos, world.getBlockState(pos));
            // An amount of 0 becomes air, and any other amount becomes the default block of the
            // planned kind.
            BlockState state = change.amount() == 0 ? Blocks.AIR.defaultBlockState()
                    : change.kind().defaultFluidState().createLegacyBlock();
            // Clients are told, neighbours are not updated.
            if (!world.setBlock(pos, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)) {
                // Rolls back this plan's writes and leaves the remainder, budget and callbacks
                // untouched.
                originals.forEach((old, oldState) ->
                        world.setBlock(old, oldState, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE));
                return false;
            }
            // Clears fluid ticks already scheduled at the cell so they don't act on the newly
            // written state.
            if (world instanceof ServerLevel server) server.getFluidTicks().clearArea(new BoundingBox(pos));
        }
        // The remainder is replaced only after every block write has succeeded.
        remainder.setFluid(plan.buffer.amount() == 0 ? FluidStack.EMPTY
                : new FluidStack(plan.buffer.kind(), plan.buffer.amount()));
        // Budget is spent only by executed transfers, after the world has changed.
        budget.commit(world.getGameTime(), filling, plan.amount);
        changed.run();
        flow.accept(filling);
        return true;
    }

    /**
     * Only the remainder is persisted; the cells are read back from the world.
     */
    public void save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.put("DeepSeasTfcWaterRemainder", remainder.writeToNBT(registries, new CompoundTag()));
    }

    public void load(CompoundTag tag, HolderLookup.Provider registries) {
        remainder.readFromNBT(registries, tag.getCompound("DeepSeasTfcWaterRemainder"));
    }
}
