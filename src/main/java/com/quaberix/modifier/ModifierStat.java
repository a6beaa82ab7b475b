package com.quaberix.modifier;

import net.minecraft.network.chat.Component;

/**
 * Stats a modifier can scale. Each key also forms the translation key modifier_stat.oaw.<key>.
 */
public enum ModifierStat {
    DAMAGE("damage", true),
    FIRE_RATE("fire_rate", true),
    MAGAZINE_SIZE("magazine", true),
    /**
     * Reload time, energy per shot, heat per shot and spread are costs, so a negative percentage
     * on them counts as an improvement.
     */
    RELOAD_TIME("reload_time", false),
    ENERGY_PER_SHOT("energy_per_shot", false),
    CAPACITY("capacity", true),
    CHARGE_RATE("charge_rate", true),
    HEAT_PER_SHOT("heat_per_shot", false),
    MAX_HEAT("max_heat", true),
    COOLING("cooling", true),
    SPREAD("spread", false),
    RANGE("range", true),
    PROJECTILE_SPEED("projectile_speed", true),
    /** Damage dealt to secondary (splash) victims. */
    AOE_DAMAGE("aoe_damage", true),
    /** Splash radius. */
    AOE_RADIUS("aoe_radius", true);

    private final String key;
    /** Whether a positive percentage actually makes the weapon stronger (drives the tooltip colour). */
    public final boolean higherIsBetter;

    ModifierStat(String key, boolean higherIsBetter) {
        this.key = key;
        this.higherIsBetter = higherIsBetter;
    }

    public Component displayName() {
        return Component.translatable("modifier_stat.oaw." + key);
    }
}
