/*
 * Makes the compartment flood simulation place the kind of water found outside instead of plain
 * water. Inflow pours and the domain drowning step choose a kind from water outside the cell
 * itself or from the opening nearest the target. The second pour and second drain calls in settle
 * together become one WaterCellTransfer.swap, with a thread-local carrying the destination from
 * the pour hook to the drain hook, so that pour must precede its drain on the same thread. Block
 * checks for Blocks.WATER in settle and hold also accept any liquid block whose fluid is tagged as
 * water.
 */
package dev.obrifen.deepseastfcwater.mixin;

import dev.obrifen.deepseastfcwater.WaterCellTransfer;
import dev.obrifen.deepseastfcwater.WaterKinds;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.maxenonyme.createsubmarine.submarine.compartment.FloodSystem", remap = false)
public abstract class FloodSystemMixin {
    /**
     * Set by the move's pour hook and cleared by its drain hook, per thread.
     */
    @Unique private static final ThreadLocal<BlockPos> deepSeasCompat$moveTo = new ThreadLocal<>();

    @Redirect(method = "settle",
            at = @At(value = "INVOKE",
                    target = "Lcom/maxenonyme/createsubmarine/submarine/compartment/FloodSystem;pour(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;)V",
                    ordinal = 0),
            require = 1, allow = 1)
    private static void deepSeasCompat$inflow(ServerLevel level,
                                              BlockPos destination,
                                              ServerLevel originalLevel,
                                              SubLevel sub,
                                              UUID id,
                                              Pose3dc pose,
                                              @Coerce Object tilt,
                                              @Coerce Object domain,
                                              Map<Long, Double> surfaces,
                                              Set<BlockPos> water,
                                              Set<BlockPos> soaked) {
        Fluid fluid = WaterKinds.nearestOutside(level, destination,
                ((FloodDomainAccess) domain).deepSeasCompat$openings());
        // When no opening yields water the kind is EMPTY and nothing is placed.
        deepSeasCompat$place(level, destination, fluid);
    }

    @Inject(method = "drown", at = @At("HEAD"), cancellable = true)
    private static void deepSeasCompat$drown(ServerLevel level,
                                             @Coerce Object rawDomain,
                                             Set<BlockPos> water,
                                             Set<BlockPos> soaked,
                                             CallbackInfo ci) {
        // The original drown never runs; every cell is still marked soaked.
        ci.cancel();
        FloodDomainAccess domain = (FloodDomainAccess) rawDomain;
        int moves = 0;
        for (BlockPos position : domain.deepSeasCompat$cells()) {
            soaked.add(position);
            BlockState state = level.getBlockState(position);
            boolean full = WaterKinds.freeWater(state) && state.getFluidState().isSource();
            // Full water sources are recorded as water and kept; solid blocks and, after 192
            // placements, all further unfilled cells are only marked soaked, so 500 empty cells
            // fill just 192.
            if (full || moves >= 192 || !state.isAir() && !WaterKinds.freeWater(state)) {
                if (full) {
                    water.add(position);
                }
                continue;
            }

            // Outside water at the cell itself wins over the nearest opening.
            Fluid fluid = WaterKinds.outside(level, position);
            if (fluid == Fluids.EMPTY) {
                fluid = WaterKinds.nearestOutside(level, position, domain.deepSeasCompat$openings());
            }
            // A placement counts toward the limit only when setBlock reports a change.
            if (fluid != Fluids.EMPTY && deepSeasCompat$place(level, position, fluid)) {
                water.add(position);
                moves++;
            }
        }
    }

    @Redirect(method = "settle",
            at = @At(value = "INVOKE",
                    target = "Lcom/maxenonyme/createsubmarine/submarine/compartment/FloodSystem;pour(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;)V",
                    ordinal = 1),
            require = 1, allow = 1)
    private static void deepSeasCompat$beginMove(ServerLevel level, BlockPos destination) {
        // Nothing is poured here; an immutable copy of the destination waits for the matching
        // drain.
        deepSeasCompat$moveTo.set(destination.immutable());
    }

    @Redirect(method = "settle",
            at = @At(value = "INVOKE",
                    target = "Lcom/maxenonyme/createsubmarine/submarine/compartment/FloodSystem;drain(Lnet/minecraft/server/level/ServerLevel;Lnet/minecraft/core/BlockPos;)V",
                    ordinal = 1),
            require = 1, allow = 1)
    private static void deepSeasCompat$finishMove(ServerLevel level, BlockPos source) {
        BlockPos destination = deepSeasCompat$moveTo.get();
        deepSeasCompat$moveTo.remove();
        // Reaching the move's drain without its pour on this thread is an error.
        if (destination == null) throw new IllegalStateException("Missing flood transfer destination");
        // Both positions go to one swap in place of separate pour and drain.
        WaterCellTransfer.swap(level, source, destination);
    }

    @Unique
    private static boolean deepSeasCompat$place(ServerLevel level, BlockPos position, Fluid fluid) {
        if (fluid == Fluids.EMPTY) return false;
        BlockState existing = level.getBlockState(position);
        // Existing free water supplies the kind, via its source form, over the requested one.
        if (WaterKinds.freeWater(existing)) fluid = WaterKinds.source(existing.getFluidState());
        // Clients are told and neighbour shape updates are skipped, with no neighbour block updates.
        boolean placed = level.setBlock(position, fluid.defaultFluidState().createLegacyBlock(),
                Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        // Pending fluid ticks in this one-block box are dropped.
        level.getFluidTicks().clearArea(new BoundingBox(position));
        return placed;
    }

    @Redirect(method = { "settle", "hold" },
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/world/level/block/state/BlockState;is(Lnet/minecraft/world/level/block/Block;)Z"),
            require = 3, allow = 3, remap = false)
    private static boolean deepSeasCompat$isFreeWater(BlockState state, Block expected) {
        // Only checks against Blocks.WATER widen; require and allow pin this to exactly three
        // calls across settle and hold.
        return state.is(expected)
                || (expected == Blocks.WATER && state.getBlock() instanceof LiquidBlock
                && state.getFluidState().is(FluidTags.WATER));
    }
}
