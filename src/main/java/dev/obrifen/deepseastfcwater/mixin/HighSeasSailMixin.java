/*
 * Reworks HighSeas' SailWindSystem. In pull, the facing and efficiency calls are both redirected
 * to the absolute wind incidence from SailWindResponse. The sail's pull then depends on how
 * squarely the wind meets the horizontal normal, not on the side it comes from. In sail, a ship
 * whose drive reports no wind drive loses its trim entry, and the rest of the method is skipped.
 */
package dev.obrifen.deepseastfcwater.mixin;

import dev.obrifen.deepseastfcwater.SailWindResponse;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.UUID;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3dc;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.maxenonyme.highseas.sail.SailWindSystem", remap = false)
public abstract class HighSeasSailMixin {
    /**
     * Trims keyed by ship id; the value type is not needed because entries are only removed.
     */
    @Shadow @Final private static Map<UUID, ?> TRIMS;

    /**
     * Uses the magnitude of the wind incidence on the sail normal as facing.
     */
    @Redirect(
            method = "pull",
            require = 1,
            allow = 1,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/maxenonyme/highseas/sail/SailForce;facing(" +
                            "Lnet/minecraft/world/phys/Vec3;DD)D"))
    private static double deepSeasCompat$facing(Vec3 wind, double nx, double nz) {
        // Taking the absolute value makes wind on either face count the same: an incidence of -0.6
        // becomes 0.6.
        return Math.abs(SailWindResponse.incidence(wind.x, wind.z, nx, nz));
    }

    /** Uses the magnitude of the wind incidence as efficiency, ignoring the keel. */
    @Redirect(
            method = "pull",
            require = 1,
            allow = 1,
            at = @At(
                    value = "INVOKE",
                    target = "Lcom/maxenonyme/highseas/sail/SailForce;efficiency(" +
                            "Lnet/minecraft/world/phys/Vec3;DDLorg/joml/Vector3dc;)D"))
    private static double deepSeasCompat$efficiency(
            Vec3 wind, double nx, double nz, Vector3dc keel) {
        // The keel parameter stays only to match the redirected descriptor. Because this returns
        // the same value as the facing redirect, pull sees equal facing and efficiency.
        return Math.abs(SailWindResponse.incidence(wind.x, wind.z, nx, nz));
    }

    /**
     * Without wind drive, clears the ship's trim and skips sailing.
     */
    @Inject(
            method = "sail",
            at = @At("HEAD"),
            cancellable = true)
    private static void deepSeasCompat$stopInCalm(
            SubLevel root, @Coerce Object drive, CallbackInfo ci) {
        // The drive's type is coerced to Object. The cast requires it to implement
        // HighSeasDriveAccess, otherwise a ClassCastException is thrown.
        HighSeasDriveAccess access = (HighSeasDriveAccess) drive;
        // Zero or negative drive both count as calm.
        if (access.deepSeasCompat$windDrive() <= 0.0) {
            // The trim entry is dropped before cancelling, so the map holds no trim for this ship
            // while it sails in calm.
            TRIMS.remove(root.getUniqueId());
            ci.cancel();
        }
    }
}
