/*
 * Returns a zero wind factor when the wind's squared length is under 1e-12, that is a length under
 * 1e-6; other winds reach the original calculation.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.highseas.sail.SailForce;

import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SailForce.class, remap = false)
public abstract class HighSeasCalmMixin {
    // Calm (effectively zero) wind produces no thrust.
    @Inject(method = "windFactor", at = @At("HEAD"), cancellable = true)
    private static void deepSeasCompat$noCalmThrust(Vec3 wind, CallbackInfoReturnable<Double> cir) {
        // Comparing the squared length avoids a square root.
        if (wind.lengthSqr() < 1.0e-12) {
            cir.setReturnValue(0.0);
        }
    }
}
