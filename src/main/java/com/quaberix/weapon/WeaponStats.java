/*
 * Holds one weapon's resolved numbers as an immutable record. from() reads a config entry through
 * the OAWConfig accessors and takes magazine size and reload time from the caller. modified()
 * scales that snapshot by a map of modifier multipliers, and withEnergyPerShot() replaces only the
 * per-shot cost. Each of them returns a new record and leaves the receiver unchanged, so one base
 * snapshot can be modified with different maps. The uses* checks decide whether rounds, energy or
 * heat apply by testing whether the matching amount is positive.
 */
package com.quaberix.weapon;

import com.quaberix.config.OAWConfig;
import com.quaberix.config.WeaponConfig;
import com.quaberix.modifier.ModifierStat;

import java.util.Map;

/**
 * Resolved weapon statistics (config + modifiers). Immutable snapshot.
 */
public record WeaponStats(
        float damage,
        double fireRate,              // shots per second
        double fireIntervalTicks,     // ticks between shots
        int magazineSize,
        int reloadTicks,
        long energyPerShot,
        long energyCapacity,
        long chargeRate,
        float heatPerShot,
        float maxHeat,
        int coolingTicks,
        float aoeDamage,
        float aoeRadius,
        float projectileSpeed,
        float spread,
        double range
) {

    /**
     * The cooling time is seeded from the reloadTicks argument, not from a config value, so heat
     * recovery starts out equal to the reload duration.
     */
    public static WeaponStats from(WeaponConfig c, int magazineSize, int reloadTicks) {
        // The interval assumes 20 ticks per second: 4 shots per second gives 20 / 4 = 5 ticks
        // between shots.
        double rate = OAWConfig.d(c.fireRate);
        return new WeaponStats(
                (float) OAWConfig.d(c.damage),
                rate,
                20.0 / rate,
                magazineSize,
                reloadTicks,
                OAWConfig.i(c.energyPerShot),
                OAWConfig.i(c.energyCapacity),
                OAWConfig.i(c.chargeRate),
                (float) OAWConfig.d(c.heatPerShot),
                (float) OAWConfig.d(c.maxHeat),
                reloadTicks,
                (float) OAWConfig.d(c.aoeDamage),
                (float) OAWConfig.d(c.aoeRadius),
                (float) OAWConfig.d(c.projectileSpeed),
                (float) OAWConfig.d(c.spread),
                OAWConfig.d(c.range)
        );
    }

    /** Apply installed modifiers. Missing stats behave as identity. */
    public WeaponStats modified(java.util.Map<ModifierStat, Float> m) {
        // The scaled rate is floored at 0.01 so that 20 / fire stays finite, at most 2000 ticks.
        // For example, 4 × 1.5 = 6 shots per second gives about 3.33 ticks.
        double fire = Math.max(0.01, fireRate * f(m, ModifierStat.FIRE_RATE));
        // Whole-number stats are rounded and then clamped. A magazine of 1 × 0.4 rounds to 0 and
        // is lifted to 1, so a magazine weapon keeps a magazine. Cooling divides by its
        // multiplier: 40 ticks with COOLING 2.0 become 20.
        return new WeaponStats(
                damage * f(m, ModifierStat.DAMAGE),
                fire,
                20.0 / fire,
                // A zero magazine means no magazine and must stay zero.
                magazineSize <= 0 ? 0 : Math.max(1, Math.round(magazineSize * f(m, ModifierStat.MAGAZINE_SIZE))),
                Math.max(1, Math.round(reloadTicks * f(m, ModifierStat.RELOAD_TIME))),
                Math.max(0L, Math.round((double) energyPerShot * f(m, ModifierStat.ENERGY_PER_SHOT))),
                Math.max(0L, Math.round((double) energyCapacity * f(m, ModifierStat.CAPACITY))),
                Math.max(1L, Math.round((double) chargeRate * f(m, ModifierStat.CHARGE_RATE))),
                heatPerShot * f(m, ModifierStat.HEAT_PER_SHOT),
                Math.max(1f, maxHeat * f(m, ModifierStat.MAX_HEAT)),
                Math.max(1, Math.round(coolingTicks / Math.max(0.01f, f(m, ModifierStat.COOLING)))),
                aoeDamage * f(m, ModifierStat.AOE_DAMAGE),
                aoeRadius * f(m, ModifierStat.AOE_RADIUS),
                projectileSpeed * f(m, ModifierStat.PROJECTILE_SPEED),
                spread * f(m, ModifierStat.SPREAD),
                range * f(m, ModifierStat.RANGE)
        );
    }

    /**
     * An absent stat yields 1, so it has no effect. A negative multiplier becomes 0, so a stat can
     * be zeroed but never flipped in sign, which is why FIRE_RATE and COOLING add their own
     * floors.
     */
    private static float f(java.util.Map<ModifierStat, Float> m, ModifierStat stat) {
        return Math.max(0f, m.getOrDefault(stat, 1f));
    }

    /** Copy with overridden per-shot energy cost. */
    public WeaponStats withEnergyPerShot(long cost) {
        // Every other field is copied as is. A cost of 0 makes usesEnergy() false for the copy.
        return new WeaponStats(damage, fireRate, fireIntervalTicks, magazineSize, reloadTicks,
                cost, energyCapacity, chargeRate, heatPerShot, maxHeat, coolingTicks,
                aoeDamage, aoeRadius, projectileSpeed, spread, range);
    }

    /**
     * modified() keeps a zero magazine at zero, so this stays false after modifiers.
     */
    public boolean usesMagazine() {
        return magazineSize > 0;
    }

    public boolean usesEnergy() {
        return energyPerShot > 0;
    }

    public boolean usesHeat() {
        return heatPerShot > 0;
    }
}
