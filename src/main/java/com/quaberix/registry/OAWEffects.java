/*
 * Registers five mob effects under the "oaw" namespace. Two have their own classes. The other
 * three share ConversionEffect and differ only in the name, number and flag passed to its
 * constructor.
 */
package com.quaberix.registry;

import com.quaberix.effect.ConversionEffect;
import com.quaberix.effect.DisintegrationEffect;
import com.quaberix.effect.ZappedEffect;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class OAWEffects {

    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(Registries.MOB_EFFECT, "oaw");

    /**
     * The constructor reference means the effect is created when the registry event fires, not
     * when this class loads.
     */
    public static final DeferredHolder<MobEffect, DisintegrationEffect> DISINTEGRATION =
            EFFECTS.register("disintegration", DisintegrationEffect::new);

    public static final DeferredHolder<MobEffect, ZappedEffect> ZAPPED =
            EFFECTS.register("zapped", ZappedEffect::new);

    /**
     * The string argument matches the registry name. bfg_burn is the only ConversionEffect given
     * true.
     */
    public static final DeferredHolder<MobEffect, ConversionEffect> BFG_BURN =
            EFFECTS.register("bfg_burn", () -> new ConversionEffect("bfg_burn", 0x53FF32, true));

    /**
     * Passes the same name as its registry key, with the flag set to false.
     */
    public static final DeferredHolder<MobEffect, ConversionEffect> FROZEN =
            EFFECTS.register("frozen", () -> new ConversionEffect("frozen", 0x8DEBFF, false));

    /**
     * Identical in form to frozen: a matching name, its own number and a false flag.
     */
    public static final DeferredHolder<MobEffect, ConversionEffect> STUNNED =
            EFFECTS.register("stunned", () -> new ConversionEffect("stunned", 0x8AF0FF, false));

    /**
     * The class is only a holder for static registry entries and is never instantiated.
     */
    private OAWEffects() {
    }
}
