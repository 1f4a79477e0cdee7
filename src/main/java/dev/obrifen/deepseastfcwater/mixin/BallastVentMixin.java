/*
 * Gives every side of the ballast vent the same lazily created OceanWaterHandler instead of the
 * vent's own handler. The handler's water kind is read live from the vent's open faces, and its
 * intake callback is the vent's bubble method.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.createsubmarine.submarine.block.entity.BallastVentBlockEntity;

import dev.obrifen.deepseastfcwater.OceanWaterHandler;
import dev.obrifen.deepseastfcwater.WaterKinds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BallastVentBlockEntity.class, remap = false)
public abstract class BallastVentMixin extends BlockEntity {
    @Shadow protected abstract List<Direction> getOpenFaces();
    @Shadow protected abstract void bubble(boolean bubbling);

    /**
     * Built once per vent on first request and reused for all sides.
     */
    @Unique private IFluidHandler deepSeasCompat$ocean;

    protected BallastVentMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Inject(method = "getFluidHandlerForSide", at = @At("HEAD"), cancellable = true)
    private void deepSeasCompat$typedOcean(Direction side, CallbackInfoReturnable<IFluidHandler> cir) {
        if (deepSeasCompat$ocean == null) {
            deepSeasCompat$ocean = new OceanWaterHandler(() -> {
                // Checked each time the supplier runs, so opening or closing faces changes the
                // kind; the first open face with outside water wins, else EMPTY.
                for (Direction face : getOpenFaces()) {
                    Fluid fluid = WaterKinds.outside(level, worldPosition.relative(face));
                    if (fluid != Fluids.EMPTY) {
                        return fluid;
                    }
                }
                return Fluids.EMPTY;
            }, this::bubble);
        }
        // Set at head with cancellation, so the original side handler is never returned.
        cir.setReturnValue(deepSeasCompat$ocean);
    }
}
