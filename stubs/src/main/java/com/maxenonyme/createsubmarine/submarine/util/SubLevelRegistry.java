// Stand-in for Create Submarine's SubLevelRegistry: the outer level of a ship that Sable knows.
package com.maxenonyme.createsubmarine.submarine.util;

import java.util.UUID;

import dev.ryanhcode.sable.companion.SableCompanion;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.world.level.Level;

public final class SubLevelRegistry {
    public static Level getLevel(UUID id) {
        SubLevel subLevel = SableCompanion.INSTANCE.getById(id);
        return subLevel == null ? null : subLevel.getLevel();
    }
}
