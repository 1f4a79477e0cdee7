/*
 * Adds a wind-based bulge factor to the HighSeas sail box. The box's block bounds are centred and
 * moved into world space by the pose, and the given vector is rotated into a world normal. Wind is
 * then sampled at that centre, and SailBulge combines the horizontal wind with the normal.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.highseas.wind.WindManager;

import dev.obrifen.deepseastfcwater.SailBoxWind;
import dev.obrifen.deepseastfcwater.SailBulge;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;

@Mixin(targets = "com.maxenonyme.highseas.client.SailShaderState$SailBox", remap = false)
public abstract class HighSeasSailBoxMixin implements SailBoxWind {
    @Shadow @Final private int minX;
    @Shadow @Final private int minY;
    @Shadow @Final private int minZ;
    @Shadow @Final private int maxX;
    @Shadow @Final private int maxY;
    @Shadow @Final private int maxZ;

    @Override
    public double deepSeasCompat$directionMultiplier(
            Pose3dc pose, Quaterniondc rotation, Level level, Vec3 original) {
        // With no level there is no wind to sample, so the factor 1.0 leaves the caller's vector
        // unchanged.
        if (level == null) return 1.0;
        // Plain midpoint of the bounds: minX 2 and maxX 6 give 4.0.
        Vector3d center = pose.transformPosition(new Vector3d(
                (this.minX + this.maxX) * 0.5,
                (this.minY + this.maxY) * 0.5,
                (this.minZ + this.maxZ) * 0.5));
        // The caller's vector serves as the local normal and is rotated into world space.
        Vector3d normal = rotation.transform(new Vector3d(original.x, original.y, original.z));
        Vec3 wind = WindManager.getWind(level, center.x, center.y, center.z).vector();
        // Only the wind's x and z reach SailBulge, so vertical wind has no effect.
        return SailBulge.directionMultiplier(wind.x, wind.z, normal.x, normal.y, normal.z);
    }
}
