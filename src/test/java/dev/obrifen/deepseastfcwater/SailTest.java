/*
 * Checks how sails use TerraFirmaCraft's climate wind: WindManager's wind vector, SailForce's wind
 * factor, and SailWindSystem's pull and trim. It also covers the panel bulge from
 * SailCollisionSystem, the drawn bulge from SailShaderState, and SailWindResponse and SailBulge on
 * their own. The wind helper works on server and client levels alike, so each test fixes the wind
 * before anything reads it.
 */
package dev.obrifen.deepseastfcwater;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.maxenonyme.highseas.client.SailShaderState;
import com.maxenonyme.highseas.sail.SailCollisionSystem;
import com.maxenonyme.highseas.sail.SailForce;
import com.maxenonyme.highseas.sail.SailGroup;
import com.maxenonyme.highseas.sail.SailWindSystem;
import com.maxenonyme.highseas.wind.WindManager;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.UUID;

import net.dries007.tfc.util.climate.Climate;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniond;
import org.joml.Vector3d;
import org.junit.jupiter.api.Test;

/** Sails take TerraFirmaCraft's wind and answer its direction. */
class SailTest {
    static final Pose3d STILL = new Pose3d(new Vector3d(), new Quaterniond());
    final ServerLevel level = new ServerLevel();

    /**
     * Turns a vector into a list, so whole vectors compare in one assertion.
     */
    static List<Double> xyz(Vec3 v) { return List.of(v.x, v.y, v.z); }

    <L extends Level> L wind(L level, float x, float z) {
        // Stores a horizontal wind of (x, z) in the level's TFC climate. The same level is
        // returned with its own type, so the helper can be used inline.
        Climate.get(level).setWind(new Vec2(x, z));
        return level;
    }

    @Test
    void windIsTfcWind() {
        // TFC's (3,4) comes back as (3,0,4), with no vertical part.
        assertEquals(List.of(3.0, 0.0, 4.0), xyz(WindManager.getWind(wind(level, 3, 4), 10, 90, -7).vector()));
    }

    @Test
    void calmGivesNoThrust() {
        assertEquals(0.0, SailForce.windFactor(new Vec3(0, 0, 0)));
        // Any nonzero wind gets a floor of 0.1 added, so 0.001 gives 0.101, while exact calm gives
        // 0.
        assertEquals(0.1 + 1e-3, SailForce.windFactor(new Vec3(1e-3, 0, 0)), 1e-12);
    }

    @Test
    void pullIgnoresTheStruckFaceAndTheKeel() {
        Vec3 normal = new Vec3(0.6, 0, 0.8);
        // Normal (0.6,0,0.8), wind (2,0,0) and keel along z.
        Vec3 ahead = SailWindSystem.pull(new Vec3(2, 0, 0), normal, new Vector3d(0, 0, 1));
        // Reversing the wind leaves the pull the same, and so does turning the keel to x.
        assertEquals(xyz(ahead), xyz(SailWindSystem.pull(new Vec3(-2, 0, 0), normal, new Vector3d(0, 0, 1))));
        assertEquals(xyz(ahead), xyz(SailWindSystem.pull(new Vec3(2, 0, 0), normal, new Vector3d(1, 0, 0))));
        assertEquals(0.6 * 2.1 * 0.36, ahead.x, 1e-9);
    }

    @Test
    void noDriveDropsTheTrim() {
        SubLevel ship = new SubLevel(level, new BlockPos(0, 0, 0), new BlockPos(9, 9, 9), STILL);
        // A drive of 0.5 stores a trim of 0.5 under the ship's id, and a drive of 0 clears it to
        // null.
        SailWindSystem.sail(ship, new SailWindSystem.Drive(0.5));
        assertEquals(0.5, SailWindSystem.trim(ship.getUniqueId()));
        SailWindSystem.sail(ship, new SailWindSystem.Drive(0));
        assertNull(SailWindSystem.trim(ship.getUniqueId()));
    }

    SailCollisionSystem.Panel panel(float x, float z) {
        // A sail spanning (0,0,0) to (0,3,2), flat in x, with normal (1,0,0).
        SailGroup group = new SailGroup(new BlockPos(0, 0, 0), new BlockPos(0, 3, 2), new Vec3(1, 0, 0));
        return SailCollisionSystem.buildPanel(wind(level, x, z), STILL, new Quaterniond(), new Vector3d(0, 0, 1), group, 0, UUID.randomUUID());
    }

    @Test
    void panelBulgesWithTheWind() {
        // Wind along the normal bulges the sail 0.5 its way, and reversing the wind flips only the
        // sign.
        assertEquals(List.of(1.0, 0.5), List.of(panel(2, 0).sign(), panel(2, 0).depth()));
        assertEquals(List.of(-1.0, 0.5), List.of(panel(-2, 0).sign(), panel(-2, 0).depth()));
        // (1, √3) has length 2 but only 1 along the normal, half its length, so the depth halves
        // to 0.25.
        assertEquals(0.25, panel(1, (float) Math.sqrt(3)).depth(), 1e-6);
        // Wind in the sail's plane gives sign 0 and no bulge.
        assertEquals(List.of(0.0, 0.0), List.of(panel(0, 2).sign(), panel(0, 2).depth()));
    }

    @Test
    void drawnBulgeFollowsTheWind() {
        SailShaderState.SailBox box = new SailShaderState.SailBox(0, 0, 0, 0, 3, 2);
        // On the client, wind (-5,0) bulges the drawn sail by the full 0.4 toward -x.
        Vec3 against = SailShaderState.windBulge(box, STILL, new Quaterniond(), wind(new ClientLevel(), -5, 0), new Vector3d(), 0.4);
        assertEquals(List.of(-0.4, 0.0), List.of(against.x, Math.abs(against.z)));
        // With a null level, the bulge falls back to +0.4 along x.
        assertEquals(List.of(0.4, 0.0, 0.0), xyz(SailShaderState.windBulge(box, STILL, new Quaterniond(), null, new Vector3d(), 0.4)));
    }

    @Test
    void directionRules() {
        // A zero first pair gives 0. (1, 1e-10) against (0, 1) gives exactly 0 rather than about
        // 1e-10, and (-3, 0) against (2, 0) gives -1.
        assertEquals(0.0, SailWindResponse.incidence(0, 0, 1, 0));
        assertEquals(0.0, SailWindResponse.incidence(1, 1e-10, 0, 1));
        assertEquals(-1.0, SailWindResponse.incidence(-3, 0, 2, 0));
        assertEquals(0.0, SailBulge.directionMultiplier(1, 0, 0, 0, 0));
        assertEquals(Math.sqrt(0.5), SailBulge.directionMultiplier(1, 0, 1, 1, 0), 1e-12);
        assertEquals(0.0, SailBulge.directionMultiplier(0, 2, 1, 5, 0));
    }
}
