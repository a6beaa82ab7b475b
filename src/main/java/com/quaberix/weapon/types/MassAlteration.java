package com.quaberix.weapon.types;

import com.quaberix.OAWMod;
import com.quaberix.config.OAWConfig;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.system.DamageSystem;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

/**
 * Зміна маси сутностей: ЛЕГКІСТЬ (підйом і повільне падіння без урону) або
 * ТЯЖКІСТЬ (різке падіння з ударом по площі при приземленні). Блоки
 * обробляються окремо через FallingBlockEntity без гравітації з таймером.
 */
public final class MassAlteration {

    private MassAlteration() {}

    private static final String UNTIL = "oaw_mass_until";
    private static final String HEAVY = "oaw_mass_heavy";
    private static final String OWNER = "oaw_mass_owner";

    // Модифікатори атрибута гравітації для легкого та важкого стану.
    private static final ResourceLocation LIGHT_ID = OAWMod.id("mass_light");
    private static final ResourceLocation HEAVY_ID = OAWMod.id("mass_heavy");
    /**
     * ADD_MULTIPLIED_TOTAL scales by 1 + amount, so light gravity is ×0.5 and heavy is ×3.
     */
    private static final AttributeModifier LIGHT_GRAVITY =
            new AttributeModifier(LIGHT_ID, -0.5D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    private static final AttributeModifier HEAVY_GRAVITY =
            new AttributeModifier(HEAVY_ID, 2.0D, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    /** Тривалість легкого стану, тіків. */
    private static final int LIGHT_MAX_TICKS = 12 * 50;

    /** Змінені сутності й тік, коли зміну застосовано. */
    private static final Map<LivingEntity, Long> ALTERED = new WeakHashMap<>();
    /** Легкі блоки й тік, коли їх зроблено легкими; знімаємо коли вони доходять до землі. */
    private static final Map<FallingBlockEntity, Long> LIGHT_BLOCKS = new WeakHashMap<>();

    public static boolean isLight(LivingEntity e) {
        AttributeInstance gravity = e.getAttribute(Attributes.GRAVITY);
        return gravity != null && gravity.getModifier(LIGHT_ID) != null;
    }

    // ----------------------------------------------------------------- стан

    /** Setup a new alteration state on the target. Heavy also slams it down and smashes if it is already on the ground. */
    public static void apply(LivingEntity target, boolean heavy, @Nullable Entity owner) {
        Level level = target.level();
        CompoundTag data = target.getPersistentData();
        long now = level.getGameTime();
        // Heavy duration is configured in seconds, e.g. 2.5 s gives 50 ticks. Light always lasts
        // LIGHT_MAX_TICKS. A new call overwrites any earlier state.
        data.putLong(UNTIL, now + (heavy ? Math.round(OAWConfig.d(OAWConfig.MASS_DURATION) * 20.0)
                : LIGHT_MAX_TICKS));
        data.putBoolean(HEAVY, heavy);
        // The owner is kept only as an entity id. smash looks it up later, and it may be gone by
        // then.
        if (owner != null) data.putInt(OWNER, owner.getId());
        else data.remove(OWNER);

        AttributeInstance gravity = target.getAttribute(Attributes.GRAVITY);
        Vec3 v = target.getDeltaMovement();
        if (heavy) {
            // Heavy change: flip gravity state, slam into the ground.
            boolean wasLight = isLight(target);
            if (gravity != null) {
                gravity.removeModifier(LIGHT_ID);
                gravity.addOrUpdateTransientModifier(HEAVY_GRAVITY);
            }
            target.removeEffect(MobEffects.SLOW_FALLING);
            // Horizontal speed drops to 30%, and a target that was light slams 20% harder.
            target.setDeltaMovement(v.x * 0.3,
                    -OAWConfig.d(OAWConfig.MASS_SLAM_VELOCITY) * (wasLight ? 1.2 : 1.0), v.z * 0.3);
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 3, false, false, true));
            // A target already on the ground sees no fall event. It is smashed at once as if from
            // 3 blocks and gets stronger slowness.
            if (target.onGround()) {
                target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 60, 6, false, false, true));
                smash(target, 3.0F);
            }
        } else {
            // Light change: flip gravity state, levitate / drift.
            if (gravity != null) {
                gravity.removeModifier(HEAVY_ID);
                gravity.addOrUpdateTransientModifier(LIGHT_GRAVITY);
            }
            // Hidden slow falling (no particles) is how clear tells this effect from one given
            // elsewhere.
            target.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,
                    LIGHT_MAX_TICKS, 0, false, false, true));
            target.setDeltaMovement(v.x, OAWConfig.d(OAWConfig.MASS_LIFT_VELOCITY), v.z);
            target.fallDistance = 0;
        }
        ALTERED.put(target, now);
        target.hurtMarked = true;
        WeaponEffects.effect(level, target.getBoundingBox().getCenter(), heavy ? 0xFF6A3A : 0x8AF0FF, EffectPayload.SHOCKWAVE, 1.8F);
    }

    private static boolean isActive(LivingEntity e) {
        CompoundTag data = e.getPersistentData();
        // The state counts as active through the UNTIL tick itself.
        return data.contains(UNTIL) && data.getLong(UNTIL) >= e.level().getGameTime();
    }

    // ----------------------------------------------------------------- падіння

    /** While the state is active: heavy = scaled fall damage and a smash on a hard
     *  landing; light = no fall damage. The state clears on any landing. */
    public static void onFall(LivingFallEvent event) {
        LivingEntity e = event.getEntity();
        // Any landing with a stored state clears it, even after it has expired.
        if (e.level().isClientSide || !e.getPersistentData().contains(UNTIL)) return;
        boolean heavy = e.getPersistentData().getBoolean(HEAVY);
        if (isActive(e)) {
            if (heavy) {
                // heavy landing: scaled damage + smash
                event.setDamageMultiplier(event.getDamageMultiplier()
                        * (float) OAWConfig.d(OAWConfig.MASS_FALL_MULTIPLIER));
                // Only falls over 1.5 blocks cause a smash.
                if (event.getDistance() > 1.5F) smash(e, event.getDistance());
            } else {
                // fall-safe — never hurt from height
                event.setDamageMultiplier(0F);
            }
        }
        clear(e);
    }

    private static void clear(LivingEntity e) {
        e.getPersistentData().remove(UNTIL);
        e.getPersistentData().remove(HEAVY);
        e.getPersistentData().remove(OWNER);
        AttributeInstance gravity = e.getAttribute(Attributes.GRAVITY);
        if (gravity != null) { gravity.removeModifier(LIGHT_ID); gravity.removeModifier(HEAVY_ID); }
        // Only remove slow falling without particles, like the one applied here
        MobEffectInstance slow = e.getEffect(MobEffects.SLOW_FALLING);
        if (slow != null && !slow.isVisible()) e.removeEffect(MobEffects.SLOW_FALLING);
        ALTERED.remove(e);
    }

    /** Area hit around the entity: MASS_SLAM_DAMAGE × fall distance, falling off
     *  with distance, plus knockback away from the center. */
    private static void smash(LivingEntity center, float fallDistance) {
        // A radius of 0 or less turns the smash off; damage is MASS_SLAM_DAMAGE × fall distance.
        Level level = center.level();
        double radius = OAWConfig.d(OAWConfig.MASS_SLAM_RADIUS);
        if (radius <= 0) return;
        Entity owner = center.getPersistentData().contains(OWNER)
                ? level.getEntity(center.getPersistentData().getInt(OWNER)) : null;
        float damage = (float) (OAWConfig.d(OAWConfig.MASS_SLAM_DAMAGE) * fallDistance);
        DamageSource source = DamageSystem.source(level, OAWDamageTypes.MASS, center, owner);
        Vec3 pos = center.position();
        for (LivingEntity e : level.getEntitiesOfClass(LivingEntity.class,
                center.getBoundingBox().inflate(radius),
                e -> e != center && e != owner && e.isAlive() && e.distanceTo(center) <= radius)) {
            // Damage falls off with distance
            double dist = e.distanceTo(center);
            // Dividing by radius + 1 leaves the edge some damage: radius 4 at distance 4 takes
            // 20%.
            DamageSystem.hurt(e, source, damage * (float) (1.0 - dist / (radius + 1.0)), owner);
            Vec3 push = e.position().subtract(pos).normalize();
            e.push(push.x * 0.8, 0.6, push.z * 0.8);
            e.hurtMarked = true;
        }
        WeaponEffects.particles(level, EnergyParticleOptions.mote(0x2EC4B6, 0.24F), pos, 16, radius * 0.4, 0.05);
        WeaponEffects.effect(level, pos.add(0, 0.2, 0), 0x2EC4B6, EffectPayload.EXPLOSION, (float) radius);
        WeaponEffects.play(level, pos, "item.mace.smash_ground_heavy", 1.2F, 0.9F);
    }

    // ----------------------------------------------------------------- блоки

    /** Вимикає блоку гравітацію; далі його рух веде onLevelTick. */
    public static void makeLight(FallingBlockEntity block) {
        block.setNoGravity(true);
        LIGHT_BLOCKS.put(block, block.level().getGameTime());
    }

    public static boolean isLightBlock(Entity e) {
        return e instanceof FallingBlockEntity b && LIGHT_BLOCKS.containsKey(b);
    }

    /** Restores gravity and throws the block down; it hurts entities it lands on. */
    public static void makeHeavy(FallingBlockEntity block) {
        LIGHT_BLOCKS.remove(block);
        block.setNoGravity(false);
        block.setDeltaMovement(0, -OAWConfig.d(OAWConfig.MASS_SLAM_VELOCITY), 0);
        block.setHurtsEntities(4.0F, 40);
        block.hurtMarked = true;
        WeaponEffects.effect(block.level(), block.position().add(0, 0.5, 0), 0xFF6A3A, EffectPayload.SHOCKWAVE, 1.4F);
    }

    // ----------------------------------------------------------------- per-tick

    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        long now = level.getGameTime();

        // Altered entities: strip light state once it hits the ground; any state as soon as it ends.
        if (!ALTERED.isEmpty()) {
            Iterator<Map.Entry<LivingEntity, Long>> it = ALTERED.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<LivingEntity, Long> entry = it.next();
                LivingEntity e = entry.getKey();
                if (e.level() != level) continue;
                if (!e.isAlive()) { it.remove(); continue; }
                boolean light = isLight(e);
                // легка сутність не накопичує висоту падіння
                if (light) e.fallDistance = 0;
                // An 8-tick grace stops a target lifted from the ground being cleared before it
                // leaves it.
                boolean landed = e.onGround() && now - entry.getValue() > 8;
                if ((light && landed) || !isActive(e)) {
                    it.remove();
                    // The entry is removed through the iterator, and clearKeepingMap does not
                    // touch the map during the loop.
                    clearKeepingMap(e);
                }
            }
        }

        // Light blocks: slow rise and drift until they land or time runs out.
        if (!LIGHT_BLOCKS.isEmpty()) {
            Iterator<Map.Entry<FallingBlockEntity, Long>> it = LIGHT_BLOCKS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<FallingBlockEntity, Long> entry = it.next();
                FallingBlockEntity block = entry.getKey();
                if (block.level() != level) continue;
                // Expired light blocks get gravity back and fall normally.
                if (!block.isAlive() || now - entry.getValue() > LIGHT_MAX_TICKS) {
                    if (block.isAlive()) block.setNoGravity(false);
                    it.remove();
                    continue;
                }
                block.time = 1; // не перетворюється на блок
                Vec3 v = block.getDeltaMovement();
                // Horizontal motion is zeroed. A rising block loses 0.02 per tick, then sinks
                // 0.004 faster per tick, down to at most 0.12.
                double vy = v.y > 0 ? v.y - 0.02 : Math.max(v.y - 0.004, -0.12);
                block.setDeltaMovement(0, vy, 0);
                block.hurtMarked = true;
                if (block.onGround()) {
                    block.setNoGravity(false);
                    it.remove();
                }
            }
        }
    }

    /** Те саме, що clear(), але без ALTERED.remove — для виклику під час ітерації. */
    private static void clearKeepingMap(LivingEntity e) {
        e.getPersistentData().remove(UNTIL);
        e.getPersistentData().remove(HEAVY);
        e.getPersistentData().remove(OWNER);
        AttributeInstance gravity = e.getAttribute(Attributes.GRAVITY);
        if (gravity != null) { gravity.removeModifier(LIGHT_ID); gravity.removeModifier(HEAVY_ID); }
        MobEffectInstance slow = e.getEffect(MobEffects.SLOW_FALLING);
        if (slow != null && !slow.isVisible()) e.removeEffect(MobEffects.SLOW_FALLING);
    }
}
