package com.quaberix.effect;

import com.quaberix.network.ZapPayload;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEffects;
import com.quaberix.weapon.system.DamageSystem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Harmful effect that delivers arc damage every INTERVAL ticks while active and plays a buzzing
 * sound on each hit. zap() is the entry point: it applies the effect and sends a ZapPayload to
 * tracking players and the target. A repeat zap is ignored while a recent zap of equal or higher
 * amplifier is still fresh.
 */
public class ZappedEffect extends MobEffect {
    public static final int DURATION = 80;
    // Ticks between damage pulses.
    public static final int INTERVAL = 15;

    public ZappedEffect() { super(MobEffectCategory.HARMFUL, 0x35E6FF); }

    /**
     * With DURATION 80, pulses fall at remaining 75, 60, 45, 30 and 15 ticks.
     */
    @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration % INTERVAL == 0; }

    @Override public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!(entity.level() instanceof ServerLevel level)) return true;
        // Saves the current invulnerability and clears it so this pulse always hits.
        int saved = entity.invulnerableTime;
        entity.invulnerableTime = 0;
        // Damage is 1.2 + 0.6 × amplifier: amplifier 0 deals 1.2, amplifier 2 deals 2.4.
        entity.hurt(DamageSystem.source(level, OAWDamageTypes.ARC, null, null), 1.2F + amplifier * 0.6F);
        // Restores the saved invulnerability minus one tick, never below 0, so the pulse does not
        // grant fresh immunity against other attacks.
        entity.invulnerableTime = Math.max(saved - 1, 0);
        entity.playSound(SoundEvents.BEEHIVE_WORK, 0.4F, 2.0F);
        return true;
    }

    /** Applies the zapped effect and notifies tracking clients. Skipped while a recently applied
     *  zap of equal or higher amplifier is still active. */
    public static void zap(LivingEntity target, int amplifier) {
        if (target.level().isClientSide || !target.isAlive()) return;
        MobEffectInstance current = target.getEffect(OAWEffects.ZAPPED);
        // Duration above 70 means the current zap was applied within the last 10 ticks, which
        // stops rapid re-zaps from resetting the timer.
        if (current != null && current.getDuration() > 70 && current.getAmplifier() >= amplifier) return;
        target.addEffect(new MobEffectInstance(OAWEffects.ZAPPED, DURATION, amplifier, false, false, true));
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
                new ZapPayload(target.getId(), DURATION));
    }
}
