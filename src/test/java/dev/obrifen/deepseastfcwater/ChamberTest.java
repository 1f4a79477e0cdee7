/*
 * Tests the decompression chamber's typed water on two sides. On the chamber side it fills a
 * walled compartment with whole water blocks and keeps anything below a bucket as a remainder. On
 * the ocean side it trades with the fluid outside. The chamber helper seals a compartment in stone
 * and ticks the chamber once before any handler is fetched through current(). Later tests cover
 * the 8000 per-tick limit, saving and loading of the remainder, and the WaterTransferPlan and
 * ChamberTransferBudget rules on their own.
 */
package dev.obrifen.deepseastfcwater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxenonyme.createsubmarine.submarine.block.entity.DecompressionChamberBlockEntity;

import java.util.ArrayList;
import java.util.List;

import net.dries007.tfc.common.fluids.TFCFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.junit.jupiter.api.Test;

/** The decompression chamber moves typed water between pipes, its compartment and the ocean. */
class ChamberTest {
    static final Fluid RIVER = TFCFluids.RIVER_WATER.get();
    static final IFluidHandler.FluidAction EXECUTE = IFluidHandler.FluidAction.EXECUTE;
    static final BlockPos ORIGIN = new BlockPos(0, 0, 0);
    static final Block STONE = new Block();
    /**
     * Read by fluidAt. The save-and-load test builds a second level for the loaded chamber.
     */
    final ServerLevel level = new ServerLevel();

    /** A chamber at the origin whose compartment is the given cells, walled in by stone. */
    DecompressionChamberBlockEntity chamber(ServerLevel level, BlockPos... cells) {
        // The origin, where the chamber stands, is added to the open cells, so its own sides are
        // walled too.
        List<BlockPos> open = new ArrayList<>(List.of(cells));
        open.add(ORIGIN);
        // Every face of an open cell that does not lead to another open cell gets stone, closing
        // the compartment on all sides. This includes the cell below the origin.
        for (BlockPos cell : open)
            for (Direction d : Direction.values())
                if (!open.contains(cell.relative(d))) level.setBlock(cell.relative(d), STONE.defaultBlockState(), 3);
        DecompressionChamberBlockEntity chamber = new DecompressionChamberBlockEntity(ORIGIN);
        level.setBlockEntity(chamber);
        // The chamber is ticked once after placing, before the tests call current().
        chamber.tick();
        return chamber;
    }

    /**
     * Reads the fluid kind in a cell; air reads as Fluids.EMPTY.
     */
    Fluid fluidAt(int x, int y, int z) { return level.getBlockState(new BlockPos(x, y, z)).getFluidState().getType(); }

    @Test
    void chamberSideFillsLowestFirstAndDrainsHighestFirst() {
        // The compartment is the cell above the origin plus (1,1,0) and (1,0,0), of which (1,0,0)
        // is the lowest.
        DecompressionChamberBlockEntity chamber = chamber(level, new BlockPos(0, 1, 0), new BlockPos(1, 1, 0), new BlockPos(1, 0, 0));
        IFluidHandler handler = chamber.current();
        // All 2500 is taken. Two cells of 1000 become river blocks and 500 stays as remainder,
        // since a cell is only filled with a full bucket.
        assertEquals(2500, handler.fill(new FluidStack(RIVER, 2500), EXECUTE));
        // The lowest cell (1,0,0) fills first. Of the two cells at y = 1, (0,1,0) above the
        // chamber fills and (1,1,0) stays dry.
        assertEquals(List.of(RIVER, RIVER, Fluids.EMPTY), List.of(fluidAt(1, 0, 0), fluidAt(0, 1, 0), fluidAt(1, 1, 0)));
        // The reported contents count placed blocks and remainder together: 2000 + 500.
        assertEquals(2500, handler.getFluidInTank(0).getAmount());
        assertEquals(RIVER, handler.getFluidInTank(0).getFluid());
        // A fill leaves the last flow direction at 1; the drain below sets it to -1.
        assertEquals(1, chamber.getLastFlowDir());
        // The drain empties the highest filled cell (0,1,0) and uses the 500 remainder, 1500 in
        // all. It gives 1200 and keeps 300.
        FluidStack drained = handler.drain(1200, EXECUTE);
        assertEquals(List.of(RIVER, 1200), List.of(drained.getFluid(), drained.getAmount()));
        assertEquals(List.of(RIVER, Fluids.EMPTY), List.of(fluidAt(1, 0, 0), fluidAt(0, 1, 0)));
        assertEquals(-1, chamber.getLastFlowDir());
        // A blocked vent accepts nothing.
        level.setBlock(new BlockPos(0, 1, 0), STONE.defaultBlockState(), 3);
        // The chamber is ticked again after the cell is blocked, before the handler is fetched
        // anew.
        chamber.tick();
        assertEquals(0, chamber.current().fill(new FluidStack(RIVER, 1000), EXECUTE));
    }

    @Test
    void chamberSideMovesAtMostEightBucketsATick() {
        BlockPos[] cells = new BlockPos[12];
        // Twelve cells stacked straight above the chamber give room for 12,000, so space is not
        // what limits the fill.
        for (int y = 0; y < cells.length; y++) cells[y] = new BlockPos(0, y + 1, 0);
        DecompressionChamberBlockEntity chamber = chamber(level, cells);
        IFluidHandler handler = chamber.current();
        assertEquals(2500, handler.fill(new FluidStack(RIVER, 2500), EXECUTE));
        // Still at game time 0, only 5500 more fits after the first 2500, reaching the 8000 limit
        // for this tick.
        assertEquals(5500, handler.fill(new FluidStack(RIVER, 10_000), EXECUTE));
        // On a new game tick a full bucket is accepted again, and the last flow tick records the
        // new time.
        level.setGameTime(1);
        assertEquals(1000, handler.fill(new FluidStack(RIVER, 1000), EXECUTE));
        assertEquals(1, chamber.getLastFlowTick());
    }

    @Test
    void oceanSideIsTypedByTheHoleFace() {
        // River lies directly below the chamber, which has no walls and no tick. Here the test
        // expects current() to act on the ocean side.
        level.setBlock(new BlockPos(0, -1, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        DecompressionChamberBlockEntity chamber = new DecompressionChamberBlockEntity(ORIGIN);
        level.setBlockEntity(chamber);
        assertEquals(RIVER, chamber.current().drain(new FluidStack(RIVER, 3000), EXECUTE).getFluid());
        // The ocean below is river water, so a drain asking for vanilla water gets nothing.
        assertTrue(chamber.current().drain(new FluidStack(Fluids.WATER, 3000), EXECUTE).isEmpty());
        // A fill of vanilla water is still taken whole.
        assertEquals(1000, chamber.current().fill(new FluidStack(Fluids.WATER, 1000), EXECUTE));
    }

    @Test
    void remainderSurvivesSaveAndLoad() {
        DecompressionChamberBlockEntity chamber = chamber(level, new BlockPos(0, 1, 0));
        // 1500 into a one-cell compartment places one block and leaves 500 as remainder.
        chamber.current().fill(new FluidStack(RIVER, 1500), EXECUTE);
        CompoundTag tag = chamber.saveWithoutMetadata(null);
        ServerLevel empty = new ServerLevel();
        // The fresh level gets the same compartment, but its cell holds no water, so anything
        // drained can only come from the loaded remainder.
        DecompressionChamberBlockEntity loaded = chamber(empty, new BlockPos(0, 1, 0));
        loaded.loadWithComponents(tag, null);
        FluidStack drained = loaded.current().drain(1000, EXECUTE);
        // Only the saved 500 comes back, and it is still river water.
        assertEquals(List.of(RIVER, 500), List.of(drained.getFluid(), drained.getAmount()));
    }

    @Test
    void planRules() {
        // Each cell carries a position, a kind and an amount; the dry cell has kind null and 0.
        WaterTransferPlan.Cell<String, Integer> half = new WaterTransferPlan.Cell<>(1, "w", 500),
                dry = new WaterTransferPlan.Cell<>(2, null, 0), full = new WaterTransferPlan.Cell<>(3, "w", 1000);
        // Fill skips the dry cell it cannot top up whole, then what overflows the buffer is refused.
        WaterTransferPlan<String, Integer> fill = WaterTransferPlan.fill(List.of(dry, half), new WaterTransferPlan.Buffer<>(null, 0), "w", 700);
        // Filling 700 of "w" passes over the dry cell, which would need a full 1000. The half cell
        // takes its missing 500, and the other 200 goes to the empty buffer.
        assertEquals(List.of(half), fill.changes.stream().map(WaterTransferPlan.Change::before).toList());
        assertEquals(200, fill.buffer.amount());
        // With no cells and 700 already buffered, only 300 of the 1600 is accepted, bringing the
        // buffer to 1000.
        assertEquals(300, WaterTransferPlan.fill(List.of(), new WaterTransferPlan.Buffer<>("w", 700), "w", 1600).amount);
        // Drain empties cells whole and keeps the rest; a cell whose rest cannot join the buffer is skipped.
        WaterTransferPlan<String, Integer> drain = WaterTransferPlan.drain(List.of(full), new WaterTransferPlan.Buffer<>(null, 0), null, 300);
        // A null kind drains any kind. The full cell is emptied whole, 300 is given and its other
        // 700 goes to the buffer, as one change.
        assertEquals(List.of(300, 700, 1), List.of(drain.amount, drain.buffer.amount(), drain.changes.size()));
        // Draining the half cell would leave 400 of "w", which cannot join a buffer of "x". So
        // that cell is skipped and nothing is drained.
        assertEquals(0, WaterTransferPlan.drain(List.of(half), new WaterTransferPlan.Buffer<>("x", 100), "w", 100).amount);
    }

    @Test
    void budgetRules() {
        ChamberTransferBudget budget = new ChamberTransferBudget();
        // At tick 5 with true, the whole 8000 is used.
        budget.commit(5, true, 8000);
        // On the same tick the allowance for false is untouched, and tick 6 starts full again.
        assertEquals(List.of(0, 8000), List.of(budget.available(5, true), budget.available(5, false)));
        assertEquals(8000, budget.available(6, true));
        // Committing past the allowance, or a negative amount, throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> budget.commit(5, true, 1));
        assertThrows(IllegalArgumentException.class, () -> budget.commit(6, false, -1));
    }
}
