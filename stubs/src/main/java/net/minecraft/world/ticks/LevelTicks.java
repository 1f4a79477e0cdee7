// Stand-in for Minecraft 1.21.1's LevelTicks: the scheduled ticks of a level.
package net.minecraft.world.ticks;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class LevelTicks<T> {
    private final List<ScheduledTick<T>> ticks = new CopyOnWriteArrayList<>();

    public void schedule(ScheduledTick<T> tick) { ticks.add(tick); }
    public void clearArea(BoundingBox area) { ticks.removeIf(tick -> area.isInside(tick.pos())); }
    public List<ScheduledTick<T>> getAll() { return List.copyOf(ticks); }
}
