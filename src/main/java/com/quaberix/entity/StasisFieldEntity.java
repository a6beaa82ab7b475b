/*
 * Server ticks keep a sphere around the field in a held state, while the client only spawns
 * particle motes. Each server tick gathers entities within the radius, skipping other fields and
 * the owner, then treats each one by kind: projectiles, living entities, or anything else. A
 * projectile's launch velocity is stored in its persistent data under SAVED, and the slowed set
 * remembers last tick's projectiles. Comparing that set with this tick's set releases projectiles
 * that have left, and expiry releases all of them before the field is discarded.
 */
package com.quaberix.entity;

import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWEntities;
import com.quaberix.util.WeaponEffects;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Stasis Field — a fixed spherical zone that holds everything caught inside it except its owner:
 * projectiles drift at a twentieth of their launch velocity, living targets have their motion
 * crushed and get heavy slowness and mining fatigue, and any other entity is slowed down.
 * Projectiles get their saved velocity back when they leave the field or it expires.
 */
public class StasisFieldEntity extends Entity {
    /**
     * Synced so the client can scatter particles over the real radius; defineSynchedData sets it
     * to 4.0 until create or a load replaces it.
     */
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(StasisFieldEntity.class, EntityDataSerializers.FLOAT);

    private static final String SAVED = "oaw_stasis_v";
    /**
     * Compared against tickCount, so the default of 120 ticks is six seconds at 20 ticks per
     * second.
     */
    private int lifetime = 120;
    @Nullable
    private UUID ownerId;
    /** Projectiles held last tick, so they can be released once they leave. */
    private final Set<Entity> slowed = new HashSet<>();

    public StasisFieldEntity(EntityType<? extends StasisFieldEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Only builds and positions the field; the caller still has to add it to the level.
     */
    public static StasisFieldEntity create(Level level, @Nullable Player owner, Vec3 pos, float radius, int lifetime) {
        StasisFieldEntity e = new StasisFieldEntity(OAWEntities.STASIS_FIELD.get(), level);
        e.setPos(pos.x, pos.y, pos.z);
        e.entityData.set(RADIUS, radius);
        e.lifetime = lifetime;
        e.ownerId = owner == null ? null : owner.getUUID();
        return e;
    }

    public float getRadius() {
        return this.entityData.get(RADIUS);
    }

    public int getLifetime() {
        return this.lifetime;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RADIUS, 4.0f);
    }

    @Override
    public void tick() {
        super.tick();
        if (this.level().isClientSide) {
            // Roughly every other tick, one mote lands in a cube of side 2r, not a sphere; with r
            // = 4 each offset falls in [-4, 4).
            if (this.random.nextInt(2) == 0) {
                double r = getRadius();
                Vec3 p = this.position().add((this.random.nextDouble() - 0.5) * r * 2, (this.random.nextDouble() - 0.5) * r * 2,
                        (this.random.nextDouble() - 0.5) * r * 2);
                this.level().addParticle(EnergyParticleOptions.mote(0x7FE8FF, 0.13f), p.x, p.y, p.z, 0, 0, 0);
            }
            return;
        }

        // Held projectiles are restored first, or they would keep crawling at 5% after the field
        // is gone.
        if (this.tickCount >= this.lifetime) {
            this.slowed.forEach(StasisFieldEntity::restore);
            discard();
            return;
        }

        float radius = getRadius();
        Vec3 c = this.position();
        Set<Entity> inside = new HashSet<>();
        // The inflated box is a cube, and the predicate cuts it down to a sphere measured from
        // each entity's position.
        for (Entity e : this.level().getEntities(this,
                new AABB(c, c).inflate(radius),
                e -> e.position().distanceTo(c) <= radius)) {
            if (e instanceof StasisFieldEntity) continue;
            if (this.ownerId != null && e.getUUID().equals(this.ownerId)) continue;

            if (e instanceof Projectile) {
                // Recorded once only, because this tick's delta is already scaled: reading it
                // again would compound the speed, 1.0 to 0.05 to 0.0025.
                if (!e.getPersistentData().contains(SAVED)) {
                    Vec3 v = e.getDeltaMovement();
                    CompoundTag t = new CompoundTag();
                    t.putDouble("x", v.x);
                    t.putDouble("y", v.y);
                    t.putDouble("z", v.z);
                    e.getPersistentData().put(SAVED, t);
                }
                CompoundTag t = e.getPersistentData().getCompound(SAVED);
                // Not frozen in place: the projectile keeps drifting at 5% of its launch velocity.
                e.setDeltaMovement(new Vec3(t.getDouble("x"), t.getDouble("y"), t.getDouble("z")).scale(0.05D));
                inside.add(e);
            } else if (e instanceof LivingEntity living) {
                // Velocity crushed every tick, Slowness VII + Mining Fatigue IV,
                // and fall distance reset while it holds.
                living.setDeltaMovement(living.getDeltaMovement().scale(0.1D));
                // The 10-tick effects are renewed each tick, so they wear off about half a second
                // after the target leaves.
                living.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 10, 6, false, false));
                living.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, 10, 3, false, false));
                // Flags the changed velocity to be sent to the client, so the player's own
                // movement is held too.
                living.hurtMarked = true;
                living.fallDistance = 0;
            } else {
                // Multiplying by 0.1 each tick means motion decays geometrically while the entity
                // stays inside.
                e.setDeltaMovement(e.getDeltaMovement().scale(0.1D));
            }
        }

        // Release whatever slipped out of the field since last tick
        for (Entity e : this.slowed) {
            // This has to run before slowed is replaced, since it is the only place that sees last
            // tick's set.
            if (!inside.contains(e)) restore(e);
        }
        this.slowed.clear();
        this.slowed.addAll(inside);

        // tickCount is already incremented by super.tick, so the first chime plays at tick 30.
        if (this.tickCount % 30 == 0) {
            WeaponEffects.play(this.level(), c, "block.amethyst_block.chime", 0.8f, 0.5f);
        }
    }

    private static void restore(Entity e) {
        // A dead projectile or one already restored, for example by an overlapping field, is left
        // alone.
        if (!e.isAlive() || !e.getPersistentData().contains(SAVED)) return;
        CompoundTag t = e.getPersistentData().getCompound(SAVED);
        e.setDeltaMovement(t.getDouble("x"), t.getDouble("y"), t.getDouble("z"));
        e.getPersistentData().remove(SAVED);
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.entityData.set(RADIUS, tag.getFloat("Radius"));
        this.lifetime = tag.getInt("Lifetime");
        // Restoring tickCount lets a reloaded field run out its remaining lifetime instead of
        // starting over.
        this.tickCount = tag.getInt("Age");
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Radius", getRadius());
        tag.putInt("Lifetime", this.lifetime);
        tag.putInt("Age", this.tickCount);
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Widened by the radius so the field isn't culled while its area is on screen.
        return getBoundingBox().inflate(getRadius() + 1.0f);
    }

}
