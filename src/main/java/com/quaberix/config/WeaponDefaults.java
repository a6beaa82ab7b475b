/*
 * Holds the default values for one weapon's config entries as a mutable, chainable builder.
 * Callers start from create(), override what differs, and pass the result to WeaponConfig.
 * WeaponConfig reads the package-private fields directly as the defaults for its defineInRange
 * calls. The setters accept any value, and range checking happens only in WeaponConfig's bounds.
 */
package com.quaberix.config;

/** Default values for a weapon's config entries. */
public final class WeaponDefaults {
    /**
     * Field initialisers are the fallback for any setter the caller never calls.
     */
    double damage = 5, fireRate = 1.0;
    int magazineSize = 0, energyPerShot = 0, energyCapacity = 10000, chargeRate = 500;
    double heatPerShot = 0, maxHeat = 100;
    double aoeDamage = 0, aoeRadius = 0;
    double projectileSpeed = 3, spread = 0.5, range = 64;

    /**
     * Returns a fresh instance each time, so chains built for different weapons never share state.
     */
    public static WeaponDefaults create() { return new WeaponDefaults(); }

    public WeaponDefaults damage(double v) { this.damage = v; return this; }
    public WeaponDefaults fireRate(double v) { this.fireRate = v; return this; }
    public WeaponDefaults magazine(int v) { this.magazineSize = v; return this; }
    public WeaponDefaults energyPerShot(int v) { this.energyPerShot = v; return this; }
    public WeaponDefaults capacity(int v) { this.energyCapacity = v; return this; }
    public WeaponDefaults chargeRate(int v) { this.chargeRate = v; return this; }
    /**
     * Sets per-shot heat and the cap together; a perShot of 0 leaves the heat system off for the
     * weapon.
     */
    public WeaponDefaults heat(double perShot, double max) { this.heatPerShot = perShot; this.maxHeat = max; return this; }
    /**
     * Sets the area damage and its radius as one pair.
     */
    public WeaponDefaults aoe(double damage, double radius) { this.aoeDamage = damage; this.aoeRadius = radius; return this; }
    public WeaponDefaults speed(double v) { this.projectileSpeed = v; return this; }
    public WeaponDefaults spread(double v) { this.spread = v; return this; }
    public WeaponDefaults range(double v) { this.range = v; return this; }
}
