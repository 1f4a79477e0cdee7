// Stand-in for Minecraft 1.21.1's ScheduledTick: a tick of a type due at a position at a game time.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public record ScheduledTick<T>(T type, BlockPos pos, long triggerTick) { }
