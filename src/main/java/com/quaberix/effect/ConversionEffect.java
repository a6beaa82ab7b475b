package com.quaberix.effect;

import com.quaberix.OAWMod;
import com.quaberix.particle.EnergyParticleOptions;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Harmful mob effect with two modes chosen at construction. A non-burning instance freezes its
 * target. It does this by zeroing movement speed through an attribute modifier and, every server
 * tick, clearing horizontal and upward velocity. A burning instance adds no modifier and no tick
 * behaviour beyond the energy-mote particles tinted with the effect colour.
 */
public final class ConversionEffect extends MobEffect {

    private final boolean burning;

    public ConversionEffect(String name, int color, boolean burning) {
        super(MobEffectCategory.HARMFUL, color);
        this.burning = burning;
        if (!burning) {
            // ADD_MULTIPLIED_TOTAL with -1.0 scales the final speed by (1 + -1) = 0, so base speed
            // 0.1 becomes 0. The name becomes the modifier id, so each variant needs a distinct
            // name.
            addAttributeModifier(Attributes.MOVEMENT_SPEED, OAWMod.id(name), -1.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
        }
    }

    @Override
    public ParticleOptions createParticleOptions(MobEffectInstance effect) {
        return EnergyParticleOptions.mote(getColor(), 0.11F);
    }

    /**
     * Returning true ticks the effect every game tick, so velocity is clamped before any movement
     * can build up.
     */
    @Override
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return true;
    }

    @Override
    public boolean applyEffectTick(LivingEntity entity, int amplifier) {
        if (!entity.level().isClientSide && !burning) {
            Vec3 velocity = entity.getDeltaMovement();
            // Math.min keeps falling (negative y) but drops any upward motion; y = 0.42 from a
            // jump becomes 0, while y = -0.3 stays -0.3.
            entity.setDeltaMovement(0.0D, Math.min(0.0D, velocity.y), 0.0D);
            entity.setJumping(false);
            // Flags the entity so the changed velocity is sent to clients, which otherwise keep
            // predicting the old motion.
            entity.hurtMarked = true;
        }
        return true;
    }
}
