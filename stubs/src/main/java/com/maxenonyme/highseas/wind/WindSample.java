// Stand-in for HighSeas' WindSample: the wind at a point, as a vector and five strengths.
package com.maxenonyme.highseas.wind;

import net.minecraft.world.phys.Vec3;

public record WindSample(Vec3 vector, double speed, double gust, double turbulence, double pressure, double lift) { }
