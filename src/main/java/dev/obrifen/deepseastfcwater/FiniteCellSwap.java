/*
 * Exchanges the states at two positions through read and write functions supplied by the caller.
 * When a later write reports failure, it undoes the earlier writes.
 */
package dev.obrifen.deepseastfcwater;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Function;

/** Exchanges two finite-cell states and restores them when a write fails. */
public final class FiniteCellSwap {
    private FiniteCellSwap() {
    }

    public static <P, S> boolean swap(P source, P destination, S empty,
                                      Function<P, S> state, BiPredicate<P, S> write) {
        if (Objects.equals(source, destination)) return false;
        S sourceState = state.apply(source);
        S destinationState = state.apply(destination);
        if (!write.test(source, empty)) return false;
        if (!write.test(destination, sourceState)) {
            write.test(source, sourceState);
            return false;
        }
        // An empty destination needs no third write because the source is already empty;
        // otherwise, if writing the destination's old state into the source fails, both original
        // states are restored.
        if (!Objects.equals(destinationState, empty) && !write.test(source, destinationState)) {
            write.test(destination, destinationState);
            write.test(source, sourceState);
            return false;
        }
        return true;
    }
}
