/*
 * Loads each target class by name, which is when the loader applies its changes. It then checks
 * that the patched classes and their instances carry the added access interfaces or hand out this
 * mod's own types.
 */
package dev.obrifen.deepseastfcwater;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.maxenonyme.createsubmarine.submarine.block.entity.BallastTankBlockEntity;
import com.maxenonyme.createsubmarine.submarine.compartment.FloodSystem;
import com.maxenonyme.highseas.client.SailShaderState;
import com.maxenonyme.highseas.sail.SailWindSystem;

import dev.obrifen.deepseastfcwater.mixin.BallastRateAccess;
import dev.obrifen.deepseastfcwater.mixin.FloodDomainAccess;
import dev.obrifen.deepseastfcwater.mixin.HighSeasDriveAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import org.junit.jupiter.api.Test;

/** The stand-in loader applies every mixin, common and client, as the target classes load. */
class LoaderTest {
    @Test
    void everyTargetLoadsWithItsMixins() throws Exception {
        // Loading by name applies the changes even to classes this test never instantiates.
        for (String target : new String[] {
                "com.maxenonyme.createsubmarine.submarine.block.entity.BallastVentBlockEntity",
                "com.maxenonyme.createsubmarine.submarine.block.entity.DecompressionChamberBlockEntity",
                "com.maxenonyme.highseas.sail.SailForce", "com.maxenonyme.highseas.sail.SailCollisionSystem",
                "com.maxenonyme.highseas.wind.WindManager", "net.minecraft.world.level.material.FlowingFluid"})
            Class.forName(target);
        // The nested class BallastTankBlockEntity$2 must implement BallastRateAccess.
        assertTrue(BallastRateAccess.class.isAssignableFrom(
                Class.forName(BallastTankBlockEntity.class.getName() + "$2")));
        ServerLevel level = new ServerLevel();
        BallastTankBlockEntity tank = new BallastTankBlockEntity(new BlockPos(0, 0, 0));
        level.setBlockEntity(tank);
        // The tank must be registered in a level before its cluster handler is asked for. The
        // handler returned must be this mod's ClusterWaterHandler.
        assertInstanceOf(ClusterWaterHandler.class, tank.getClusterFluidHandler(Direction.UP));
        assertInstanceOf(FloodDomainAccess.class, new FloodSystem.Domain(new BlockPos[0], new BlockPos[0]));
        assertInstanceOf(HighSeasDriveAccess.class, new SailWindSystem.Drive(1));
        assertInstanceOf(SailBoxWind.class, new SailShaderState.SailBox(0, 0, 0, 1, 1, 1));
    }
}
