package com.quaberix.effect;

import com.quaberix.network.ConditionPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEffects;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.system.ConversionEffects;
import com.quaberix.weapon.system.DamageSystem;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/**
 * Harmful effect that deals energy damage once per second while active and tags each hurt target
 * with a disruptor condition. When an affected entity dies, onDeath (wired to the death event)
 * damages living entities within four blocks, spreading the effect to every one it hurts, then
 * plays particles, an explosion effect and a sound. Victims that die while infected pulse again,
 * so the effect can chain through a crowd.
 */
public class DisintegrationEffect extends MobEffect {
    public static final float PULSE_DAMAGE = 9.6F;
    public static final double PULSE_RADIUS = 4.0D;
    public static final int DURATION = 120;

    public DisintegrationEffect() {
        super(MobEffectCategory.HARMFUL, 0x59DFFF);
    }

    @Override public ParticleOptions createParticleOptions(MobEffectInstance effect) {
        return EnergyParticleOptions.spark(0x59DFFF, 0.032F);
    }

    /**
     * Fires when the remaining duration is a multiple of 20; a 120-tick instance ticks at 120,
     * 100, 80 and so on.
     */
    @Override public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) { return duration % 20 == 0; }

    @Override public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide) {
            // Clears hit invulnerability so the pulse lands even if the entity was just struck.
            entity.invulnerableTime = 0;
            // Damage is 1 + amplifier: amplifier 0 deals 1, amplifier 2 deals 3.
            boolean hurt = entity.hurt(DamageSystem.source(entity.level(), OAWDamageTypes.ENERGY, null, null), 1.0F + amplifier);
            if (hurt) ConversionEffects.condition(entity, ConditionPayload.DISRUPTOR, 12);
        }
        return true;
    }

    // When an affected entity dies it releases a pulse that damages nearby living entities
    // (except the attacker) and spreads the effect to those it hurts.
    public static void onDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Runs only on the server, and only for entities still carrying the effect at death.
        if (dead.level().isClientSide || !dead.hasEffect(OAWEffects.DISINTEGRATION)) return;
        Entity attacker = event.getSource().getEntity();
        Vec3 c = dead.getBoundingBox().getCenter();
        DamageSource source = DamageSystem.source(dead.level(), OAWDamageTypes.ENERGY, dead, attacker);
        // The inflated box is a coarse square search area; the distance check trims it to a true
        // four-block sphere around the dead entity.
        java.util.List<LivingEntity> victims = dead.level().getEntitiesOfClass(LivingEntity.class,
                dead.getBoundingBox().inflate(PULSE_RADIUS),
                e -> e != dead && e != attacker && e.isAlive() && e.distanceTo(dead) <= PULSE_RADIUS);
        for (LivingEntity e : victims) {
            if (DamageSystem.hurt(e, source, PULSE_DAMAGE, attacker)) {
                // Each hurt victim gets a fresh amplifier-0 instance lasting DURATION ticks (6 s),
                // with ambient off and particles hidden.
                e.addEffect(new MobEffectInstance(OAWEffects.DISINTEGRATION, DURATION, 0, false, false, true));
            }
        }
        // The particle spread scales with the dead entity's width, so larger bodies burst wider.
        WeaponEffects.particles(dead.level(), EnergyParticleOptions.mote(0x59DFFF, 0.19F), c, 22, dead.getBbWidth() * 0.5, 0.15D);
        WeaponEffects.particles(dead.level(), EnergyParticleOptions.spark(0x59DFFF, 0.12F), c, 12, dead.getBbWidth() * 0.4, 0.10D);
        WeaponEffects.effect(dead.level(), c, 0x59DFFF, EffectPayload.EXPLOSION, 4.0F);
        WeaponEffects.play(dead.level(), c, "block.respawn_anchor.deplete", 1.0F, 1.6F);
    }
}
