/*
 * Moves a liquid block into an air or liquid cell on the server by swapping the two states through
 * FiniteCellSwap. The writes notify clients but do not update neighbours. Fluid ticks already
 * scheduled at both cells are cleared afterwards.
 */
package dev.obrifen.deepseastfcwater;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/** Moves one liquid cell by swapping fluid states, so every integer level is preserved. */
public final class WaterCellTransfer {
    private WaterCellTransfer() {
    }

    public static boolean swap(ServerLevel level, BlockPos source, BlockPos destination) {
        if (source.equals(destination)) return false;
        BlockState from = level.getBlockState(source);
        BlockState to = level.getBlockState(destination);
        if (!(from.getBlock() instanceof LiquidBlock)) return false;
        // The destination must be air or another liquid; any other block is refused.
        if (!to.isAir() && !(to.getBlock() instanceof LiquidBlock)) return false;
        if (!FiniteCellSwap.swap(source, destination, Blocks.AIR.defaultBlockState(),
                level::getBlockState, (position, state) ->
                        level.setBlock(position, state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE)))
            return false;
        // Ticks are cleared only after a successful swap, so fluid updates already scheduled at
        // either cell don't act on the swapped states.
        level.getFluidTicks().clearArea(new BoundingBox(source));
        level.getFluidTicks().clearArea(new BoundingBox(destination));
        return true;
    }
}
