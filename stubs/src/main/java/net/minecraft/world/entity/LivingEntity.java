// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;

import org.jetbrains.annotations.Nullable;

/**
 * An entity with health, attributes and effects. Each tick: counts down the hurt cooldown, ticks effects
 * (calling the effect's hooks), then moves by its motion with gravity (the GRAVITY attribute; Slow Falling caps
 * it) and air/ground drag. Damage respects invulnerableTime; death posts LivingDeathEvent and the body is
 * removed 20 ticks later.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    protected float lastHurt;
    protected boolean dead;
    protected boolean jumping;
    public int hurtTime, hurtDuration, deathTime;
    public float yBodyRot, yBodyRotO, yHeadRot, yHeadRotO;
    private ItemStack mainHand = ItemStack.EMPTY, offHand = ItemStack.EMPTY;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        attributes.register(Attributes.MAX_HEALTH);
        attributes.register(Attributes.MOVEMENT_SPEED);
        attributes.register(Attributes.ATTACK_DAMAGE);
        attributes.register(Attributes.KNOCKBACK_RESISTANCE);
        attributes.register(Attributes.GRAVITY);
        attributes.register(Attributes.SAFE_FALL_DISTANCE);
        attributes.register(Attributes.FALL_DAMAGE_MULTIPLIER);
        health = getMaxHealth();
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    // ---- attributes ----
    public AttributeMap getAttributes() { return attributes; }
    public @Nullable AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.getInstance(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) { return attributes.getValue(attribute); }

    @Override protected double getDefaultGravity() { return getAttributeValue(Attributes.GRAVITY); }

    // ---- health ----
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Mth.clamp(health, 0.0F, getMaxHealth()); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (getHealth() > 0.0F) setHealth(getHealth() + amount); }
    public boolean isDeadOrDying() { return getHealth() <= 0.0F; }
    @Override public boolean isAlive() { return !isRemoved() && getHealth() > 0.0F; }
    @Override public boolean isPickable() { return !isRemoved(); }
    @Override public boolean isPushable() { return isAlive() && !isSpectator(); }

    /**
     * Within the first 10 ticks after a hit only damage above the last hit's lands (the difference);
     * a fresh hit starts a 20-tick cooldown and knocks the entity away from the attacker.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        amount = Math.max(0.0F, amount);
        boolean fresh;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
            fresh = false;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
            hurtDuration = 10;
            hurtTime = 10;
            fresh = true;
        }
        hurtMarked = true;
        Entity attacker = source.getEntity();
        if (fresh && attacker != null) {
            double dx = attacker.getX() - getX(), dz = attacker.getZ() - getZ();
            // With attacker and target at the same x and z the push is skipped, where Minecraft
            // picks a small random direction instead.
            if (dx * dx + dz * dz > 1.0E-8) knockback(0.4, dx, dz);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        // Health drops by the full amount here; Minecraft first applies armor, enchantment
        // protection and absorption.
        if (!isInvulnerableTo(source)) setHealth(getHealth() - amount);
    }

    public void knockback(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        if (strength <= 0.0) return;
        // No LivingKnockBackEvent is posted, unlike NeoForge, so listeners cannot change or cancel
        // the push.
        hasImpulse = true;
        Vec3 v = getDeltaMovement();
        Vec3 away = new Vec3(x, 0.0, z).normalize().scale(strength);
        setDeltaMovement(v.x / 2.0 - away.x, onGround() ? Math.min(0.4, v.y / 2.0 + strength) : v.y, v.z / 2.0 - away.z);
    }

    /** Posts LivingDeathEvent (a cancelled event keeps the entity alive), then marks it dead. */
    public void die(DamageSource source) {
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        if (isRemoved() || dead) return;
        // Only the flag is set; Minecraft also drops loot and experience and credits the killer
        // here.
        dead = true;
    }

    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = NeoForge.EVENT_BUS.post(new LivingFallEvent(this, distance, multiplier));
        if (event.isCanceled()) return false;
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        int damage = Mth.ceil((event.getDistance() - safe) * event.getDamageMultiplier() * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        if (damage <= 0) return false;
        hurt(source, damage);
        return true;
    }

    public boolean hasLineOfSight(Entity other) {
        if (other.level() != level()) return false;
        Vec3 from = getEyePosition(), to = other.getEyePosition();
        if (to.distanceTo(from) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }

    /** Adds the effect, or replaces a weaker (or equally strong but shorter) one of the same kind. */
    public boolean addEffect(MobEffectInstance effect, @Nullable Entity source) {
        MobEffect kind = effect.getEffect().value();
        MobEffectInstance old = activeEffects.get(kind);
        // A weaker effect is refused here, whereas Minecraft keeps a weaker but longer one hidden
        // and resumes it when the stronger one ends.
        if (old != null && (effect.getAmplifier() < old.getAmplifier()
                || effect.getAmplifier() == old.getAmplifier() && effect.getDuration() <= old.getDuration())) return false;
        if (old != null) kind.removeAttributeModifiers(attributes);
        activeEffects.put(kind, effect);
        if (old == null) effect.onEffectStarted(this);
        kind.addAttributeModifiers(attributes, effect.getAmplifier());
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect.value()); }
    public @Nullable MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect.value()); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }

    public boolean removeEffect(Holder<MobEffect> effect) {
        MobEffectInstance removed = activeEffects.remove(effect.value());
        if (removed != null) effect.value().removeAttributeModifiers(attributes);
        return removed != null;
    }

    protected void tickEffects() {
        if (level().isClientSide) return;
        for (MobEffectInstance effect : new ArrayList<>(activeEffects.values())) {
            MobEffect kind = effect.getEffect().value();
            if (activeEffects.get(kind) != effect) continue;
            if (!effect.tick(this, () -> { }) && activeEffects.get(kind) == effect) {
                // No MobEffectEvent.Expired is posted when an effect runs out, unlike NeoForge.
                activeEffects.remove(kind);
                kind.removeAttributeModifiers(attributes);
            }
        }
    }

    // ---- hands ----
    public ItemStack getMainHandItem() { return mainHand; }
    public ItemStack getOffhandItem() { return offHand; }
    public ItemStack getItemInHand(InteractionHand hand) { return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem(); }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    /** Swings the arm: the held item may react (Item.onEntitySwing). */
    public void swing(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        // Only the item hook runs; Minecraft also starts the swing animation and tells tracking
        // clients.
        if (!stack.isEmpty()) stack.getItem().onEntitySwing(stack, this, hand);
    }

    /**
     * Always right here, whereas Minecraft lets mobs be left-handed and players choose.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    public void setJumping(boolean jumping) { this.jumping = jumping; }

    // ---- ticking ----
    @Override
    public void baseTick() {
        super.baseTick();
        if (hurtTime > 0) hurtTime--;
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
        tickEffects();
        yHeadRotO = yHeadRot;
        yBodyRotO = yBodyRot;
    }

    @Override
    public void tick() {
        super.tick();
        aiStep();
    }

    protected void aiStep() {
        Vec3 v = getDeltaMovement();
        setDeltaMovement(Math.abs(v.x) < 0.003 ? 0.0 : v.x, Math.abs(v.y) < 0.003 ? 0.0 : v.y, Math.abs(v.z) < 0.003 ? 0.0 : v.z);
        // The jumping flag never makes the entity jump here, unlike Minecraft's aiStep.
        if (isDeadOrDying()) jumping = false;
        travel();
    }

    /** Moves by the current motion, then applies gravity and drag (water: 0.8; air: 0.91; ground: 0.546). */
    protected void travel() {
        double gravity = getGravity();
        if (getDeltaMovement().y <= 0.0 && hasEffect(MobEffects.SLOW_FALLING)) {
            gravity = Math.min(gravity, 0.01);
            resetFallDistance();
        }
        boolean water = isInWaterOrBubble();
        move(MoverType.SELF, getDeltaMovement());
        Vec3 v = getDeltaMovement();
        if (water) {
            resetFallDistance();
            setDeltaMovement(v.x * 0.8, v.y * 0.8 - gravity / 16.0, v.z * 0.8);
        } else {
            // Ground drag uses a fixed 0.6 where Minecraft uses the friction of the block below,
            // and movement input is ignored.
            float drag = onGround() ? 0.6F * 0.91F : 0.91F;
            setDeltaMovement(v.x * drag, (v.y - gravity) * 0.98, v.z * drag);
        }
    }

    // ---- saving ----
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Health", getHealth());
        tag.putShort("HurtTime", (short) hurtTime);
        tag.putShort("DeathTime", (short) deathTime);
        // Only attribute base values are saved; Minecraft also saves permanent modifiers and
        // active effects.
        CompoundTag base = new CompoundTag();
        for (AttributeInstance inst : attributes.getInstances())
            inst.getAttribute().unwrapKey().ifPresent(k -> base.putDouble(k.location().toString(), inst.getBaseValue()));
        tag.put("AttributeBases", base);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        CompoundTag base = tag.getCompound("AttributeBases");
        for (AttributeInstance inst : attributes.getInstances())
            inst.getAttribute().unwrapKey().ifPresent(k -> {
                if (base.contains(k.location().toString())) inst.setBaseValue(base.getDouble(k.location().toString()));
            });
        if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
        hurtTime = tag.getShort("HurtTime");
        deathTime = tag.getShort("DeathTime");
    }
}
