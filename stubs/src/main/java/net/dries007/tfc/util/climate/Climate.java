// Stand-in for TerraFirmaCraft's Climate: the climate model of each level.
package net.dries007.tfc.util.climate;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;

public final class Climate {
    private static final Map<Level, ClimateModel> MODELS = Collections.synchronizedMap(new WeakHashMap<>());

    public static ClimateModel get(Level level) { return MODELS.computeIfAbsent(level, l -> new ClimateModel()); }
}
