/*
 * Replaces three behaviours of the ballast tank block entity. Cluster fluid access returns a
 * ClusterWaterHandler over every tank in the cluster, keeping the original handler's rate limit;
 * neighbour sharing becomes a server-only equalisation that moves fluid only as far as the
 * receiving tank accepts it; and cluster intake fills with whatever water kind lies outside the
 * tank rather than a fixed fluid.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.createsubmarine.submarine.block.entity.BallastTankBlockEntity;

import dev.obrifen.deepseastfcwater.ClusterWaterHandler;
import dev.obrifen.deepseastfcwater.WaterKinds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;
import net.neoforged.neoforge.fluids.capability.templates.FluidTank;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BallastTankBlockEntity.class, remap = false)
public abstract class BallastTankMixin extends BlockEntity {
    @Shadow @Final public FluidTank tank;
    @Shadow protected abstract List<BallastTankBlockEntity> getCluster();

    protected BallastTankMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Inject(method = "getClusterFluidHandler", at = @At("RETURN"), cancellable = true)
    private void deepSeasCompat$typedCluster(Direction side, CallbackInfoReturnable<IFluidHandler> cir) {
        // The original return value is the inner handler class that BallastRateAccess targets; the
        // tank list is rebuilt on each supplier call, so cluster changes are seen.
        BallastRateAccess original = (BallastRateAccess) cir.getReturnValue();
        cir.setReturnValue(new ClusterWaterHandler(
                () -> getCluster().stream().map(be -> be.tank).toList(),
                original::deepSeasCompat$maxRate));
    }

    @Inject(method = "shareFluidWithNeighbors", at = @At("HEAD"), cancellable = true)
    private void deepSeasCompat$safeSharing(CallbackInfo ci) {
        // Cancelling first means the original sharing never runs, on client or server.
        ci.cancel();
        if (level == null || level.isClientSide) {
            return;
        }
        for (Direction direction : Direction.values()) {
            if (!(level.getBlockEntity(worldPosition.relative(direction)) instanceof BallastTankBlockEntity other)) {
                continue;
            }
            int difference = tank.getFluidAmount() - other.tank.getFluidAmount();
            // Gaps of 2 or less are left alone; a gap of 3 offers max(1, 3/2) = 1 unit, about half
            // the gap.
            if (difference <= 2) {
                continue;
            }
            FluidStack offered = tank.drain(Math.max(1, difference / 2), IFluidHandler.FluidAction.SIMULATE);
            // Draining only what the simulated fill accepts means a neighbour holding another
            // fluid takes nothing and none is lost.
            int accepted = other.tank.fill(offered, IFluidHandler.FluidAction.SIMULATE);
            if (accepted > 0) {
                other.tank.fill(tank.drain(accepted, IFluidHandler.FluidAction.EXECUTE),
                        IFluidHandler.FluidAction.EXECUTE);
            }
        }
    }

    @Inject(method = "fillCluster", at = @At("HEAD"), cancellable = true)
    private void deepSeasCompat$legacyIntake(int amount, IFluidHandler.FluidAction action,
                                             CallbackInfoReturnable<Integer> cir) {
        // Falls back to the first neighbour with outside water, in Direction.values() order.
        Fluid source = WaterKinds.outside(level, worldPosition);
        if (source == Fluids.EMPTY) {
            for (Direction direction : Direction.values()) {
                source = WaterKinds.outside(level, worldPosition.relative(direction));
                if (source != Fluids.EMPTY) {
                    break;
                }
            }
        }
        FluidStack input = WaterKinds.stack(source, amount);
        int filled = 0;
        if (!input.isEmpty()) {
            for (BallastTankBlockEntity be : getCluster()) {
                int left = amount - filled;
                if (left <= 0) {
                    break;
                }
                // Each tank in cluster order is offered only what is still missing; the action is
                // passed through, so a simulation changes no tank.
                filled += be.tank.fill(input.copyWithAmount(left), action);
            }
        }
        // Always set, so the original intake never runs; an empty input yields 0.
        cir.setReturnValue(filled);
    }
}
