// Stand-in for NeoForge's FluidType: the bucket volume only.
package net.neoforged.neoforge.fluids;

public class FluidType {
    public static final int BUCKET_VOLUME = 1000;
}
