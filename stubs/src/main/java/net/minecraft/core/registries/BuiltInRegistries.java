// Stand-in for Minecraft 1.21.1's BuiltInRegistries: the fluid registry only.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Fluid> FLUID = new DefaultedRegistry<>();
}
