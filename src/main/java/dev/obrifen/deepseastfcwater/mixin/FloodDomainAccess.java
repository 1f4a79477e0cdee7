/*
 * Accessors for a flood domain's opening positions and its cell positions, which the flood hooks
 * read to choose water kinds and cells.
 */
package dev.obrifen.deepseastfcwater.mixin;

import net.minecraft.core.BlockPos;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(targets = "com.maxenonyme.createsubmarine.submarine.compartment.FloodSystem$Domain", remap = false)
public interface FloodDomainAccess {
    @Accessor("openings") BlockPos[] deepSeasCompat$openings();
    @Accessor("cells") BlockPos[] deepSeasCompat$cells();
}
