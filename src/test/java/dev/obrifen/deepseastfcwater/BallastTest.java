/*
 * Exercises the typed-water behaviour of ballast tanks and vents against an in-memory ServerLevel.
 * The tank helper registers each tank in the shared level, so tanks one block apart find each
 * other as one cluster. Fluid blocks placed beside a tank or vent decide what kind of water comes
 * in. The checks cover the cluster pipe handler, neighbour sharing, intake, the vent's sea
 * handler, a tank carried by a ship pose, and the ClusterWaterHandler and OceanWaterHandler rules
 * on their own. JUnit builds a new instance for each test, so every test starts from an empty
 * level.
 */
package dev.obrifen.deepseastfcwater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxenonyme.createsubmarine.submarine.block.entity.BallastTankBlockEntity;
import com.maxenonyme.createsubmarine.submarine.block.entity.BallastVentBlockEntity;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;

import net.dries007.tfc.common.fluids.TFCFluids;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Ballast tanks and vents move typed water. */
class BallastTest {
    static final Fluid RIVER = TFCFluids.RIVER_WATER.get();
    static final IFluidHandler.FluidAction EXECUTE = IFluidHandler.FluidAction.EXECUTE;
    static final IFluidHandler.FluidAction SIMULATE = IFluidHandler.FluidAction.SIMULATE;
    /**
     * Helpers and tests place blocks and block entities here, so every neighbour found by position
     * comes from this level.
     */
    final ServerLevel level = new ServerLevel();

    /**
     * The tank is registered before its fluid is set, so cluster and neighbour lookups through the
     * level can find it. An amount of 0 gives an empty FluidStack, so the tank starts empty
     * whatever fluid is passed.
     */
    BallastTankBlockEntity tank(int x, Fluid fluid, int amount) {
        BallastTankBlockEntity tank = new BallastTankBlockEntity(new BlockPos(x, 0, 0));
        level.setBlockEntity(tank);
        tank.tank.setFluid(new FluidStack(fluid, amount));
        return tank;
    }

    @Test
    void clusterHandlerKeepsKindsApartAtTheOriginalRate() {
        // At x = 0 and x = 1 the two tanks are neighbours and form one cluster of two one-bucket
        // tanks.
        BallastTankBlockEntity first = tank(0, RIVER, 0), second = tank(1, RIVER, 0);
        IFluidHandler cluster = first.getClusterFluidHandler(Direction.UP);
        // The 5000 offered is cut to MAX_RATE. The first tank takes a full bucket of 1000 and the
        // other 500 goes to the second.
        assertEquals(BallastTankBlockEntity.MAX_RATE, cluster.fill(new FluidStack(RIVER, 5000), EXECUTE));
        assertEquals(List.of(RIVER, 1000), List.of(first.tank.getFluid().getFluid(), first.tank.getFluidAmount()));
        assertEquals(500, second.tank.getFluidAmount());
        // A fluid outside the water tag is refused outright. A drain asking for vanilla water then
        // finds none, because the cluster holds only river water.
        assertEquals(0, cluster.fill(new FluidStack(new FlowingFluid("test:oil", null), 100), EXECUTE));
        assertTrue(cluster.drain(new FluidStack(Fluids.WATER, 100), EXECUTE).isEmpty());
        assertEquals(RIVER, cluster.drain(new FluidStack(RIVER, 100), EXECUTE).getFluid());
        // 1500 filled minus the 100 drained leaves 1400 across both tanks.
        assertEquals(1400, first.tank.getFluidAmount() + second.tank.getFluidAmount());
    }

    @Test
    void sharingGivesHalfTheGapToTheSameKindAndLosesNothing() {
        // The middle tank at x = 0 has the river tank at x = 1 and the vanilla-water tank at x =
        // -1 as neighbours.
        BallastTankBlockEntity middle = tank(0, RIVER, 800), same = tank(1, RIVER, 200), other = tank(-1, Fluids.WATER, 100);
        middle.shareFluidWithNeighbors();
        // The river gap of 800 − 200 = 600 is halved, so 300 moves and both end at 500. The
        // vanilla tank keeps its 100 and its kind, and the total of 1100 is unchanged.
        assertEquals(List.of(500, 500, 100), List.of(middle.tank.getFluidAmount(), same.tank.getFluidAmount(), other.tank.getFluidAmount()));
        assertEquals(Fluids.WATER, other.tank.getFluid().getFluid());
    }

    @Test
    void intakeTakesTheKindOutside() {
        BallastTankBlockEntity first = tank(0, RIVER, 0), second = tank(1, RIVER, 0);
        // With no fluid block beside the tank there is nothing to take in, so the intake returns
        // 0.
        assertEquals(0, first.fillCluster(600, EXECUTE));
        // The river source at (0,0,1) lies south of the first tank, and its kind is what the
        // cluster should take in.
        level.setBlock(new BlockPos(0, 0, 1), RIVER.defaultFluidState().createLegacyBlock(), 3);
        // The simulated intake reports the full 1200, and the next check confirms it leaves the
        // tanks untouched.
        assertEquals(1200, first.fillCluster(1200, SIMULATE));
        assertTrue(first.tank.isEmpty());
        assertEquals(1200, first.fillCluster(1200, EXECUTE));
        assertEquals(List.of(RIVER, RIVER), List.of(first.tank.getFluid().getFluid(), second.tank.getFluid().getFluid()));
        // The executed 1200 fills the first tank to 1000 and puts the other 200 in the second,
        // both as river water.
        assertEquals(200, second.tank.getFluidAmount());
    }

    @Test
    void ventIsAnEndlessSourceOfTheWaterOutside() {
        BallastVentBlockEntity vent = new BallastVentBlockEntity(new BlockPos(0, 0, 0));
        level.setBlockEntity(vent);
        // The river source sits directly above the vent, on the side the handler is asked for.
        level.setBlock(new BlockPos(0, 1, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        IFluidHandler sea = vent.getFluidHandlerForSide(Direction.UP);
        assertEquals(RIVER, sea.drain(50_000, SIMULATE).getFluid());
        // A simulated drain reports the kind but does not start the bubbling.
        assertFalse(vent.isBubbling());
        // An executed drain of 50,000, fifty buckets, is met whole and sets the vent bubbling, so
        // the handler is not held to one bucket.
        assertEquals(50_000, sea.drain(new FluidStack(RIVER, 50_000), EXECUTE).getAmount());
        assertTrue(vent.isBubbling());
        // A fill of 700 vanilla water is taken whole and leaves the vent no longer bubbling.
        assertEquals(700, sea.fill(new FluidStack(Fluids.WATER, 700), EXECUTE));
        assertFalse(vent.isBubbling());
    }

    @Test
    void aTankOnAShipReadsTheOuterLevelThroughItsPose() {
        // The tank sits at (100,0,0), inside the sub-level's box from (90,−10,−10) to (110,10,10).
        BallastTankBlockEntity tank = tank(100, RIVER, 0);
        // With no rotation, the pose moves (100,0,0) by (−100,20,0) to (0,20,0) in the outer
        // level.
        new SubLevel(level, new BlockPos(90, -10, -10), new BlockPos(110, 10, 10),
                new Pose3d(new Vector3d(-100, 20, 0), new Quaterniond()));
        // River at (0,0,0), where the tank would land without the y offset, is not reached, so the
        // intake stays 0.
        level.setBlock(new BlockPos(0, 0, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        assertEquals(0, tank.fillCluster(300, EXECUTE));
        // Once river sits at (0,20,0), the point the pose carries the tank to, all 300 is taken
        // in.
        level.setBlock(new BlockPos(0, 20, 0), RIVER.defaultFluidState().createLegacyBlock(), 3);
        assertEquals(300, tank.fillCluster(300, EXECUTE));
    }

    @Test
    void handlerRules() {
        // Three one-bucket tanks in list order: river 600, vanilla 600, river 600. The handler
        // reads them through a supplier, with a rate of 1000.
        FluidTank river = new FluidTank(1000), water = new FluidTank(1000), more = new FluidTank(1000);
        river.setFluid(new FluidStack(RIVER, 600));
        water.setFluid(new FluidStack(Fluids.WATER, 600));
        more.setFluid(new FluidStack(RIVER, 600));
        ClusterWaterHandler cluster = new ClusterWaterHandler(() -> List.of(river, water, more), () -> 1000);
        // Draining skips the other kind and stops at the rate across tanks.
        assertEquals(1000, cluster.drain(1500, EXECUTE).getAmount());
        // The untyped drain took the kind of the first tank, river. It drew 600 from it, skipped
        // the vanilla tank, then took 400 from the third to reach 1000, leaving 200.
        assertEquals(List.of(0, 600, 200), List.of(river.getFluidAmount(), water.getFluidAmount(), more.getFluidAmount()));
        // With the first tank now empty, the next untyped drain takes vanilla water, the first
        // kind it meets.
        assertEquals(Fluids.WATER, cluster.drain(100, SIMULATE).getFluid());
        boolean[] bubbled = { false };
        // This ocean handler sees EMPTY outside, and the flag records any call to its bubble
        // callback.
        OceanWaterHandler dry = new OceanWaterHandler(() -> Fluids.EMPTY, b -> bubbled[0] = true);
        assertEquals(0, dry.fill(new FluidStack(Fluids.WATER, 100), EXECUTE));
        assertTrue(dry.drain(100, EXECUTE).isEmpty());
        assertTrue(dry.drain(new FluidStack(Fluids.WATER, 100), EXECUTE).isEmpty());
        // None of the refused fills or drains reached the callback.
        assertFalse(bubbled[0]);
    }
}
