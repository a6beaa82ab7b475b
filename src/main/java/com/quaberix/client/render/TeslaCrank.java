package com.quaberix.client.render;

/**
 * The tesla carbine's winding crank for one gun.
 *
 * <p>The angle advances with the time spent charging toward the next shot, one full turn per eight
 * fire intervals, and resets while reloading.</p>
 */
public final class TeslaCrank {

    private double lastTime = Double.NaN;
    private double lastNextFire;
    private double phase;

    public float update(double now, double nextFire, double interval, boolean reloading) {
        if (reloading) {
            // The crank returns to rest while reloading.
            phase = 0.0;
        } else if (Double.isFinite(lastTime) && now >= lastTime && now - lastTime <= 20.0) {
            // Counts only the current charge window, which starts one interval before nextFire.
            double start = Math.max(lastTime, nextFire - interval);
            if (lastNextFire >= start || lastNextFire > lastTime && nextFire > lastNextFire) {
                start = lastTime;
            }
            double end = Math.min(now, nextFire);
            if (end > start) {
                // The interval is floored and kept at least 1. An interval of 10 gives one turn
                // per 80 time units.
                phase = (phase + (end - start) * (Math.PI * 2.0) / (8.0 * Math.max(1.0, Math.floor(interval))))
                        % (Math.PI * 2.0);
            }
        }
        lastTime = now;
        lastNextFire = nextFire;
        return (float) phase;
    }
}
