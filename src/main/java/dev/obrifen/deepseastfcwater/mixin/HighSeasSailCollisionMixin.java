/*
 * On the server, rewrites two arguments of the single Panel construction in
 * SailCollisionSystem.buildPanel, so that collision panels bulge by the same SailBulge factor as
 * the sail visuals. The sail group's bounds give a world-space centre where wind is sampled. Its
 * local normal, rotated and flipped by the panel's original sign, gives the facing that SailBulge
 * compares against the wind.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.highseas.sail.SailGroup;
import com.maxenonyme.highseas.wind.WindManager;

import dev.obrifen.deepseastfcwater.SailBulge;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArgs;
import org.spongepowered.asm.mixin.injection.invoke.arg.Args;

@Mixin(targets = "com.maxenonyme.highseas.sail.SailCollisionSystem", remap = false)
public abstract class HighSeasSailCollisionMixin {
    /**
     * require and allow both 1 mean that exactly one matching constructor call must be found, or
     * the mixin fails to apply.
     */
    @ModifyArgs(
            method = "buildPanel",
            require = 1,
            allow = 1,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/maxenonyme/highseas/sail/SailCollisionSystem$Panel;<init>(" +
                            "Lnet/minecraft/core/Direction$Axis;" +
                            "DDDDDDDIID)V"))
    private static void deepSeasCompat$collision(
            Args args, ServerLevel level, Pose3dc pose, Quaterniondc rotation, Vector3d keel,
            SailGroup group, long time, UUID shipId) {
        BlockPos min = group.min();
        BlockPos max = group.max();
        // Adding 1 spans whole blocks: min 0 and max 3 cover 0 to 4, giving a centre of 2.0.
        Vector3d center = pose.transformPosition(new Vector3d(
                (min.getX() + max.getX() + 1) * 0.5,
                (min.getY() + max.getY() + 1) * 0.5,
                (min.getZ() + max.getZ() + 1) * 0.5));
        Vec3 n = group.localNormal();
        Vector3d normal = rotation.transform(new Vector3d(n.x, n.y, n.z));
        Vec3 wind = WindManager.getWind(level, center.x, center.y, center.z).vector();
        // Indices 6 and 7 are the sixth and seventh doubles of the constructor, read here as the
        // bulge sign and depth.
        double originalSign = args.get(6);
        double originalDepth = args.get(7);
        // The normal is flipped by the original sign, so the factor is judged on the side the
        // panel already bulges toward.
        double multiplier = SailBulge.directionMultiplier(
                wind.x, wind.z,
                normal.x * originalSign, normal.y * originalSign, normal.z * originalSign);
        // A negative factor flips the sign, and its size scales the depth. With sign 1, depth 0.5
        // and factor -0.4, the result is sign -1 and depth 0.2. A factor of 0 gives sign 0 and
        // depth 0.
        args.set(6, originalSign * Math.signum(multiplier));
        args.set(7, originalDepth * Math.abs(multiplier));
    }
}
