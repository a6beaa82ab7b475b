package com.quaberix.modifier;

import com.quaberix.weapon.WeaponItem;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.network.chat.Component;

/**
 * A static, immutable weapon modifier definition: an id built from family and tier, a kind, a
 * tint color, a stat block, an energy-recovery fraction and a weapon compatibility filter.
 */
public final class WeaponModifier {
    public enum Kind {
        BASIC,
        CONVERSION
    }

    private final String id;
    private final String family;
    private final int tier;
    private final Kind kind;
    private final int color;
    private final Map<ModifierStat, Float> stats;
    private final float energyRecovery;
    private final Predicate<WeaponItem> compatible;

    private WeaponModifier(Builder b) {
        // A tier of 0 or below gives the bare family as the id. For example, family "foo" with
        // tier 3 gives "foo_mk3".
        this.id = b.tier > 0 ? b.family + "_mk" + b.tier : b.family;
        this.family = b.family;
        this.tier = b.tier;
        this.kind = b.kind;
        this.color = b.color;
        // This is a read-only view over the builder's own map, not a copy. Calling stat() on the
        // builder after build() would change this modifier's stats.
        this.stats = Collections.unmodifiableMap(b.stats);
        this.energyRecovery = b.energyRecovery;
        this.compatible = b.compatible;
    }

    public static Builder builder(String family, Kind kind, int color) {
        return new Builder(family, kind, color);
    }

    /** The id: the family, suffixed with {@code _mkN} when a tier is set. */
    public String id() {
        return id;
    }

    /** The family shared by every tier. */
    public String family() {
        return family;
    }

    /** The tier, or 0 for a family without tiers. */
    public int tier() {
        return tier;
    }

    public Kind kind() {
        return kind;
    }

    public int color() {
        return color;
    }

    /** The raw, unmodifiable stat block. */
    public Map<ModifierStat, Float> stats() {
        return stats;
    }

    /** The energy-recovery fraction (zero unless set). */
    public float energyRecovery() {
        return energyRecovery;
    }

    public boolean isConversion() {
        return kind == Kind.CONVERSION;
    }

    /** Whether this modifier can be applied to the given weapon. */
    public boolean isCompatible(WeaponItem weapon) {
        return compatible.test(weapon);
    }

    public Component displayName() {
        // The name key uses the full id, so each tier gets its own name. The short name and
        // description below are keyed by family and are shared by all tiers.
        return Component.translatable("item.oaw." + id);
    }

    public Component shortName() {
        return Component.translatable("modifier.oaw." + family + ".short");
    }

    public Component description() {
        return Component.translatable("modifier.oaw." + family + ".desc");
    }

    public static final class Builder {
        private final String family;
        private final Kind kind;
        private final int color;
        private int tier = 0;
        /**
         * An EnumMap keeps stats in ModifierStat declaration order. A second stat() call for the
         * same stat replaces the first value.
         */
        private final Map<ModifierStat, Float> stats = new EnumMap<>(ModifierStat.class);
        private float energyRecovery = 0F;
        /**
         * With no compatibleWith() call, every weapon is accepted.
         */
        private Predicate<WeaponItem> compatible = w -> true;

        private Builder(String family, Kind kind, int color) {
            this.family = family;
            this.kind = kind;
            this.color = color;
        }

        public Builder tier(int tier) {
            this.tier = tier;
            return this;
        }

        /**
         * The percent is narrowed to float when stored.
         */
        public Builder stat(ModifierStat stat, double percent) {
            stats.put(stat, (float) percent);
            return this;
        }

        public Builder energyRecovery(double fraction) {
            this.energyRecovery = (float) fraction;
            return this;
        }

        /**
         * The predicate is stored as given. A null here only fails later, when isCompatible()
         * calls test on it.
         */
        public Builder compatibleWith(Predicate<WeaponItem> predicate) {
            this.compatible = predicate;
            return this;
        }

        public WeaponModifier build() {
            return new WeaponModifier(this);
        }
    }
}
