/*
 * Plans, without touching the world, how one kind of water enters or leaves a list of cells of up
 * to 1000 units plus one buffer of up to 1000. Cells only change whole: fill tops a cell to 1000
 * only if the pool covers its room, and drain empties a cell entirely, moving any unrequested
 * remainder into the buffer. Callers pass in the current buffer and apply the returned buffer,
 * amount and per-cell changes.
 */
package dev.obrifen.deepseastfcwater;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Simulates a transfer across an ordered set of homogeneous water cells and buffer.
 */
public final class WaterTransferPlan<K, P> {
    /**
     * An empty cell's kind is ignored by both planners.
     */
    public record Cell<K, P>(P position, K kind, int amount) {}

    public record Buffer<K>(K kind, int amount) {
        public Buffer {
            // Empty buffers get a null kind, so drain's kind comparison never matches them.
            if (amount < 0 || amount > 1000 || amount > 0 && kind == null) {
                throw new IllegalArgumentException("Invalid water buffer");
            }
            if (amount == 0) {
                kind = null;
            }
        }
    }

    public record Change<K, P>(Cell<K, P> before, K kind, int amount) {}

    public final K kind;
    public final int amount;
    public final Buffer<K> buffer;
    public final List<Change<K, P>> changes;

    private WaterTransferPlan(K kind, int amount, Buffer<K> buffer, List<Change<K, P>> changes) {
        this.kind = kind;
        this.amount = amount;
        this.buffer = buffer;
        this.changes = List.copyOf(changes);
    }

    public static <K, P> WaterTransferPlan<K, P> fill(List<Cell<K, P>> cells, Buffer<K> buffer, K kind, int amount) {
        if (amount <= 0 || kind == null || buffer.amount > 0 && !Objects.equals(kind, buffer.kind)) {
            return new WaterTransferPlan<>(kind, 0, buffer, List.of());
        }
        // Long keeps buffer plus request from overflowing int.
        long total = (long) buffer.amount + amount;

        List<Change<K, P>> changes = new ArrayList<>();
        for (Cell<K, P> cell : cells) {
            if (cell.amount >= 1000) {
                continue;
            }
            if (cell.amount > 0 && !Objects.equals(cell.kind, kind)) {
                continue;
            }
            int room = 1000 - cell.amount;
            // A pool smaller than this cell's room skips it, though a later, fuller cell may still
            // fit.
            if (total < room) {
                continue;
            }
            total -= room;
            changes.add(new Change<>(cell, kind, 1000));
        }

        // Pool beyond 1000 is refused: buffer 0, amount 2500, one empty cell leaves 1500, so 2000
        // is accepted and 1000 buffered.
        int accepted = amount - (int) Math.max(0, total - 1000);
        Buffer<K> after = new Buffer<>(kind, (int) Math.min(total, 1000));
        return new WaterTransferPlan<>(kind, accepted, after, changes);
    }

    public static <K, P> WaterTransferPlan<K, P> drain(List<Cell<K, P>> cells, Buffer<K> buffer, K requested, int amount) {
        // Falls back from requested, to the buffer's kind, to the first non-empty cell's kind.
        K target = requested != null ? requested : buffer.amount > 0 ? buffer.kind
                : cells.stream().filter(cell -> cell.amount > 0).findFirst().map(cell -> cell.kind).orElse(null);
        if (target == null || amount <= 0) {
            return new WaterTransferPlan<>(target, 0, buffer, List.of());
        }

        int wanted = amount;
        K bufferKind = buffer.kind;
        int bufferAmount = buffer.amount;
        if (Objects.equals(bufferKind, target)) {
            int taken = Math.min(wanted, bufferAmount);
            wanted -= taken;
            bufferAmount -= taken;
            if (bufferAmount == 0) {
                bufferKind = null;
            }
        }

        List<Change<K, P>> changes = new ArrayList<>();
        for (Cell<K, P> cell : cells) {
            if (wanted <= 0 || cell.amount <= 0 || !Objects.equals(target, cell.kind)) {
                continue;
            }
            int taken = Math.min(wanted, cell.amount);
            int remainder = cell.amount - taken;
            boolean cannotMerge = remainder > 0 && bufferAmount > 0 && !Objects.equals(bufferKind, target);
            // The remainder must join the buffer without mixing kinds or passing 1000, else the
            // cell is skipped; wanting 1200 from two full cells empties both and buffers 800.
            if (cannotMerge || bufferAmount + remainder > 1000) {
                continue;
            }
            wanted -= taken;
            if (remainder > 0) {
                bufferKind = target;
                bufferAmount += remainder;
            }
            changes.add(new Change<>(cell, null, 0));
        }

        return new WaterTransferPlan<>(target, amount - wanted, new Buffer<>(bufferKind, bufferAmount), changes);
    }
}
