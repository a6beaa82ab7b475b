/*
 * Builds one weapon's entries in a NeoForge ModConfigSpec, each seeded from a WeaponDefaults value
 * and bounded by a fixed range. Each define call appends a commented, range-checked entry to the
 * builder at its current position. The resulting handles are kept as public fields and read when
 * the weapon's stats are needed. The entry keys carry no weapon prefix, so the caller's builder
 * scope decides which weapon they belong to.
 */
package com.quaberix.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** A single weapon's config values. */
public final class WeaponConfig {
    /**
     * Only stored here; none of the key names below include it.
     */
    public final String id;
    public final ModConfigSpec.DoubleValue damage;
    public final ModConfigSpec.DoubleValue fireRate;
    public final ModConfigSpec.IntValue magazineSize;
    public final ModConfigSpec.IntValue energyPerShot;
    public final ModConfigSpec.IntValue energyCapacity;
    public final ModConfigSpec.IntValue chargeRate;
    public final ModConfigSpec.DoubleValue heatPerShot;
    public final ModConfigSpec.DoubleValue maxHeat;
    public final ModConfigSpec.DoubleValue aoeDamage;
    public final ModConfigSpec.DoubleValue aoeRadius;
    public final ModConfigSpec.DoubleValue projectileSpeed;
    public final ModConfigSpec.DoubleValue spread;
    public final ModConfigSpec.DoubleValue range;

    /**
     * Package-private, so only code in this package can register a weapon's entries.
     */
    WeaponConfig(ModConfigSpec.Builder b, String id, WeaponDefaults d) {
        this.id = id;
        damage = b.comment("Damage per hit (HP).")
                .defineInRange("damage", d.damage, 0.0, 10000.0);
        // The lower bound of 0.01 keeps the rate above zero, so a cooldown derived as 1 / fireRate
        // stays finite; for example, 0.0667 gives about 15 s between shots.
        fireRate = b.comment("Fire rate in shots per second. Values below 1 act as a cooldown (0.0667 = one shot per 15 s).")
                .defineInRange("fireRate", d.fireRate, 0.01, 20.0);
        magazineSize = b.comment("Magazine size (physical rounds). 0 = weapon has no magazine.")
                .defineInRange("magazineSize", d.magazineSize, 0, 1000);
        energyPerShot = b.comment("Energy consumed per shot / use (RF).")
                .defineInRange("energyPerShot", d.energyPerShot, 0, Integer.MAX_VALUE);
        energyCapacity = b.comment("Internal battery capacity (RF).")
                .defineInRange("energyCapacity", d.energyCapacity, 0, Integer.MAX_VALUE);
        // The lower bound is 1, so a charger allowed to use this value always has at least 1 RF
        // per tick to transfer.
        chargeRate = b.comment("Max RF per tick accepted from chargers (Weapon Charging Station, Oritech Charger, other RF sources).")
                .defineInRange("chargeRate", d.chargeRate, 1, Integer.MAX_VALUE);
        heatPerShot = b.comment("Heat added per shot. 0 disables the heat system for this weapon.")
                .defineInRange("heatPerShot", d.heatPerShot, 0.0, 10000.0);
        // The lower bound of 1.0 keeps the heat cap above zero even when a default asks for less.
        maxHeat = b.comment("Maximum heat. Weapons require a manual reload at this value.")
                .defineInRange("maxHeat", d.maxHeat, 1.0, 100000.0);
        aoeDamage = b.comment("Area of effect damage (HP). 0 = none.")
                .defineInRange("aoeDamage", d.aoeDamage, 0.0, 10000.0);
        aoeRadius = b.comment("Area of effect radius in blocks.")
                .defineInRange("aoeRadius", d.aoeRadius, 0.0, 64.0);
        // The lower bound of 0.1 keeps projectiles moving.
        projectileSpeed = b.comment("Projectile speed in blocks per tick (projectile weapons only).")
                .defineInRange("projectileSpeed", d.projectileSpeed, 0.1, 20.0);
        spread = b.comment("Hip-fire spread in degrees (aiming with RMB reduces it).")
                .defineInRange("spread", d.spread, 0.0, 45.0);
        range = b.comment("Maximum range in blocks for instant-hit weapons.")
                .defineInRange("range", d.range, 1.0, 512.0);
    }
}
