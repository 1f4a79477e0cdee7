// Stand-in for Minecraft 1.21.1's Property: a named value a block or fluid state holds.
package net.minecraft.world.level.block.state.properties;

public abstract class Property<T extends Comparable<T>> {
}
