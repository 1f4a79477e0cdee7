/*
 * On the client, scales the bulge vector returned by SailShaderState.windBulge by the sail box's
 * direction factor. The coerced box is cast to SailBoxWind, which the box mixin implements, so the
 * factor is worked out from the box's own bounds.
 */
package dev.obrifen.deepseastfcwater.mixin;

import dev.obrifen.deepseastfcwater.SailBoxWind;
import dev.ryanhcode.sable.companion.math.Pose3dc;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(targets = "com.maxenonyme.highseas.client.SailShaderState", remap = false)
public abstract class HighSeasSailVisualMixin {
    @Inject(
            method = "windBulge",
            at = @At("RETURN"),
            cancellable = true)
    private static void deepSeasCompat$windBulge(
            @Coerce Object box, Pose3dc pose, Quaterniondc rotation,
            ClientLevel level, Vector3d keel, double decay,
            CallbackInfoReturnable<Vec3> cir) {
        // The returned bulge is also handed over as the normal from which the factor is worked
        // out.
        Vec3 original = cir.getReturnValue();
        // A negative factor reverses the bulge, and a missing level gives 1.0, which leaves it as
        // returned. keel and decay are not used.
        cir.setReturnValue(original.scale(
                ((SailBoxWind) box).deepSeasCompat$directionMultiplier(
                        pose, rotation, level, original)));
    }
}
