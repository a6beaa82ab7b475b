/*
 * Defines every weapon modifier as static constants. Basic families come in three tiers built from
 * value tables, and the energy recovery family is built by its own helper. Single modules are
 * built directly, conversions are each tied to one weapon class, and there is a terrain safeguard.
 * Compatibility is a predicate on a weapon's base stats or its class. Field order matters for
 * static initialisation: the predicates are declared before the families that use them, and `ALL`
 * is filled in the static block after every constant. Stat values are fractional changes that
 * `ModifierSystem` multiplies together.
 */
package com.quaberix.modifier;

import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.types.AntimatterLauncherItem;
import com.quaberix.weapon.types.ArcCannonItem;
import com.quaberix.weapon.types.GaussRifleItem;
import com.quaberix.weapon.types.GravityCannonItem;
import com.quaberix.weapon.types.MassDriverItem;
import com.quaberix.weapon.types.PhaseRifleItem;
import com.quaberix.weapon.types.PlasmaRifleItem;
import com.quaberix.weapon.types.RailgunItem;
import com.quaberix.weapon.types.SingularityCannonItem;
import com.quaberix.weapon.types.SmartRifleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Definitions of every weapon modifier.
 */
public final class OAWModifiers {

    // ==================== Compatibility by capability ======================

    static final Predicate<WeaponItem> MAGAZINE = w -> w.baseStats().usesMagazine();
    /**
     * An energy weapon either uses energy or has a positive energy capacity.
     */
    static final Predicate<WeaponItem> ENERGY = w -> w.baseStats().usesEnergy() || w.baseStats().energyCapacity() > 0L;
    static final Predicate<WeaponItem> HEAT = w -> w.baseStats().usesHeat();
    /**
     * A weapon counts as rapid when its base fire rate is at least 1.5.
     */
    static final Predicate<WeaponItem> RAPID = w -> w.baseStats().fireRate() >= 1.5;
    static final Predicate<WeaponItem> PROJECTILE = WeaponItem::firesProjectiles;
    /**
     * Covers weapons whose only damage is splash.
     */
    static final Predicate<WeaponItem> DAMAGING = w -> w.baseStats().damage() > 0f || w.baseStats().aoeDamage() > 0f;

    // ==================== Basic families, three tiers each =================

    private static List<WeaponModifier> family(String family, int color, Predicate<WeaponItem> compatible,
                                               double[][] tiers, ModifierStat... stats) {
        // Loop index t (0 to 2) becomes tier t + 1. Row t of `tiers` gives one value per entry of
        // `stats`, in the same order. A row shorter than `stats` would throw during class
        // initialisation.
        List<WeaponModifier> out = new ArrayList<>(3);
        for (int t = 0; t < 3; t++) {
            var b = WeaponModifier.builder(family, WeaponModifier.Kind.BASIC, color)
                    .tier(t + 1).compatibleWith(compatible);
            for (int s = 0; s < stats.length; s++) b.stat(stats[s], tiers[t][s]);
            out.add(b.build());
        }
        // An immutable copy, so the public family lists cannot be altered.
        return List.copyOf(out);
    }

    /**
     * Tier 2 gives +50% magazine and +30% reload time. Single-round-chamber weapons are excluded,
     * matching `ModifierSystem.apply`, which drops magazine factors for them anyway.
     */
    public static final List<WeaponModifier> HIGH_CAPACITY_MAGAZINE = family(
            "high_capacity_magazine", 0xB0B6C0,
            MAGAZINE.and(w -> !w.hasSingleRoundChamber()),
            new double[][]{{0.25, 0.15}, {0.50, 0.30}, {1.00, 0.60}},
            ModifierStat.MAGAZINE_SIZE, ModifierStat.RELOAD_TIME);

    /**
     * The capacity gain is paid for with a slower charge rate; tier 3 doubles capacity and halves
     * charge rate.
     */
    public static final List<WeaponModifier> ADVANCED_CAPACITOR = family(
            "advanced_capacitor", 0x33C8FF,
            ENERGY,
            new double[][]{{0.25, -0.15}, {0.50, -0.30}, {1.00, -0.50}},
            ModifierStat.CAPACITY, ModifierStat.CHARGE_RATE);

    /**
     * Tier 3 cuts energy per shot to 0.55× and trims damage and splash damage to 0.8×.
     */
    public static final List<WeaponModifier> ENERGY_EFFICIENCY = family(
            "energy_efficiency", 0x7CFF6B,
            ENERGY,
            new double[][]{{-0.15, -0.05, -0.05}, {-0.30, -0.10, -0.10}, {-0.45, -0.20, -0.20}},
            ModifierStat.ENERGY_PER_SHOT, ModifierStat.DAMAGE, ModifierStat.AOE_DAMAGE);

    /**
     * Railguns are excluded even when their fire rate qualifies as rapid.
     */
    public static final List<WeaponModifier> OVERCLOCKED_ACCELERATOR = family(
            "overclocked_accelerator", 0xFFC940,
            RAPID.and(w -> !(w instanceof RailgunItem)),
            new double[][]{{0.15, 0.20}, {0.30, 0.45}, {0.50, 0.80}},
            ModifierStat.FIRE_RATE, ModifierStat.HEAT_PER_SHOT);

    /**
     * Tier 3 gives ×1.5 damage and splash damage for ×1.8 energy per shot.
     */
    public static final List<WeaponModifier> REINFORCED_BARREL = family(
            "reinforced_barrel", 0xFF4040,
            DAMAGING,
            new double[][]{{0.15, 0.15, 0.20}, {0.30, 0.30, 0.45}, {0.50, 0.50, 0.80}},
            ModifierStat.DAMAGE, ModifierStat.AOE_DAMAGE, ModifierStat.ENERGY_PER_SHOT);

    /**
     * Better cooling costs capacity; tier 3 doubles cooling and leaves 0.65× capacity.
     */
    public static final List<WeaponModifier> ADVANCED_COOLING = family(
            "advanced_cooling", 0x6BD6FF,
            HEAT,
            new double[][]{{0.30, -0.10}, {0.60, -0.20}, {1.00, -0.35}},
            ModifierStat.COOLING, ModifierStat.CAPACITY);

    /**
     * Shortens reloads at the cost of magazine size; on single-round-chamber weapons only the
     * reload part takes effect.
     */
    public static final List<WeaponModifier> RAPID_RELOAD = family(
            "rapid_reload_system", 0xE0E060,
            MAGAZINE,
            new double[][]{{-0.20, -0.10}, {-0.35, -0.20}, {-0.50, -0.35}},
            ModifierStat.RELOAD_TIME, ModifierStat.MAGAZINE_SIZE);

    /**
     * Tier 3 gives ×2 projectile speed for ×1.5 energy per shot.
     */
    public static final List<WeaponModifier> PROJECTILE_ACCELERATOR = family(
            "projectile_accelerator", 0x39FF6A,
            PROJECTILE,
            new double[][]{{0.30, 0.15}, {0.60, 0.30}, {1.00, 0.50}},
            ModifierStat.PROJECTILE_SPEED, ModifierStat.ENERGY_PER_SHOT);

    /**
     * Less heat per shot in exchange for a lower fire rate.
     */
    public static final List<WeaponModifier> THERMAL_STABILIZER = family(
            "thermal_stabilizer", 0x9AD8FF,
            HEAT,
            new double[][]{{-0.20, -0.10}, {-0.40, -0.20}, {-0.60, -0.30}},
            ModifierStat.HEAT_PER_SHOT, ModifierStat.FIRE_RATE);

    /**
     * Returns a fraction of spent energy to the cell at the cost of some damage.
     */
    public static final List<WeaponModifier> ENERGY_RECOVERY = List.of(
            recovery(1, 0.10, -0.10),
            recovery(2, 0.20, -0.20),
            recovery(3, 0.30, -0.30));

    /**
     * All three tiers share the family id "energy_recovery", so `canInstall` allows one tier per
     * weapon, as with the other families. Tier 3 returns 30% of spent energy and leaves damage and
     * splash damage at 0.7×. It fits damaging energy weapons other than the singularity cannon.
     */
    private static WeaponModifier recovery(int tier, double rate, double damagePenalty) {
        return WeaponModifier.builder("energy_recovery", WeaponModifier.Kind.BASIC, 0x5CFFC8)
                .tier(tier)
                .energyRecovery(rate)
                .stat(ModifierStat.DAMAGE, damagePenalty)
                .stat(ModifierStat.AOE_DAMAGE, damagePenalty)
                .compatibleWith(ENERGY.and(DAMAGING)
                        .and(w -> !(w instanceof SingularityCannonItem)))
                .build();
    }

    // ==================== Single modules ===================================

    /** Tighter spread, longer range, slower fire. */
    public static final WeaponModifier PRECISION = WeaponModifier.builder("precision_module",
                    WeaponModifier.Kind.BASIC, 0xE6F1FF)
            .stat(ModifierStat.SPREAD, -0.50).stat(ModifierStat.RANGE, 0.30).stat(ModifierStat.FIRE_RATE, -0.10)
            .compatibleWith(w -> !(w instanceof GravityCannonItem)
                    && !(w instanceof SingularityCannonItem))
            .build();

    /** Stronger and wider splash for more energy per shot; only for weapons with splash damage. */
    public static final WeaponModifier BLAST = WeaponModifier.builder("blast_module",
                    WeaponModifier.Kind.BASIC, 0xFF8A1E)
            .stat(ModifierStat.AOE_DAMAGE, 0.30).stat(ModifierStat.AOE_RADIUS, 0.20)
            .stat(ModifierStat.ENERGY_PER_SHOT, 0.35)
            .compatibleWith(w -> w.baseStats().aoeDamage() > 0f)
            .build();

    // ==================== Conversions ======================================

    private static WeaponModifier.Builder conversion(String id, int color,
                                                     Class<? extends WeaponItem> weapon) {
        // `isInstance` also accepts subclasses of the given weapon class. Kind CONVERSION is what
        // limits a weapon to one such module.
        return WeaponModifier.builder(id, WeaponModifier.Kind.CONVERSION, color)
                .compatibleWith(weapon::isInstance);
    }

    public static final WeaponModifier SCATTER = conversion("scatter_conversion", 0xC6FF3A,
            GaussRifleItem.class)
            .stat(ModifierStat.RANGE, -0.50).stat(ModifierStat.ENERGY_PER_SHOT, 0.20)
            .stat(ModifierStat.FIRE_RATE, -0.15).build();

    public static final WeaponModifier MICRO_MISSILE = conversion("micro_missile_conversion", 0xFF6A3A,
            GaussRifleItem.class)
            .stat(ModifierStat.PROJECTILE_SPEED, -0.65).stat(ModifierStat.FIRE_RATE, -0.40)
            .stat(ModifierStat.DAMAGE, 0.30).stat(ModifierStat.ENERGY_PER_SHOT, 0.30).build();

    /**
     * Damage +1.5 multiplies damage by 2.5, with ×1.5 energy per shot and ×1.5 range.
     */
    public static final WeaponModifier SIEGE = conversion("siege_mode", 0x4F7BFF,
            RailgunItem.class)
            .stat(ModifierStat.DAMAGE, 1.5).stat(ModifierStat.ENERGY_PER_SHOT, 0.5)
            .stat(ModifierStat.RANGE, 0.5).build();

    public static final WeaponModifier CRYOGENIC = conversion("cryogenic_conversion", 0x7FE8FF,
            PlasmaRifleItem.class)
            .stat(ModifierStat.DAMAGE, -0.20).stat(ModifierStat.HEAT_PER_SHOT, -0.50).build();

    /**
     * Fire rate ×4 and energy per shot ×0.2, with damage down to ×0.1.
     */
    public static final WeaponModifier KINETIC_MANIPULATOR = conversion("kinetic_manipulator", 0xC07BFF,
            GravityCannonItem.class)
            .stat(ModifierStat.FIRE_RATE, 3.0).stat(ModifierStat.ENERGY_PER_SHOT, -0.80)
            .stat(ModifierStat.DAMAGE, -0.90).build();

    public static final WeaponModifier TESLA_OVERLOAD = conversion("tesla_overload", 0xA9F5FF,
            ArcCannonItem.class)
            .stat(ModifierStat.HEAT_PER_SHOT, 0.40).stat(ModifierStat.ENERGY_PER_SHOT, 0.25).build();

    /**
     * Fire rate ×8, with damage and energy per shot at ×0.2, heat per shot at ×0.1 and range at
     * ×0.6.
     */
    public static final WeaponModifier TESLA_BEAM = conversion("tesla_beam", 0x8AF0FF,
            ArcCannonItem.class)
            .stat(ModifierStat.FIRE_RATE, 7.0).stat(ModifierStat.DAMAGE, -0.80)
            .stat(ModifierStat.ENERGY_PER_SHOT, -0.80).stat(ModifierStat.HEAT_PER_SHOT, -0.90)
            .stat(ModifierStat.RANGE, -0.40).build();

    /**
     * Halves both direct and splash damage.
     */
    public static final WeaponModifier CLUSTER = conversion("cluster_warhead", 0xFFD23A,
            AntimatterLauncherItem.class)
            .stat(ModifierStat.DAMAGE, -0.50).stat(ModifierStat.AOE_DAMAGE, -0.50).build();

    public static final WeaponModifier BFG = conversion("bfg_conversion", 0x6BFF5A,
            AntimatterLauncherItem.class)
            .stat(ModifierStat.PROJECTILE_SPEED, -0.50).stat(ModifierStat.AOE_DAMAGE, -0.40)
            .stat(ModifierStat.ENERGY_PER_SHOT, 0.50).build();

    public static final WeaponModifier SENTRY = conversion("sentry_conversion", 0xFFA040,
            SmartRifleItem.class)
            .stat(ModifierStat.FIRE_RATE, -0.25).build();

    /**
     * -1.00 damage gives a factor of exactly 0, so the stat-based damage is removed entirely.
     */
    public static final WeaponModifier STASIS = conversion("stasis_conversion", 0x9EE7FF,
            MassDriverItem.class)
            .stat(ModifierStat.DAMAGE, -1.00).build();

    public static final WeaponModifier DISRUPTOR = conversion("disruptor_conversion", 0x59DFFF,
            PhaseRifleItem.class)
            .stat(ModifierStat.DAMAGE, -0.25).build();

    /**
     * Fire rate +19 multiplies it by 20.
     */
    public static final WeaponModifier PORTAL = conversion("portal_conversion", 0x42A5FF,
            SingularityCannonItem.class)
            .stat(ModifierStat.FIRE_RATE, 19.0).stat(ModifierStat.ENERGY_PER_SHOT, -0.20).build();

    // ==================== Terrain safeguard ================================

    public static final WeaponModifier TERRAIN_SAFEGUARD = WeaponModifier.builder("terrain_safeguard",
                    WeaponModifier.Kind.BASIC, 0xFF70CA)
            .tier(1).build();

    // ==================== Assembly =========================================

    public static final List<WeaponModifier> ALL;

    static {
        // `ALL` lists the ten families in the order given, then the safeguard, precision, blast
        // and the thirteen conversions: 46 entries in total.
        List<WeaponModifier> all = new ArrayList<>();
        for (List<WeaponModifier> f : List.of(HIGH_CAPACITY_MAGAZINE, ADVANCED_CAPACITOR, ENERGY_EFFICIENCY,
                OVERCLOCKED_ACCELERATOR, REINFORCED_BARREL, ADVANCED_COOLING, RAPID_RELOAD,
                PROJECTILE_ACCELERATOR, THERMAL_STABILIZER, ENERGY_RECOVERY)) {
            all.addAll(f);
        }
        all.add(TERRAIN_SAFEGUARD);
        all.add(PRECISION);
        all.add(BLAST);
        all.addAll(List.of(SCATTER, MICRO_MISSILE, SIEGE, CRYOGENIC, KINETIC_MANIPULATOR,
                TESLA_OVERLOAD, TESLA_BEAM, CLUSTER, BFG, SENTRY, STASIS, DISRUPTOR, PORTAL));
        // Immutable, so callers cannot add to or reorder the registry list.
        ALL = List.copyOf(all);
    }

    /**
     * A holder of constants only; it is never instantiated.
     */
    private OAWModifiers() {}
}
