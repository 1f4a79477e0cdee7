// Stand-in for Minecraft 1.21.1's Block.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

public class Block {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_KNOWN_SHAPE = 16;

    /**
     * Builds a new state on each call; the game returns one cached state.
     */
    public BlockState defaultBlockState() { return new BlockState(this, Fluids.EMPTY.defaultFluidState()); }
}
