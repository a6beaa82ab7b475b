/*
 * Registers the weapon sound events on one deferred register, passing each short name through
 * register, which prefixes "weapon." to form the registry path. The entries are fire and impact
 * sounds plus a singularity formation sound.
 */
package com.quaberix.registry;

import com.quaberix.OAWMod;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Sound event registrations. */
public final class OAWSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
        DeferredRegister.create(Registries.SOUND_EVENT, "oaw");

    /**
     * These calls run during static initialization in declaration order, so the fields must stay
     * below SOUNDS, which register reads.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> GAUSS_FIRE          = register("gauss_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> RAILGUN_FIRE        = register("railgun_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> PLASMA_FIRE         = register("plasma_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> ARC_FIRE            = register("arc_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> GRAVITY_FIRE        = register("gravity_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMART_FIRE          = register("smart_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> PHASE_FIRE          = register("phase_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> MASS_DRIVER_FIRE    = register("mass_driver_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> ANTIMATTER_FIRE     = register("antimatter_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> ANTIMATTER_IMPACT   = register("antimatter_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> SINGULARITY_FIRE    = register("singularity_fire");
    public static final DeferredHolder<SoundEvent, SoundEvent> SINGULARITY_FORM     = register("singularity_form");
    public static final DeferredHolder<SoundEvent, SoundEvent> GAUSS_IMPACT         = register("gauss_impact");
    public static final DeferredHolder<SoundEvent, SoundEvent> SMART_IMPACT         = register("smart_impact");

    /**
     * For example "gauss_fire" becomes "weapon.gauss_fire", used both as the register key and,
     * through OAWMod.id, as the sound event's own location.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        String path = "weapon." + name;
        // createVariableRangeEvent makes the hearing range grow with the volume the sound is
        // played at instead of using a fixed range.
        return SOUNDS.register(path, () -> SoundEvent.createVariableRangeEvent(OAWMod.id(path)));
    }

    private OAWSounds() { }
}
