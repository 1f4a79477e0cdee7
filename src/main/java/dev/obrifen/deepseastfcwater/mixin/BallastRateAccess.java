/*
 * Invoker exposing the tank's inner fluid handler's maximum rate, reused by the replacement
 * cluster handler.
 */
package dev.obrifen.deepseastfcwater.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(targets = "com.maxenonyme.createsubmarine.submarine.block.entity.BallastTankBlockEntity$2", remap = false)
public interface BallastRateAccess {
    @Invoker("getMaxRate") int deepSeasCompat$maxRate();
}
