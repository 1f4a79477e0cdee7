// Stand-in for Sable's SableCompanion: finds the ship holding a block.
package dev.ryanhcode.sable.companion;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public final class SableCompanion {
    public static final SableCompanion INSTANCE = new SableCompanion();
    private final List<SubLevel> subLevels = new CopyOnWriteArrayList<>();

    /** Sable's side of a ship's making: from now on it is found where it stands. */
    public void add(SubLevel subLevel) { subLevels.add(subLevel); }

    public SubLevel getContaining(Level level, BlockPos pos) {
        for (SubLevel subLevel : subLevels) if (subLevel.getLevel() == level && subLevel.contains(pos)) return subLevel;
        return null;
    }

    public SubLevel getById(UUID id) {
        for (SubLevel subLevel : subLevels) if (subLevel.getUniqueId().equals(id)) return subLevel;
        return null;
    }
}
