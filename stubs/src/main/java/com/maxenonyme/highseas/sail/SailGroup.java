// Stand-in for HighSeas' SailGroup: a sail's blocks and the normal of its face, in ship space.
package com.maxenonyme.highseas.sail;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public record SailGroup(BlockPos min, BlockPos max, Vec3 localNormal) { }
