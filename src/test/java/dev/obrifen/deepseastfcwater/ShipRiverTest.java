/*
 * Runs river water's fluid tick on server and client levels, on a ship and off it. On a server
 * ship block, flowing, falling and source river water keep their level and falling state as
 * vanilla water, and a follow-up tick is queued. Off the ship, or on a client, the river's own
 * tick lowers unfed flowing water.
 */
package dev.obrifen.deepseastfcwater;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.dries007.tfc.common.fluids.TFCFluids;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.ticks.ScheduledTick;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** A fluid tick reaching TFC river water on a ship turns it into vanilla water of the same level. */
class ShipRiverTest {
    static final FlowingFluid RIVER = TFCFluids.RIVER_WATER.get();
    /**
     * The one block the ship covers; its pose shifts it by -100 in x.
     */
    static final BlockPos ON_SHIP = new BlockPos(100, 0, 0);

    /**
     * Each call adds a one-block sub-level at ON_SHIP, even when pos lies elsewhere. So pos alone
     * decides whether the tick runs on the ship.
     */
    static FluidState tick(Level level, BlockPos pos, FluidState state) {
        new SubLevel(level, ON_SHIP, ON_SHIP, new Pose3d(new Vector3d(-100, 0, 0), new Quaterniond()));
        level.setBlock(pos, state.createLegacyBlock(), 3);
        RIVER.tick(level, pos, state);
        return level.getBlockState(pos).getFluidState();
    }

    @Test
    void riverWaterOnAShipBecomesStillVanillaWater() {
        ServerLevel level = new ServerLevel();
        // At game time 40, a tick scheduled one step ahead falls at 41.
        level.setGameTime(40);
        assertEquals(Fluids.FLOWING_WATER.getFlowing(5, false), tick(level, ON_SHIP, RIVER.getFlowing(5, false)));
        // The new vanilla water gets a flowing-water tick at 41, and it is the only fluid tick
        // queued.
        assertEquals(List.of(new ScheduledTick<>(Fluids.FLOWING_WATER, ON_SHIP, 41)), level.getFluidTicks().getAll());
        // A river source becomes a vanilla water source.
        assertEquals(Fluids.WATER.defaultFluidState(), tick(new ServerLevel(), ON_SHIP, RIVER.defaultFluidState()));
        // Falling river water stays falling rather than becoming a source.
        assertEquals(Fluids.FLOWING_WATER.getFlowing(8, true), tick(new ServerLevel(), ON_SHIP, RIVER.getFlowing(8, true)));
    }

    @Test
    void riverWaterOffTheShipOrOnAClientRunsItsOwnTick() {
        // The original tick lets unfed flowing water drop a level.
        assertEquals(RIVER.getFlowing(4, false), tick(new ServerLevel(), new BlockPos(0, 0, 0), RIVER.getFlowing(5, false)));
        // A client level on the ship also runs the river's own tick, dropping level 5 to 4.
        assertEquals(RIVER.getFlowing(4, false), tick(new ClientLevel(), ON_SHIP, RIVER.getFlowing(5, false)));
    }
}
