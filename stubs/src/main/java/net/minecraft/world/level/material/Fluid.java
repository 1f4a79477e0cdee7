// Stand-in for Minecraft 1.21.1's Fluid: a registered fluid, with the tags it is made in.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

public class Fluid {
    @SafeVarargs
    public Fluid(String id, TagKey<Fluid>... tags) {
        BuiltInRegistries.FLUID.register(id, this);
        for (TagKey<Fluid> tag : tags) tag.add(this);
    }

    public FluidState defaultFluidState() { return new FluidState(this, 0, false, false); }
}
