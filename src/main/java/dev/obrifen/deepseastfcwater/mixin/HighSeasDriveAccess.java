/*
 * Accessor reading the weighted wind drive stored on the sail wind system's Drive.
 */
package dev.obrifen.deepseastfcwater.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.maxenonyme.highseas.sail.SailWindSystem$Drive", remap = false)
public interface HighSeasDriveAccess {
    @Accessor("weighted") double deepSeasCompat$windDrive();
}
