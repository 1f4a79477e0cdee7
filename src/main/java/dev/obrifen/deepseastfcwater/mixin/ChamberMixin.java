/*
 * Substitutes typed water handlers for the decompression chamber's two fluid handlers. After
 * current() returns, its chamber handler is swapped for a lazily built ChamberWaterHandler and its
 * ocean handler for an OceanWaterHandler fed by the hole faces; any other value passes through.
 * The chamber handler's state is written and read alongside the block entity's own NBT, and its
 * flow callback updates the shadowed flow-tick and direction fields.
 */
package dev.obrifen.deepseastfcwater.mixin;

import com.maxenonyme.createsubmarine.submarine.block.entity.DecompressionChamberBlockEntity;
import com.maxenonyme.createsubmarine.submarine.compartment.CompartmentDetector;

import dev.obrifen.deepseastfcwater.ChamberWaterHandler;
import dev.obrifen.deepseastfcwater.OceanWaterHandler;
import dev.obrifen.deepseastfcwater.WaterKinds;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandler;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = DecompressionChamberBlockEntity.class, remap = false)
public abstract class ChamberMixin extends BlockEntity {
    @Shadow @Final private IFluidHandler chamber;
    @Shadow @Final private IFluidHandler ocean;
    @Shadow private CompartmentDetector.Component cachedCompartment;
    @Shadow private long lastFlowTick;
    @Shadow private int lastFlowDir;
    @Shadow protected abstract Set<BlockPos> getReachableBlocks();
    @Shadow protected abstract List<Direction> getHolesFaces();
    @Shadow protected abstract boolean isVentBlocked();

    /**
     * Both created on first use and reused; the original handlers serve only as identity keys.
     */
    @Unique private ChamberWaterHandler deepSeasCompat$chamber;
    @Unique private IFluidHandler deepSeasCompat$ocean;

    protected ChamberMixin(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Unique
    private ChamberWaterHandler deepSeasCompat$handler() {
        if (deepSeasCompat$chamber == null) {
            // Suppliers read fields when called, so compartment changes are seen; with no cached
            // compartment the reachable set is empty and the vent counts as blocked.
            deepSeasCompat$chamber = new ChamberWaterHandler(
                    () -> level,
                    () -> cachedCompartment == null ? Set.of() : getReachableBlocks(),
                    () -> cachedCompartment == null || isVentBlocked(),
                    worldPosition,
                    this::setChanged,
                    filling -> {
                        // Records the game time and direction of the last flow, 1 for filling and
                        // -1 for draining.
                        lastFlowTick = level.getGameTime();
                        lastFlowDir = filling ? 1 : -1;
                    });
        }
        return deepSeasCompat$chamber;
    }

    @Inject(method = "current", at = @At("RETURN"), cancellable = true)
    private void deepSeasCompat$typedHandler(CallbackInfoReturnable<IFluidHandler> cir) {
        // Identity checks against the shadowed handlers decide which replacement applies.
        if (cir.getReturnValue() == chamber) {
            cir.setReturnValue(deepSeasCompat$handler());
        } else if (cir.getReturnValue() == ocean) {
            if (deepSeasCompat$ocean == null) {
                deepSeasCompat$ocean = new OceanWaterHandler(() -> {
                    // The first hole face with outside water decides the kind, else EMPTY.
                    for (Direction face : getHolesFaces()) {
                        Fluid fluid = WaterKinds.outside(level, worldPosition.relative(face));
                        if (fluid != Fluids.EMPTY) {
                            return fluid;
                        }
                    }
                    return Fluids.EMPTY;
                }, intake -> {});
            }
            cir.setReturnValue(deepSeasCompat$ocean);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Written after super into the same tag; load mirrors this order, creating the handler if
        // needed.
        deepSeasCompat$handler().save(tag, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        deepSeasCompat$handler().load(tag, registries);
    }
}
