/*
 * Runs before each server-side FlowingFluid tick and asks ShipRiverWater.normalize for a
 * replacement block state. If the returned state is a different instance, it is placed and a tick
 * for its fluid is scheduled one tick later. The original tick is cancelled whether or not
 * placement succeeds. If the same instance comes back, the normal tick runs.
 */
package dev.obrifen.deepseastfcwater.mixin;

import dev.obrifen.deepseastfcwater.ShipRiverWater;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FlowingFluid.class, remap = false, priority = 1100)
public abstract class ShipRiverTickMixin {
    @Inject(
            method = "tick",
            at = @At("HEAD"),
            cancellable = true)
    private void deepSeasCompat$stillRiver(
            Level level, BlockPos pos, FluidState fluid, CallbackInfo ci) {
        // Client levels are left alone, so only the server changes blocks.
        if (level.isClientSide) return;
        BlockState old = level.getBlockState(pos);
        BlockState still = ShipRiverWater.normalize(level, pos, old);
        // This is a reference comparison: only a different instance counts as a change.
        if (still == old) return;
        // Notifies clients without updating neighbour shapes.
        if (level.setBlock(pos, still, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)) {
            // The follow-up tick is scheduled only when setBlock reports that the block changed.
            level.scheduleTick(pos, still.getFluidState().getType(), 1);
        }
        // The original tick is cancelled even when setBlock fails, so a changed state always
        // replaces the normal flow update.
        ci.cancel();
    }
}
