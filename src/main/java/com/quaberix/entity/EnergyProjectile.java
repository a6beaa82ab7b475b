/*
 * Server-side projectile that moves itself along its velocity each tick, ignoring physics and
 * gravity, while only its kind is synced so clients can draw a matching particle trail. A shot is
 * built with create, which sets owner, kind, position, velocity, damage and lifetime, and the
 * chained with-methods then add area damage, fire, freeze, cluster, homing and energy refund. Each
 * server tick ages the shot, may split or steer it, then ray-traces its move; a block or entity
 * hit routes through onHitBlock or onHitEntity into impact, which plays per-kind effects and
 * discards. The recovered flag shared by hits and zaps caps the energy refund at once per shot.
 */
package com.quaberix.entity;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEntities;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.FxFlags;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.TerrainPolicy;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.system.ConversionEffects;
import com.quaberix.weapon.system.DamageSystem;
import com.quaberix.weapon.system.EnergySystem;
import com.quaberix.weapon.system.ProjectileTerrain;

import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jetbrains.annotations.Nullable;

/**
 * A fast, no-gravity projectile whose behaviour is driven by {@link ProjectileKind}.
 */
public class EnergyProjectile extends Projectile {
    /**
     * Holds the ProjectileKind ordinal; defined with 0 in defineSynchedData, so a new entity reads
     * as ordinal 0 until setKind runs.
     */
    private static final EntityDataAccessor<Integer> KIND =
            SynchedEntityData.defineId(EnergyProjectile.class, EntityDataSerializers.INT);

    /**
     * Direct-hit damage; splitCluster gives each child 55% of it.
     */
    private float damage = 5.0f;
    /**
     * Area damage used by micro missiles and orb detonations; bfgZap also derives its per-target
     * damage from it.
     */
    private float aoeDamage = 0.0f;
    private float aoeRadius = 0.0f;
    /**
     * Only applied when the hit succeeds, and never shortens fire the target already has.
     */
    private int igniteTicks = 0;
    /**
     * Only tested for being above zero; the stored tick count itself is not used further.
     */
    private int freezeTicks = 0;
    private boolean cluster = false;
    /**
     * Lifetime in ticks, checked against age on the server only.
     */
    private int maxAge = 100;
    private int age = 0;
    /**
     * Target entity id, or -1 for none; steer resolves it again each tick.
     */
    private int homingTarget = -1;
    /**
     * Fraction of the gap between current and desired velocity closed per tick; 0 or less disables
     * steering.
     */
    private float homingStrength = 0f;
    private boolean autoAcquire = false;
    /** Energy returned once to the owner's held weapon when this projectile deals damage. */
    private long recoveryEnergy = 0L;
    /**
     * The owner's main-hand stack must be this item for the refund to apply.
     */
    @Nullable private Item recoveryItem;
    private boolean recovered = false;

    /**
     * With noPhysics set, tick moves the entity with setPos and hits come only from the ray trace,
     * not from collision movement.
     */
    public EnergyProjectile(EntityType<? extends EnergyProjectile> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Lifetime is picked so the shot covers about 160 blocks: at speed 4 per tick, ceil(160/4)+5 =
     * 45 ticks; at 0.5, 325 is capped to 200. The 0.1 floor keeps a zero velocity from dividing by
     * zero.
     */
    public static EnergyProjectile create(Level level, Entity shooter, ProjectileKind kind,
                                          Vec3 start, Vec3 velocity, float damage) {
        EnergyProjectile p = new EnergyProjectile(OAWEntities.ENERGY_PROJECTILE.get(), level);
        p.setOwner(shooter);
        p.setKind(kind);
        p.setPos(start.x, start.y, start.z);
        p.setDeltaMovement(velocity);
        p.damage = damage;
        double speed = Math.max(0.1, velocity.length());
        p.maxAge = (int) Math.min(200, Math.ceil(160.0 / speed) + 5);
        return p;
    }

    /**
     * Both values are only read by impact for micro missiles, by detonate for orbs and by bfgZap.
     */
    public EnergyProjectile withAreaDamage(float aoe, float radius) {
        this.aoeDamage = aoe;
        this.aoeRadius = radius;
        return this;
    }

    public EnergyProjectile withIgnite(int ticks) {
        this.igniteTicks = ticks;
        return this;
    }

    /**
     * Reads the current velocity, so it has to follow create; range 64 at speed 3 gives ceil(21.3)
     * = 22 ticks, clamped to 2..400.
     */
    public EnergyProjectile withMaxRange(double range) {
        double speed = Math.max(0.1, getDeltaMovement().length());
        this.maxAge = (int) Math.max(2, Math.min(400, Math.ceil(range / speed)));
        return this;
    }

    public EnergyProjectile withFreeze(int ticks) {
        this.freezeTicks = ticks;
        return this;
    }

    public EnergyProjectile withCluster(boolean cluster) {
        this.cluster = cluster;
        return this;
    }

    /**
     * Stores an id rather than the entity; autoAcquire lets steer pick a new target once this one
     * is gone.
     */
    public EnergyProjectile withHoming(@Nullable Entity target, float strength, boolean autoAcquire) {
        this.homingTarget = target == null ? -1 : target.getId();
        this.homingStrength = strength;
        this.autoAcquire = autoAcquire;
        return this;
    }

    public EnergyProjectile withEnergyRecovery(long energy, Item item) {
        this.recoveryEnergy = energy;
        this.recoveryItem = item;
        return this;
    }

    /**
     * Decodes the synced ordinal; the same ordinal is written to saves, so reordering
     * ProjectileKind changes both the kind shown on clients and the kind of saved shots.
     */
    public ProjectileKind getKind() {
        return ProjectileKind.byId(this.entityData.get(KIND));
    }

    public void setKind(ProjectileKind kind) {
        this.entityData.set(KIND, kind.ordinal());
    }

    /**
     * Only micro missiles can be shot down, which also makes them pickable and lets hurt detonate
     * them.
     */
    public boolean isInterceptable() {
        return getKind() == ProjectileKind.MICRO_MISSILE;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(KIND, 0);
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    public boolean isPickable() {
        return isInterceptable();
    }

    /**
     * Any damage to an interceptable shot on the server detonates it where it is, with no direct
     * target; every other case is left untouched by returning false.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!isInterceptable() || level().isClientSide || isRemoved())
            return false;
        impact(position(), null);
        return true;
    }

    @Override
    public void tick() {
        super.tick();

        // Lifetime, splitting, steering and hit tests run only on the server; clients just draw
        // the trail and move.
        if (!level().isClientSide) {
            if (++age > maxAge) {
                // Missiles and BFG orbs still explode when their time runs out, while other kinds
                // vanish without effects.
                if (getKind() == ProjectileKind.MICRO_MISSILE || getKind() == ProjectileKind.BFG_ORB)
                    impact(position(), null);
                else
                    discard();
                return;
            }
            // A cluster shot is replaced by four children after 20 ticks, so nothing else runs
            // that tick.
            if (cluster && age >= 20) { splitCluster(); return; }
            // Steering runs before the ray trace so the hit test uses the corrected velocity.
            steer();
            if (getKind() == ProjectileKind.BFG_ORB && age % 4 == 0) bfgZap();
            // Traces from the current position along this tick's velocity, filtered by
            // canHitEntity.
            HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
            if (hit.getType() != HitResult.Type.MISS) {
                onHit(hit);
                // Hits that end in impact discard the shot; returning here stops it moving through
                // the target.
                if (isRemoved()) return;
            }
        } else {
            spawnTrail(getDeltaMovement());
        }

        Vec3 motion = getDeltaMovement();
        // Both sides move by the same velocity so the client copy tracks the server between
        // updates.
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
        // Plasma bolts fizzle out in water with a small impact effect.
        if (this.isInWaterOrBubble() && getKind() == ProjectileKind.PLASMA_BOLT && !level().isClientSide) {
            WeaponEffects.effect(level(), position(), getKind().color, EffectPayload.IMPACT, 0.45f);
            discard();
        }
    }

    /**
     * Blends velocity toward the target then restores the old speed: with strength 0.25, v =
     * (1,0,0) and desired (0,1,0), v becomes (0.75,0.25,0), normalized to about (0.95,0.32,0).
     */
    private void steer() {
        if (homingStrength <= 0f) return;
        Entity target = homingTarget >= 0 ? level().getEntity(homingTarget) : null;
        // A lost target is replaced only every fifth tick, limiting the area search.
        if ((target == null || !target.isAlive()) && autoAcquire && age % 5 == 0) {
            target = acquireTarget();
            homingTarget = target == null ? -1 : target.getId();
        }
        if (target == null || !target.isAlive()) return;
        Vec3 v = getDeltaMovement();
        double speed = v.length();
        Vec3 desired = target.getBoundingBox().getCenter().subtract(position()).normalize().scale(speed);
        Vec3 steered = v.add(desired.subtract(v).scale(homingStrength));
        setDeltaMovement(steered.normalize().scale(speed));
    }

    /**
     * Searches 18 blocks around the shot, keeping living entities whose direction has a dot
     * product above 0.4 with the flight direction, which is roughly a 66-degree half-angle cone
     * ahead.
     */
    @Nullable private LivingEntity acquireTarget() {
        Vec3 dir = getDeltaMovement().normalize();
        List<LivingEntity> list = level().getEntitiesOfClass(LivingEntity.class,
                getBoundingBox().inflate(18),
                e -> e != getOwner() && e.isAlive() && isValidTarget(e) &&
                        e.getBoundingBox().getCenter().subtract(position()).normalize()
                                .dot(dir) > 0.4);
        // Hostiles win unless far off: a non-Enemy at 10 blocks scores 100+1000 = 1100, a hostile
        // at 20 blocks scores 400.
        return list.stream().min(Comparator.comparingDouble(e -> (e instanceof Enemy ? 0 : 1000)
                + e.distanceToSqr(this))).orElse(null);
    }

    /**
     * Armor stands and pets whose owner is this shot's owner are excluded before DamageSystem
     * decides the rest.
     */
    private boolean isValidTarget(LivingEntity e) {
        if (e instanceof ArmorStand) return false;
        if (e instanceof OwnableEntity ownable && ownable.getOwner() == getOwner()) return false;
        return DamageSystem.canDamage(getOwner(), e);
    }

    /**
     * Hits the three nearest valid living entities within 7 blocks for max(3, 10% of area damage)
     * each, so aoe 40 gives 4 per zap; each zap tries recover, but the flag allows one refund.
     */
    private void bfgZap() {
        DamageSource source = DamageSystem.source(level(), OAWDamageTypes.ARC, this, getOwner());
        float zap = Math.max(3f, aoeDamage * 0.1f);
        level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(7),
                e -> e != getOwner() && e.isAlive() && isValidTarget(e))
                .stream().sorted(Comparator.comparingDouble(e -> e.distanceToSqr(this)))
                .limit(3).forEach(e -> {
                    DamageSystem.hurt(e, source, zap, getOwner());
                    WeaponEffects.beam(level(), position(), e.getBoundingBox().getCenter(),
                            ProjectileKind.BFG_ORB.color, BeamPayload.ARC);
                    recover();
                });
        // Zaps only run on ticks divisible by 4, so this sound comes with every other zap.
        if (age % 8 == 0)
            WeaponEffects.play(level(), position(), "entity.lightning_bolt.impact", 0.5f, 1.8f);
    }

    /**
     * Client-only trail; speed 2 per tick gives ceil(2/0.24) = 9 motes without shaders,
     * ceil(2/0.65) = 4 with them, capped at 16 and 4.
     */
    private void spawnTrail(Vec3 motion) {
        ProjectileKind kind = getKind();
        float scale = kind.particleScale;
        boolean shaders = FxFlags.shadersActive;
        int steps = Math.min(shaders ? 4 : 16,
                Math.max(1, (int) Math.ceil(motion.length() / (shaders ? 0.65 : 0.24))));
        // Core motes spread along the path travelled this tick; fewer and smaller with shaders active.
        EnergyParticleOptions core = EnergyParticleOptions.mote(
                kind.color, scale * (shaders ? 0.095f : 0.17f));
        for (int i = 0; i < steps; i++) {
            // Spaces motes back along the path covered this tick so fast shots leave a continuous
            // line.
            Vec3 p = position().subtract(motion.scale((double) i / steps));
            level().addParticle(core, p.x, p.y, p.z, 0.0, 0.0, 0.0);
        }
        // The orbiting accent and ring are drawn only on even ticks.
        if (tickCount % 2 != 0) return;

        Vec3 dir = motion.normalize();
        // Crossing with X instead of Y when the path is near vertical avoids a zero-length cross
        // product.
        Vec3 side = dir.cross(Math.abs(dir.y) > 0.95 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 up = dir.cross(side);
        // The accent orbits 0.65 radians per tick, tracing a helix around the path.
        double angle = tickCount * 0.65;
        Vec3 radial = side.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
        boolean heavy = kind == ProjectileKind.ANTIMATTER_ORB || kind == ProjectileKind.BFG_ORB;
        Vec3 p = position().add(radial.scale(scale * (heavy ? 0.27 : 0.12)));
        // Accent drifts outward from the path and slightly backward against travel.
        Vec3 v = radial.scale(heavy ? 0.11 : 0.05).subtract(dir.scale(0.06));
        EnergyParticleOptions accent = switch (kind) {
            case PLASMA_BOLT -> EnergyParticleOptions.mote(kind.color, 0.16f);
            case CRYO_SHARD -> EnergyParticleOptions.spark(0xBDEFFF, 0.11f);
            case ANTIMATTER_ORB -> EnergyParticleOptions.spark(0xFFD26C, 0.20f);
            case BFG_ORB -> EnergyParticleOptions.spark(0xB6FF89, 0.22f);
            default -> EnergyParticleOptions.spark(kind.color, scale * 0.13f);
        };
        level().addParticle(accent, p.x, p.y, p.z, v.x, v.y, v.z);
        // The ring is given the travel direction in place of a velocity.
        if (heavy && tickCount % 4 == 0)
            level().addParticle(EnergyParticleOptions.ring(kind.color, scale * 0.63f),
                    p.x, p.y, p.z, dir.x, dir.y, dir.z);
    }

    /**
     * Switch expression with no default, so each ProjectileKind needs its own case here.
     */
    private ResourceKey<DamageType> damageType() {
        return switch (getKind()) {
            case PLASMA_BOLT -> OAWDamageTypes.PLASMA;
            case CRYO_SHARD -> OAWDamageTypes.CRYO;
            case ANTIMATTER_ORB, BFG_ORB -> OAWDamageTypes.ANTIMATTER;
            case GAUSS_SLUG, SMART_ROUND, MICRO_MISSILE -> OAWDamageTypes.KINETIC;
        };
    }

    /**
     * Shots pass through their owner, can only hit other energy projectiles that are interceptable
     * and owned by someone else, and otherwise hit only living entities or SpatialSphereEntity.
     */
    @Override
    protected boolean canHitEntity(Entity target) {
        if (target == getOwner()) return false;
        if (target instanceof EnergyProjectile other)
            return other.isInterceptable() && other.getOwner() != getOwner();
        return super.canHitEntity(target)
                && (target instanceof LivingEntity || target instanceof SpatialSphereEntity);
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        super.onHitEntity(result);
        Entity target = result.getEntity();
        // Interception: the hurt call detonates the missile, then this shot impacts at the same
        // point.
        if (target instanceof EnergyProjectile missile) {
            missile.hurt(damageSources().generic(), 1.0f);
            impact(result.getLocation(), null);
            return;
        }

        DamageSource source = DamageSystem.source(level(), damageType(), this, getOwner());
        boolean hurt = DamageSystem.hurt(target, source, damage, getOwner());
        if (hurt)
            recover();
        if (hurt && getKind() == ProjectileKind.GAUSS_SLUG) {
            // Knockback scales with this slug's share of the configured Gauss damage, clamped to
            // 0.15..1; damage 12 against 24 gives 0.5, so strength 0.20.
            double share = Math.max(0.15, Math.min(1.0,
                    this.damage / OAWConfig.d(OAWConfig.GAUSS_RIFLE.damage)));
            DamageSystem.extraKnockback(target, getDeltaMovement(), 0.40 * share, 0.15);
        }
        if (hurt && igniteTicks > 0)
            target.setRemainingFireTicks(Math.max(target.getRemainingFireTicks(), igniteTicks));
        // Fire is cleared before the cryo effect so freezing does not coexist with burning.
        if (hurt && freezeTicks > 0 && target instanceof LivingEntity living) {
            target.clearFire();
            ConversionEffects.cryoHit(living);
        }

        impact(result.getLocation(), target);
    }

    /**
     * If the owner is not a server player holding the matching weapon, the flag stays false, so a
     * later hit or zap can still refund.
     */
    private void recover() {
        if (recovered || recoveryEnergy <= 0 || recoveryItem == null)
            return;
        if (!(getOwner() instanceof ServerPlayer player)) return;
        ItemStack held = player.getMainHandItem();
        if (held.is(recoveryItem) && held.getItem() instanceof WeaponItem weapon) {
            // Energy is added to the held stack, bounded by that weapon's capacity.
            EnergySystem.insert(held, recoveryEnergy, weapon.stats(held).energyCapacity());
            recovered = true;
        }
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        super.onHitBlock(result);
        // Terrain changes are skipped for protected shots, but impact effects still follow.
        if (!TerrainPolicy.protectedShot(this) && level() instanceof ServerLevel server) {
            if (getKind() == ProjectileKind.GAUSS_SLUG || getKind() == ProjectileKind.SMART_ROUND)
                ProjectileTerrain.hit(server, result.getBlockPos(), getOwner(), false, getKind().color);
            if (getKind() == ProjectileKind.PLASMA_BOLT) ProjectileTerrain.ignite(server, result, getOwner());
        }
        impact(result.getLocation(), null);
    }

    /**
     * The removed check stops a second impact, for example when hurt reaches a missile already
     * detonated.
     */
    private void impact(Vec3 pos, @Nullable Entity directTarget) {
        if (isRemoved()) return;
        switch (getKind()) {
            case PLASMA_BOLT -> {
                WeaponEffects.effect(level(), pos, getKind().color, EffectPayload.IMPACT, 1f);
                WeaponEffects.play(level(), pos, "block.fire.extinguish", 0.4f, 1.6f);
            }
            case CRYO_SHARD -> {
                WeaponEffects.effect(level(), pos, getKind().color, EffectPayload.CRYO, 1f);
                WeaponEffects.play(level(), pos, "block.glass.break", 0.4f, 1.8f);
                WeaponEffects.play(level(), pos, "entity.player.hurt_freeze", 0.5f, 1.4f);
            }
            case ANTIMATTER_ORB, BFG_ORB -> detonate(pos, directTarget);
            case GAUSS_SLUG, SMART_ROUND -> {
                WeaponEffects.effect(level(), pos, getKind().color, EffectPayload.IMPACT, 0.6f);
                DeferredHolder<SoundEvent, SoundEvent> sound = getKind() == ProjectileKind.GAUSS_SLUG
                        ? OAWSounds.GAUSS_IMPACT : OAWSounds.SMART_IMPACT;
                WeaponEffects.play(level(), pos, sound.get(), getKind() == ProjectileKind.GAUSS_SLUG ? 0.62f : 0.54f, 1f);
            }
            case MICRO_MISSILE -> {
                DamageSource source = DamageSystem.source(level(), OAWDamageTypes.KINETIC, this, getOwner());
                // The direct target is passed so areaDamage can treat the already-hit entity
                // differently.
                DamageSystem.areaDamage(level(), pos, aoeDamage, aoeRadius, source, getOwner(), directTarget);
                WeaponEffects.effect(level(), pos, getKind().color, EffectPayload.EXPLOSION, Math.max(1f, aoeRadius));
                WeaponEffects.play(level(), pos, "entity.generic.explode", 0.8f, 1.6f);
            }
        }
        // Each kind ends here, so any call to impact removes the shot.
        discard();
    }

    private void detonate(Vec3 pos, @Nullable Entity directTarget) {
        DamageSource source = DamageSystem.source(level(), OAWDamageTypes.ANTIMATTER, this, getOwner());
        DamageSystem.areaDamage(level(), pos, aoeDamage, aoeRadius, source, getOwner(), directTarget);
        WeaponEffects.effect(level(), pos, getKind().color, EffectPayload.ANTIMATTER_BURST, aoeRadius);
        WeaponEffects.play(level(), pos, OAWSounds.ANTIMATTER_IMPACT.get(), 3.0f, 1.0f);
        // The box search is narrowed to a true sphere by the squared-distance check before
        // igniting.
        if (getKind() == ProjectileKind.BFG_ORB && level() instanceof ServerLevel server)
            for (LivingEntity living : server.getEntitiesOfClass(LivingEntity.class,
                    new AABB(pos, pos).inflate(aoeRadius)))
                if (living.distanceToSqr(pos) <= aoeRadius * aoeRadius)
                    ConversionEffects.ignite(living, getOwner());
        if (!TerrainPolicy.protectedShot(this) && TerrainEffects.enabled() && level() instanceof ServerLevel server) {
            // BFG orbs carve 60% of the configured crater radius and also spread fire over their
            // area radius.
            double crater = OAWConfig.d(OAWConfig.ANTIMATTER_CRATER_RADIUS)
                    * (getKind() == ProjectileKind.BFG_ORB ? 0.6 : 1.0);
            boolean smelt = OAWConfig.b(OAWConfig.ANTIMATTER_SMELT_RIM);
            TerrainEffects.antimatterCrater(server, pos, crater, getOwner(),
                    smelt, getKind().color, getKind() == ProjectileKind.BFG_ORB);
            if (getKind() == ProjectileKind.BFG_ORB)
                ProjectileTerrain.bfgFire(server, BlockPos.containing(pos), aoeRadius, getOwner());
        }
    }

    /**
     * Splits into four children at 90-degree steps around the flight axis, each tilted by
     * atan(0.24), about 13.5 degrees, keeping at least speed 0.2.
     */
    private void splitCluster() {
        Vec3 forward = getDeltaMovement().normalize();
        Vec3 right = forward.cross(Math.abs(forward.y) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0)).normalize();
        Vec3 up = forward.cross(right).normalize();
        double speed = Math.max(0.2, getDeltaMovement().length());
        for (int i = 0; i < 4; i++) {
            double angle = (Math.PI * 0.5) * i;
            Vec3 offset = right.scale(Math.cos(angle)).add(up.scale(Math.sin(angle)));
            Vec3 velocity = forward.add(offset.scale(0.24)).normalize().scale(speed);
            // Children get 55% damage, 30% area damage and 55% radius; cluster stays false on
            // them, so they do not split again.
            EnergyProjectile child = create(level(), getOwner(), getKind(),
                    position().add(offset.scale(0.28)), velocity, damage * 0.55f)
                    .withAreaDamage(aoeDamage * 0.30f, aoeRadius * 0.55f);
            // Copies the parent's terrain protection status to the child, so onHitBlock and
            // detonate treat its terrain the same way.
            TerrainPolicy.inherit(this, child);
            // Overrides the lifetime create chose so children expire when the parent would have:
            // maxAge 60 at age 20 leaves 40.
            child.maxAge = Math.max(2, maxAge - age);
            level().addFreshEntity(child);
        }
        WeaponEffects.effect(level(), position(), getKind().color, EffectPayload.SHOCKWAVE, 1.2f);
        discard();
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        setKind(ProjectileKind.byId(tag.getInt("Kind")));
        damage = tag.getFloat("Damage");
        aoeDamage = tag.getFloat("AoeDamage");
        aoeRadius = tag.getFloat("AoeRadius");
        igniteTicks = tag.getInt("Ignite");
        freezeTicks = tag.getInt("Freeze");
        cluster = tag.getBoolean("Cluster");
        homingStrength = tag.getFloat("Homing");
        autoAcquire = tag.getBoolean("AutoAcquire");
        age = tag.getInt("Age");
        // Tags without MaxAge fall back to the field default of 100.
        maxAge = tag.contains("MaxAge") ? tag.getInt("MaxAge") : 100;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putInt("Kind", getKind().ordinal());
        tag.putFloat("Damage", damage);
        tag.putFloat("AoeDamage", aoeDamage);
        tag.putFloat("AoeRadius", aoeRadius);
        tag.putInt("Ignite", igniteTicks);
        tag.putInt("Freeze", freezeTicks);
        tag.putBoolean("Cluster", cluster);
        tag.putFloat("Homing", homingStrength);
        tag.putBoolean("AutoAcquire", autoAcquire);
        tag.putInt("Age", age);
        tag.putInt("MaxAge", maxAge);
    }

    @Override
    public boolean shouldRenderAtSqrDistance(double distance) {
        // 16384 is 128 squared, so the shot is drawn out to 128 blocks.
        return distance < 16384;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Keeps the shot from being culled until its box is 3 blocks beyond the view.
        return getBoundingBox().inflate(3.0);
    }
}
