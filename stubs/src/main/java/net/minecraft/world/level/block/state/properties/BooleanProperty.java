// Stand-in for Minecraft 1.21.1's BooleanProperty: a state property that is true or false.
package net.minecraft.world.level.block.state.properties;

public class BooleanProperty extends Property<Boolean> {
}
