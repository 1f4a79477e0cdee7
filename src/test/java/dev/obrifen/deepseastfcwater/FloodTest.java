/*
 * Calls FloodSystem's settle, drown and hold directly on an in-memory level and checks the kind
 * and level of the water that results. Each test shares the water and soaked sets with
 * FloodSystem, which adds and removes the cells it counts as holding water and as flooded. The
 * settle helper wraps the call with a random ship id, a still pose and nulls for the other
 * arguments. The kind that flows in comes from the fluid at the openings or outside the cells, and
 * ship cells reach the outer level through a SubLevel pose.
 */
package dev.obrifen.deepseastfcwater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxenonyme.createsubmarine.submarine.compartment.FloodSystem;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.dries007.tfc.common.fluids.TFCFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluids;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Flooding keeps the kind and level of water. */
class FloodTest {
    static final FlowingFluid RIVER = TFCFluids.RIVER_WATER.get();
    static final BlockState STONE = new Block().defaultBlockState();
    /**
     * A pose with zero offset and no rotation, so positions map one to one.
     */
    static final Pose3d STILL = new Pose3d(new Vector3d(), new Quaterniond());
    final ServerLevel level = new ServerLevel();
    /**
     * Passed into every call, so each test can check which cells were counted as water and as
     * soaked.
     */
    final Set<BlockPos> water = new HashSet<>(), soaked = new HashSet<>();

    /**
     * Every position lies in the z = 0 plane, so each test reads as a 2D picture.
     */
    static BlockPos at(int x, int y) { return new BlockPos(x, y, 0); }

    void settle(BlockPos[] openings, BlockPos[] cells, Map<Long, Double> surfaces) {
        // The map gives each opening's outside surface height, keyed by BlockPos.asLong.
        FloodSystem.settle(level, null, UUID.randomUUID(), STILL, null, new FloodSystem.Domain(openings, cells), surfaces, water, soaked);
    }

    @Test
    void inflowIsTheKindOutsideTheNearestWetOpening() {
        // Only the opening at (3,0) holds fluid, and it is river.
        level.setBlock(at(3, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        BlockPos[] openings = { at(0, 0), at(3, 0) };
        // (0,0) is nearer to the cell (1,0) and has a surface of 5.0 but no fluid. So the kind
        // comes from (3,0), the nearest opening that is wet.
        settle(openings, new BlockPos[] { at(1, 0) }, Map.of(at(0, 0).asLong(), 5.0));
        assertEquals(RIVER.defaultFluidState(), level.getBlockState(at(1, 0)).getFluidState());
        assertTrue(water.contains(at(1, 0)));
    }

    @Test
    void drownFillsDryCellsWithTheKindOutsideThemElseTheNearestOpenings() {
        // The sub-level spans (100,0) to (110,0) and its pose shifts x by -100. So (100,0) lies
        // over (0,0), (101,0) over (1,0), and the opening (105,0) over (5,0).
        new SubLevel(level, at(100, 0), at(110, 0), new Pose3d(new Vector3d(-100, 0, 0), new Quaterniond()));
        level.setBlock(at(0, 0), Fluids.WATER.defaultFluidState().createLegacyBlock(), 3);
        level.setBlock(at(5, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        // On the ship, (102,0) already holds water and (103,0) is stone.
        level.setBlock(at(102, 0), Fluids.WATER.defaultFluidState().createLegacyBlock(), 3);
        level.setBlock(at(103, 0), STONE, 3);
        FloodSystem.drown(level, new FloodSystem.Domain(new BlockPos[] { at(105, 0) },
                new BlockPos[] { at(100, 0), at(101, 0), at(102, 0), at(103, 0) }), water, soaked);
        // (100,0) takes the vanilla water outside it at (0,0). Nothing is at (1,0), so (101,0)
        // takes river from the opening over (5,0).
        assertEquals(List.of(Fluids.WATER, RIVER), List.of(level.getBlockState(at(100, 0)).getFluidState().getType(),
                level.getBlockState(at(101, 0)).getFluidState().getType()));
        // All four cells are soaked, but the stone cell is not counted as water.
        assertEquals(Set.of(at(100, 0), at(101, 0), at(102, 0), at(103, 0)), soaked);
        assertEquals(Set.of(at(100, 0), at(101, 0), at(102, 0)), water);
    }

    @Test
    void drownPlacesAtMost192ACall() {
        // River sits at the only opening.
        level.setBlock(at(-1, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        BlockPos[] cells = new BlockPos[200];
        // A column of 200 cells at x = 0, handled in list order.
        for (int i = 0; i < cells.length; i++) cells[i] = at(0, i);
        FloodSystem.drown(level, new FloodSystem.Domain(new BlockPos[] { at(-1, 0) }, cells), water, soaked);
        // One call fills only 192 cells with water, yet all 200 are soaked, and the 193rd cell,
        // (0,192), is still air.
        assertEquals(List.of(192, 200), List.of(water.size(), soaked.size()));
        assertTrue(level.getBlockState(at(0, 192)).isAir());
    }

    @Test
    void movingWaterKeepsItsKindAndLevel() {
        // Flowing river of level 5 fills the upper of two cells, with no openings.
        level.setBlock(at(0, 1), RIVER.getFlowing(5, false).createLegacyBlock(), 3);
        settle(new BlockPos[0], new BlockPos[] { at(0, 1), at(0, 0) }, Map.of());
        assertTrue(level.getBlockState(at(0, 1)).isAir());
        // The water falls one cell and lands with the same kind and level.
        assertEquals(RIVER.getFlowing(5, false), level.getBlockState(at(0, 0)).getFluidState());
    }

    @Test
    void settleAndHoldCountFreeRiverWaterAsWater() {
        level.setBlock(at(1, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        level.setBlock(at(2, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        // (3,0) is listed as water but holds none.
        water.addAll(Set.of(at(1, 0), at(2, 0), at(3, 0)));
        // hold keeps the listed cells that still hold fluid, here river, and drops (3,0).
        FloodSystem.hold(level, null, water);
        assertEquals(Set.of(at(1, 0), at(2, 0)), water);
        // Above the outside surface, river water flows out like water.
        settle(new BlockPos[] { at(0, 0) }, new BlockPos[] { at(1, 0) }, Map.of(at(0, 0).asLong(), -3.0));
        // The cell at y = 0 lies above the outside surface of -3.0, so it is emptied to air.
        assertTrue(level.getBlockState(at(1, 0)).isAir());
    }

    @Test
    void swapRules() {
        Map<String, String> cells = new HashMap<>(Map.of("a", "river", "b", "water"));
        // The third write fails: both cells are put back.
        int[] writes = { 0 };
        // The write lambda counts its calls and fails on the third. Otherwise it succeeds whenever
        // the key already had a value, so the put-back writes after the third go through.
        assertFalse(FiniteCellSwap.swap("a", "b", "air", cells::get, (p, s) -> ++writes[0] != 3 && cells.put(p, s) != null));
        assertEquals(Map.of("a", "river", "b", "water"), cells);
        // Swapping a cell with itself returns false.
        assertFalse(WaterCellTransfer.swap(level, at(0, 0), at(0, 0)));
        level.setBlock(at(0, 0), STONE, 3);
        level.setBlock(at(0, 1), RIVER.defaultFluidState().createLegacyBlock(), 3);
        level.setBlock(at(0, 2), STONE, 3);
        // A swap between the stone at (0,0) and the air at (0,3) is refused.
        assertFalse(WaterCellTransfer.swap(level, at(0, 0), at(0, 3)));
        // Moving river into the stone cell is refused, and the stone stays in place.
        assertFalse(WaterCellTransfer.swap(level, at(0, 1), at(0, 2)));
        assertEquals(STONE, level.getBlockState(at(0, 2)));
    }
}
