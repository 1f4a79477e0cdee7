/*
 * Cancels this WindManager.getWind overload at its head, so each call, including those from the
 * sail mixins, gets a WindSample built from the climate wind. The wind is read at the block
 * containing the point.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.highseas.wind.WindManager;
import com.maxenonyme.highseas.wind.WindSample;

import net.dries007.tfc.util.climate.Climate;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Replaces HighSeas' wind with TerraFirmaCraft's climate wind at the sampled
 * position.
 */
@Mixin(value = WindManager.class, remap = false)
public abstract class HighSeasWindMixin {
    @Inject(
            method = "getWind(Lnet/minecraft/world/level/Level;DDD)Lcom/maxenonyme/highseas/wind/WindSample;",
            at = @At("HEAD"),
            cancellable = true)
    private static void deepSeasCompat$tfcWind(
            Level level, double x, double y, double z,
            CallbackInfoReturnable<WindSample> cir) {
        // BlockPos.containing floors each coordinate: (3.7, 64.2, -0.5) becomes (3, 64, -1). The
        // Vec2's y is the world z component.
        Vec2 wind = Climate.get(level).getWind(level, BlockPos.containing(x, y, z));
        // The wind is kept horizontal with y 0, and the five remaining values are all fixed at
        // 1.0.
        cir.setReturnValue(new WindSample(new Vec3(wind.x, 0.0, wind.y),
                1.0, 1.0, 1.0, 1.0, 1.0));
    }
}
