/*
 * Holds resource keys for eight damage types in the damage type registry. The damage types
 * themselves are defined as data, and these keys only identify them for lookups.
 */
package com.quaberix.registry;

import com.quaberix.OAWMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

/**
 * Resource keys for the data-driven damage types.
 */
public final class OAWDamageTypes {

    public static final ResourceKey<DamageType> KINETIC = key("kinetic");
    public static final ResourceKey<DamageType> ENERGY = key("energy");
    public static final ResourceKey<DamageType> PLASMA = key("plasma");
    public static final ResourceKey<DamageType> CRYO = key("cryo");
    public static final ResourceKey<DamageType> ARC = key("arc");
    public static final ResourceKey<DamageType> GRAVITY = key("gravity");
    public static final ResourceKey<DamageType> MASS = key("mass");
    public static final ResourceKey<DamageType> ANTIMATTER = key("antimatter");

    /**
     * Each key combines the damage type registry with the id that OAWMod.id returns for the given
     * name, so KINETIC refers to the entry named "kinetic".
     */
    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, OAWMod.id(name));
    }

    /**
     * The class only holds static keys and is never instantiated.
     */
    private OAWDamageTypes() {
    }
}
