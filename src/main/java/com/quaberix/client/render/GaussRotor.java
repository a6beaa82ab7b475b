package com.quaberix.client.render;

/** Tracks a rotor's phase: a base spin rate plus a boost, set on each shot, that decays
        linearly over BOOST_TICKS ticks. The phase is integrated against timestamps in tick
        units so render rate cannot change rotor speed; time running backwards clears the boost. */
final class GaussRotor {
    private static final double BASE_RADIANS_PER_TICK = 0.15707963267948966;
    private static final double BOOST_TICKS = 12.0;
    /**
     * NaN means no earlier timestamp, so the first update only records the time.
     */
    private double time = Double.NaN;
    private double phase;
    private double boost;

    float update(double now, boolean fired) {
        if (Double.isFinite(time) && now >= time) {
            double elapsed = now - time;
            double before = Math.max(0.0, boost - elapsed / BOOST_TICKS);
            // Boost adds up to 3x the base rate and decays by 1/12 per tick. Integrating gives
            // 18*(b0^2-b1^2) extra ticks, so a full boost that decays completely adds 18 ticks of
            // base spin.
            double ticks = elapsed + 18.0 * (boost * boost - before * before);
            // The base rate is pi/20, one turn per 40 ticks. Wrapping to one turn keeps the phase
            // small enough for the float cast.
            phase = (phase + BASE_RADIANS_PER_TICK * ticks) % (Math.PI * 2.0);
            boost = before;
        } else if (Double.isFinite(time)) {
            boost = 0.0;
        }
        time = now;
        // A shot is applied after integrating, so the new boost starts decaying from this
        // timestamp.
        if (fired) boost = 1.0;
        return (float) phase;
    }
}
