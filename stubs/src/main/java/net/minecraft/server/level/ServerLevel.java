// Stand-in for Minecraft 1.21.1's ServerLevel: a server-side level.
package net.minecraft.server.level;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.ticks.LevelTicks;

public class ServerLevel extends Level {
    public ServerLevel() { super(false); }

    public LevelTicks<Fluid> getFluidTicks() { return fluidTicks; }
}
