/*
 * Limits the water crossing one chamber boundary in each game tick to eight buckets in each
 * direction, counting filled and drained amounts separately. Callers ask available before planning
 * and then commit the amount they actually moved.
 */
package dev.obrifen.deepseastfcwater;

import net.neoforged.neoforge.fluids.FluidType;

/** Caps water volume crossing one chamber boundary in a game tick, per direction. */
public final class ChamberTransferBudget {
    private static final int PER_DIRECTION_MB = 8 * FluidType.BUCKET_VOLUME;
    private long tick = Long.MIN_VALUE;
    private int filled;
    private int drained;

    /**
     * Any tick other than the recorded one reads as a full budget, so no reset call is needed
     * between ticks.
     */
    public int available(long now, boolean filling) {
        return tick != now ? PER_DIRECTION_MB : PER_DIRECTION_MB - (filling ? filled : drained);
    }

    public void commit(long now, boolean filling, int committed) {
        if (committed < 0 || committed > available(now, filling))
            throw new IllegalArgumentException("Chamber transfer exceeds tick budget");
        if (tick != now) {
            tick = now;
            filled = 0;
            drained = 0;
        }
        if (filling)
            filled += committed;
        else
            drained += committed;
    }
}
