// Stand-in for TerraFirmaCraft's ClimateModel: a level's wind, which the world sets.
package net.dries007.tfc.util.climate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec2;

public class ClimateModel {
    private volatile Vec2 wind = Vec2.ZERO;

    public Vec2 getWind(Level level, BlockPos pos) { return wind; }
    public void setWind(Vec2 wind) { this.wind = wind; }
}
