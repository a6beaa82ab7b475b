/*
 * Runs a temporary gravity well that exists for a set number of ticks. On the server, each tick
 * pulls nearby living entities, dropped items and falling blocks toward its position and damages
 * living ones close to the core. It also tears terrain blocks loose into gravity-free falling
 * blocks, which orbit it through the shared debris id list. When tickCount reaches lifetime,
 * collapse flings that debris outward, deals area damage, knocks entities back and discards the
 * entity. On the client it only spawns particles, sized by the synced radius.
 */
package com.quaberix.entity;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEntities;
import com.quaberix.util.FxFlags;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.TerrainPolicy;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.system.DamageSystem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A temporary gravity well. It pulls nearby entities toward its core, damages
 * living entities close to it, rips loose terrain into orbiting debris and,
 * when its lifetime runs out, collapses into a radial blast.
 */
public class GravityAnomalyEntity extends Entity {
    // Synced so the client can size the particle swirl.
    private static final EntityDataAccessor<Float> RADIUS =
            SynchedEntityData.defineId(GravityAnomalyEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Tint for the swirl particles, the first collapse ring and the collapse effect payload.
     */
    private static final int COLOR = 0x8A3CFF;

    /**
     * Measured in ticks; tick collapses the well on the first tick where tickCount >= lifetime.
     */
    private int lifetime = 100;
    /**
     * Velocity added per tick at the core; the falloff in tick scales it down to 40% at the
     * field's edge.
     */
    private float pullStrength = 0.2F;
    /**
     * Half of this value is dealt every 10 ticks, so the full amount lands every 20 ticks; 2.0
     * gives 1.0 damage twice per second.
     */
    private float damagePerSecond = 2.0F;
    private float collapseDamage = 10.0F;
    /**
     * Sizes the collapse damage, the knockback box and both collapse rings (1.4x and 1.8x).
     */
    private float collapseRadius = 6.0F;

    /**
     * Stored as a UUID and resolved to an entity each time it is needed, so the owner can go
     * offline and return.
     */
    @Nullable
    private UUID ownerId;

    /**
     * Entity ids of ripped blocks; these are excluded from the pull so only tickDebris steers
     * them, and dead ones are pruned each tick.
     */
    private final List<Integer> debris = new ArrayList<>();
    /**
     * Total blocks ripped so far, capped by GRAVITY_ANOMALY_BLOCKS; it is not decremented when
     * debris is pruned.
     */
    private int ripped;

    public GravityAnomalyEntity(EntityType<? extends GravityAnomalyEntity> type, Level level) {
        super(type, level);
        // The well does not collide with blocks.
        this.noPhysics = true;
    }

    public static GravityAnomalyEntity create(Level level, @Nullable Entity owner, Vec3 pos,
                                              int lifetime, float radius, float pull,
                                              float damagePerSecond, float collapseDamage,
                                              float collapseRadius) {
        GravityAnomalyEntity e = new GravityAnomalyEntity(OAWEntities.GRAVITY_ANOMALY.get(), level);
        e.setPos(pos.x, pos.y, pos.z);
        e.lifetime = lifetime;
        // Written into synched data rather than a field so clients receive the radius for their
        // particles.
        e.entityData.set(RADIUS, radius);
        e.pullStrength = pull;
        e.damagePerSecond = damagePerSecond;
        e.collapseDamage = collapseDamage;
        e.collapseRadius = collapseRadius;
        e.ownerId = owner == null ? null : owner.getUUID();
        TerrainPolicy.capture(e, owner);
        return e;
    }

    public float getRadius() {
        return entityData.get(RADIUS);
    }

    /** Resolves the owning player (null on the client or when the player is not online). */
    @Nullable
    private Entity owner() {
        // getPlayerByUUID only finds players, so a non-player owner resolves to null.
        if (ownerId == null || level().isClientSide) return null;
        return level().getPlayerByUUID(ownerId);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // Default radius until create or a loaded save overwrites it.
        builder.define(RADIUS, 8.0F);
    }

    @Override
    public void tick() {
        super.tick();
        float radius = getRadius();
        Vec3 core = position();

        if (level().isClientSide) {
            // Swirling accretion disc; fewer motes while shaders are active.
            int count = FxFlags.shadersActive ? 2 : 6;
            for (int i = 0; i < count; i++) {
                double ang = random.nextDouble() * Math.PI * 2;
                // Motes start between 30% and 100% of the radius out, within ±30% of the radius
                // vertically.
                double dist = radius * (0.3 + random.nextDouble() * 0.7);
                double y = (random.nextDouble() - 0.5) * radius * 0.6;
                Vec3 p = core.add(Math.cos(ang) * dist, y, Math.sin(ang) * dist);
                // Each mote's velocity is 8% of its offset from the core, aimed back at the core.
                Vec3 v = core.subtract(p).scale(0.08); // spiral inward
                level().addParticle(
                        EnergyParticleOptions.mote(COLOR, 0.18F),
                        p.x, p.y, p.z, v.x, v.y, v.z);
            }
            // Core glow, skipped while shaders are active.
            if (!FxFlags.shadersActive) {
                level().addParticle(
                        EnergyParticleOptions.mote(COLOR, 0.52F),
                        core.x, core.y, core.z, 0, 0, 0);
            }
            return;
        }

        // Checked before any pull or damage, so the collapse tick does nothing else.
        if (tickCount >= lifetime) {
            collapse();
            return;
        }

        Entity owner = owner();
        // Rebuilt every tick because the resolved owner can change between ticks.
        DamageSource damageSource = DamageSystem.source(level(), OAWDamageTypes.GRAVITY, this, owner);

        ripTerrain(owner, core, radius);
        tickDebris(core);

        // The box is a cube; the distance check below trims it to a sphere.
        AABB area = new AABB(core, core).inflate(radius);
        for (Entity e : level().getEntities(this, area, e ->
                (e instanceof LivingEntity || e instanceof ItemEntity
                        || e instanceof FallingBlockEntity)
                && !debris.contains(e.getId()))) {
            if (e.isSpectator()) continue;
            if (e instanceof Player p && p.getAbilities().flying) continue;
            // Never the owner.
            if (e == owner) continue;
            if (e instanceof LivingEntity && !DamageSystem.canDamage(owner, e)) continue;

            // Measured from the middle of each entity's bounding box, not its feet.
            Vec3 toCore = core.subtract(e.position().add(0, e.getBbHeight() / 2.0F, 0));
            double dist = toCore.length();
            // Near-zero distances are skipped because normalize would have no direction to work
            // with.
            if (dist > radius || dist < 0.001) continue;

            // Pull falls off with distance but stays noticeable across the whole field.
            double strength = pullStrength * (1.0 - (dist / radius) * 0.6);
            Vec3 pull = toCore.normalize().scale(strength);
            // Damping the old velocity by 0.85 before adding the pull keeps speed bounded, near
            // strength / 0.15 if nothing else acts.
            e.setDeltaMovement(e.getDeltaMovement().scale(0.85).add(pull));
            // Flags the new velocity for sync to clients; resetting fall distance prevents fall
            // damage after release.
            e.hurtMarked = true;
            e.fallDistance = 0;

            // Only living entities within 3 blocks of the core take damage, and only every 10th
            // tick.
            if (dist < 3.0 && tickCount % 10 == 0 && e instanceof LivingEntity) {
                DamageSystem.hurt(e, damageSource, damagePerSecond * 0.5F, owner);
            }
        }

        if (tickCount % 20 == 0) {
            // Low ambient rumble.
            WeaponEffects.play(level(), core, "block.portal.ambient",
                    0.6F, 1.6F);
        }
    }

    private void ripTerrain(@Nullable Entity owner, Vec3 core, float radius) {
        // Gated by the terrain policy, a server level, the terrain-effects setting, the block cap,
        // a 6-tick warm-up and a once-every-3-ticks cadence.
        if (TerrainPolicy.protectedShot(this)) return;
        if (!(level() instanceof ServerLevel server) || !TerrainEffects.enabled()) return;
        int max = OAWConfig.i(OAWConfig.GRAVITY_ANOMALY_BLOCKS);
        if (ripped >= max || tickCount < 6 || tickCount % 3 != 0) return;

        double hardness = OAWConfig.d(OAWConfig.GRAVITY_MAX_HARDNESS);
        // Reach grows 0.08 per tick from 3 up to 75% of the radius; with radius 8 it caps at 6,
        // first reached at tick 38.
        double reach = Math.min(radius * 0.75, 3.0 + tickCount * 0.08);
        List<BlockPos> list = TerrainEffects.candidates(server, owner, core, reach, hardness, null, 0.0);
        // Rips 1 to 3 blocks, or fewer when there are fewer candidates; an empty list gives 0, so
        // list.get is never reached.
        int count = Math.min(list.size(), 1 + random.nextInt(3));

        for (int i = 0; i < count && ripped < max; i++) {
            // Picks only among the first 12 candidates.
            BlockPos pos = list.get(random.nextInt(Math.min(list.size(), 12)));
            BlockState state = server.getBlockState(pos);
            // Launch velocity is a quarter block toward the core plus 0.25 upward.
            Vec3 toCore = core.subtract(Vec3.atCenterOf(pos)).normalize().scale(0.25).add(0, 0.25, 0);
            FallingBlockEntity block = TerrainEffects.rip(server, pos, state, toCore, 1.5F);
            // A failed rip is neither tracked nor counted toward the cap.
            if (block == null) continue;
            // Without gravity, the block moves only under tickDebris.
            block.setNoGravity(true);
            debris.add(block.getId());
            ripped++;
        }
    }

    private void tickDebris(Vec3 core) {
        Iterator<Integer> it = debris.iterator();
        while (it.hasNext()) {
            Entity e = level().getEntity(it.next());
            if (!(e instanceof FallingBlockEntity block) || !block.isAlive()) {
                it.remove();
                continue;
            }
            block.time = 1; // hovering debris should not "age" into vanilla block loss
            Vec3 to = core.subtract(block.position().add(0, 0.5, 0));
            // Clamped to 0.3 so the radial unit vector does not blow up near the core.
            double dist = Math.max(0.3, to.length());
            Vec3 radial = to.scale(1.0 / dist);
            // A horizontal perpendicular to the radial direction, so all debris circles the same
            // way.
            Vec3 tangent = new Vec3(-radial.z, 0, radial.x);
            // Orbit radius depends on id % 5, from 1.6 to 3.0; id 12 gives 1.6 + 2 * 0.35 = 2.3.
            double orbit = 1.6 + (block.getId() % 5) * 0.35;
            // Acts as a spring toward the orbit radius: blocks inside it get a negative radial
            // term and drift outward. A small sine bob keeps them from sitting flat.
            Vec3 v = block.getDeltaMovement()
                    .scale(0.82)
                    .add(radial.scale((dist - orbit) * 0.09))
                    .add(tangent.scale(0.16))
                    .add(0, Math.sin((tickCount + block.getId()) * 0.2) * 0.01, 0);
            block.setDeltaMovement(v);
            block.hurtMarked = true;
        }
    }

    private void collapse() {
        Vec3 core = position();
        for (int id : debris) {
            if (!(level().getEntity(id) instanceof FallingBlockEntity block) || !block.isAlive()) continue;
            block.setNoGravity(false);
            Vec3 away = block.position().subtract(core);
            // A block sitting on the core gets a random horizontal direction, since a zero vector
            // has none.
            if (away.lengthSqr() < 1.0E-4) {
                away = new Vec3(random.nextDouble() - 0.5, 0, random.nextDouble() - 0.5);
            }
            double speed = 0.7 + random.nextDouble() * 0.8;
            // Outward speed is 0.7 to 1.5, with 0.45 to 0.95 added upward.
            block.setDeltaMovement(away.normalize().scale(speed).add(0, 0.45 + random.nextDouble() * 0.5, 0));
            // Restores gravity and lets the flung blocks hurt entities they land on.
            block.setHurtsEntities(3.0F, 40);
            block.hurtMarked = true;
        }
        // Cleared once every block is launched, so no id is handled twice.
        debris.clear();
        Entity owner = owner();
        DamageSource damageSource = DamageSystem.source(level(), OAWDamageTypes.GRAVITY, this, owner);
        DamageSystem.areaDamage(level(), core, collapseDamage, collapseRadius, damageSource, owner, owner);
        // Knock living entities outward from the core.
        for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class,
                new AABB(core, core).inflate(collapseRadius))) {
            if (e == owner) continue;
            Vec3 away = e.position().subtract(core);
            // An entity exactly on the core is pushed straight up.
            if (away.lengthSqr() < 1.0E-4) away = new Vec3(0, 1, 0);
            // Knockback is added to existing velocity: 1.2 outward plus 0.4 up.
            e.setDeltaMovement(e.getDeltaMovement().add(away.normalize().scale(1.2).add(0, 0.4, 0)));
            e.hurtMarked = true;
        }
        WeaponEffects.ring(level(), core, Vec3.ZERO, COLOR, collapseRadius * 1.4F);
        WeaponEffects.ring(level(), core, new Vec3(0, 1, 0), 0xB06BFF, collapseRadius * 1.8F);
        WeaponEffects.effect(level(), core, COLOR, EffectPayload.COLLAPSE, collapseRadius);
        WeaponEffects.play(level(), core, "entity.warden.sonic_boom", 2.0F, 0.6F);
        // Comes last because every effect above reads this entity's level and position.
        discard();
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    public boolean isNoGravity() {
        // Hovering in place; the pull handles everything.
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Keys missing from the tag read as 0; the owner is restored only if it was saved.
        lifetime = tag.getInt("Lifetime");
        entityData.set(RADIUS, tag.getFloat("Radius"));
        pullStrength = tag.getFloat("Pull");
        damagePerSecond = tag.getFloat("Dps");
        collapseDamage = tag.getFloat("CollapseDamage");
        collapseRadius = tag.getFloat("CollapseRadius");
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Lifetime", lifetime);
        tag.putFloat("Radius", getRadius());
        tag.putFloat("Pull", pullStrength);
        tag.putFloat("Dps", damagePerSecond);
        tag.putFloat("CollapseDamage", collapseDamage);
        tag.putFloat("CollapseRadius", collapseRadius);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
    }
}
