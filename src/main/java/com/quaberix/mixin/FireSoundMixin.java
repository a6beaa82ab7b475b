package com.quaberix.mixin;

import com.quaberix.weapon.system.ConversionEffects;

import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses the fire-extinguished sound while an entity is still burning from a conversion effect.
 */
@Mixin(value = Entity.class, remap = false)
abstract class FireSoundMixin {

    /**
     * Cancelling at HEAD skips the whole sound method, so an entity burning from a conversion
     * effect stays silent while it keeps burning.
     */
    @Inject(method = "playEntityOnFireExtinguishedSound", at = @At("HEAD"), cancellable = true)
    private void oaw$keepBurning(CallbackInfo ci) {
        if (ConversionEffects.isBurning((Entity) (Object) this)) ci.cancel();
    }
}
