// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.api.energy.containers;

import rearth.oritech.api.energy.EnergyApi;

/** Energy buffer: inserts limited by maxInsert and the free capacity, extracts by maxExtract. */
public class SimpleEnergyStorage extends EnergyApi.EnergyStorage {
    private final long maxInsert;
    private final long maxExtract;
    private final long capacity;
    private final Runnable onUpdate;
    private long amount;

    public SimpleEnergyStorage(long maxInsert, long maxExtract, long capacity) {
        this(maxInsert, maxExtract, capacity, () -> {});
    }

    public SimpleEnergyStorage(long maxInsert, long maxExtract, long capacity, Runnable onUpdate) {
        this.maxInsert = maxInsert;
        this.maxExtract = maxExtract;
        this.capacity = capacity;
        this.onUpdate = onUpdate;
    }

    @Override
    public long insert(long amount, boolean simulate) {
        long moved = Math.max(0, Math.min(amount, Math.min(maxInsert, getCapacity() - getAmount())));
        if (!simulate && moved > 0) {
            setAmount(getAmount() + moved);
            update();
        }
        return moved;
    }

    @Override
    public long extract(long amount, boolean simulate) {
        return take(Math.min(amount, maxExtract), simulate);
    }

    /** Extracts without the maxExtract limit (the owner's own consumption). */
    public long extractIgnoringLimit(long amount, boolean simulate) {
        return take(amount, simulate);
    }

    private long take(long amount, boolean simulate) {
        long moved = Math.max(0, Math.min(amount, getAmount()));
        if (!simulate && moved > 0) {
            setAmount(getAmount() - moved);
            update();
        }
        return moved;
    }

    @Override
    public boolean supportsExtraction() { return maxExtract > 0; }

    @Override
    public void setAmount(long amount) { this.amount = amount; }

    @Override
    public long getAmount() { return amount; }

    @Override
    public long getCapacity() { return capacity; }

    @Override
    public void update() { onUpdate.run(); }
}
