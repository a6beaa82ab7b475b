/*
 * Runs a server-ticked entity that, two ticks after spawning, removes blocks and eligible mobs and
 * item entities within its radius and keeps them in its own lists. It puts them back when its
 * lifetime runs out or its health reaches zero. Clients only spawn particles and read the synced
 * radius, formed flag and preview tag. Absorbing, restoring and damage bookkeeping all happen on
 * the server in tick, absorb, hurt and release. Damage dealt to the ball is summed and applied to
 * each living entity it releases. captureData, stored and fromCapture move the contents elsewhere,
 * shifting each stored block by the whole-block difference between the old and new centers.
 */
package com.quaberix.entity;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEntities;
import com.quaberix.storage.SafeSphere;
import com.quaberix.util.SphereOffsets;
import com.quaberix.util.SpherePreview;
import com.quaberix.util.TerrainEffects;
import com.quaberix.util.TerrainPolicy;
import com.quaberix.util.WeaponEffects;
import com.quaberix.weapon.system.DamageSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

import org.jetbrains.annotations.Nullable;

/** A sphere that absorbs nearby blocks and entities, then puts them back when its lifetime ends or it is broken. */
public class SpatialSphereEntity extends Entity {
    /**
     * Synced absorb radius; when it changes, onSyncedDataUpdated rebuilds the bounding box so
     * clients stay in step.
     */
    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.defineId(SpatialSphereEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Synced tag built by SpherePreview from the stored blocks, carrying up to 32 entity summaries
     * under "E" that were collected in absorb.
     */
    private static final EntityDataAccessor<CompoundTag> PREVIEW = SynchedEntityData.defineId(SpatialSphereEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /**
     * Becomes true once age reaches FORM_TICKS + 2; clients then switch from inward motes to ball
     * sparks.
     */
    private static final EntityDataAccessor<Boolean> FORMED = SynchedEntityData.defineId(SpatialSphereEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Leaves out the neighbour-update flag, so absorbing notifies no neighbours; release runs
     * shape and neighbour updates itself once every block is placed.
     */
    private static final int BLOCK_FLAGS = Block.UPDATE_CLIENTS | Block.UPDATE_INVISIBLE;
    public static final int ABSORB_TICK = 2;
    public static final int FORM_TICKS = 16;
    /**
     * Only these keys are copied from a saved entity tag into its diorama entry, keeping the
     * synced preview small.
     */
    private static final String[] VISUAL_KEYS = {"Color", "variant", "Variant", "Type", "CollarColor", "Sheared", "Age", "IsBaby", "VillagerData", "ArmorItems", "HandItems", "Saddle", "Item", "Pumpkin", "Size", "MainGene", "HiddenGene", "Trusting"};
    private record StoredBlock(BlockPos pos, BlockState state) {}
    private final List<StoredBlock> blocks = new ArrayList<>();
    private final List<CompoundTag> entities = new ArrayList<>();
    /**
     * A negative value means the configured maximum block count applies; withCaptureLimit replaces
     * it.
     */
    private int blockLimit = -1;
    private int lifetime = 600;
    private int age = 0;
    /**
     * -1 means not yet set; the first accepted hit fills it from the configured ball health.
     */
    private float health = -1f;
    /**
     * Damage taken by the ball, capped at the configured ball health, and dealt to each living
     * entity on release.
     */
    private float storedDamage;
    /**
     * Guards absorb so it runs at most once, and is restored from save data so a reload does not
     * absorb a second time.
     */
    private boolean absorbed = false;
    @Nullable private UUID ownerId;
    public static final float BALL_RADIUS = 0.5f;

    public SpatialSphereEntity(EntityType<? extends SpatialSphereEntity> type, Level level) {
        super(type, level);
        noPhysics = true;
    }

    /**
     * The owner is stored only as a UUID and looked up again when needed, so an owner who is
     * offline resolves to null.
     */
    public static SpatialSphereEntity create(Level level, @Nullable Player owner, Vec3 center, float radius, int lifetime) {
        SpatialSphereEntity e = new SpatialSphereEntity(OAWEntities.SPATIAL_SPHERE.get(), level);
        e.setPos(center.x, center.y, center.z);
        e.entityData.set(RADIUS, radius);
        e.setBoundingBox(e.makeBoundingBox());
        e.lifetime = lifetime;
        e.ownerId = owner == null ? null : owner.getUUID();
        TerrainPolicy.capture(e, owner);
        return e;
    }

    /**
     * Clamps to 0..65536; 100000 becomes 65536, and 0 stops absorb from taking any block because
     * its loops require fewer blocks than the limit.
     */
    public SpatialSphereEntity withCaptureLimit(int limit) { blockLimit = Math.clamp(limit, 0, 65536); return this; }

    public float getRadius() { return entityData.get(RADIUS); }

    /** The ball has a fixed size regardless of the absorb radius. */
    public static float ballRadius(float absorbRadius) { return BALL_RADIUS; }

    public float getBallRadius() { return ballRadius(getRadius()); }

    @Override
    protected AABB makeBoundingBox() {
        // When synced data is not yet available, a half-size of 0.6 is used; otherwise the box is
        // the fixed ball size, not the absorb radius.
        float r = getEntityData() == null ? 0.6f : getBallRadius();
        Vec3 p = position();
        return new AABB(p.x - r, p.y - r, p.z - r, p.x + r, p.y + r, p.z + r);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (RADIUS.equals(key)) setBoundingBox(makeBoundingBox());
    }

    public CompoundTag getDiorama() { return entityData.get(PREVIEW); }
    public int getAge() { return age; }
    public int getLifetime() { return lifetime; }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(RADIUS, 2f);
        builder.define(FORMED, false);
        builder.define(PREVIEW, new CompoundTag());
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) {
            // The tickCount test lets a client show the formed sparks after FORM_TICKS + 2 ticks
            // even if the FORMED flag has not arrived yet.
            if (isFormed() || tickCount > FORM_TICKS + 2) {
                if (random.nextInt(4) == 0) {
                    // Sparks appear in a cube of half-size 0.4 (0.8 × the 0.5 ball radius) around
                    // the center.
                    double r = getBallRadius() * 0.8;
                    Vec3 p = position().add((random.nextDouble() - .5) * r * 2, (random.nextDouble() - .5) * r * 2, (random.nextDouble() - .5) * r * 2);
                    level().addParticle(EnergyParticleOptions.spark(0x9ab8ff, 0.09f), p.x, p.y, p.z, 0, 0.005, 0);
                }
            } else if (random.nextInt(3) == 0) {
                double r = getRadius();
                Vec3 p = position().add((random.nextDouble() - .5) * r * 2, (random.nextDouble() - .5) * r * 2, (random.nextDouble() - .5) * r * 2);
                // Motes are scattered over the whole absorb radius and drift toward the center at
                // 5% of their offset per tick.
                Vec3 v = position().subtract(p).scale(.05);
                level().addParticle(EnergyParticleOptions.mote(0x526fff, 0.17f), p.x, p.y, p.z, v.x, v.y, v.z);
            }
            return;
        }
        // Age advances only on the server: absorb at age 2, formed at 18, release once age reaches
        // lifetime.
        age++;
        // The flag is set before absorb runs, so even a failing absorb is never retried.
        if (!absorbed && age >= ABSORB_TICK) { absorbed = true; absorb((ServerLevel) level()); }
        if (age >= FORM_TICKS + 2) entityData.set(FORMED, true);
        if (age >= lifetime) release();
    }

    public boolean isFormed() { return entityData.get(FORMED); }

    /**
     * True only once the contents have been taken and the ball has formed, which matches the
     * threshold hurt uses.
     */
    public boolean canStore() { return !isRemoved() && absorbed && age >= FORM_TICKS + 2; }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // An empty SafeSphere item in the hand hands the sphere to SafeSphere.capture; anything
        // else falls through to default handling.
        return SafeSphere.empty(player.getItemInHand(hand)) ? SafeSphere.capture(this, player, hand) : super.interact(player, hand);
    }

    /**
     * The origin is saved alongside the normal data because fromCapture needs it to work out how
     * far to shift the stored block positions.
     */
    public CompoundTag captureData() {
        CompoundTag tag = new CompoundTag();
        addAdditionalSaveData(tag);
        tag.putDouble("OriginX", getX());
        tag.putDouble("OriginY", getY());
        tag.putDouble("OriginZ", getZ());
        return tag;
    }

    /**
     * The contents now live in a capture tag, so the lists are emptied and the entity is discarded
     * without release, and nothing is put back here.
     */
    public void stored() {
        blocks.clear();
        entities.clear();
        discard();
    }

    public static SpatialSphereEntity fromCapture(ServerLevel level, Player owner, CompoundTag tag, Vec3 destination) {
        Vec3 origin = new Vec3(tag.getDouble("OriginX"), tag.getDouble("OriginY"), tag.getDouble("OriginZ"));
        // Example: origin (10.5, 64.2, 3.7) gives block (10, 64, 3), destination (20.1, 70.9,
        // -1.2) gives (20, 70, -2), so delta is (10, 6, -5).
        BlockPos delta = BlockPos.containing(destination).subtract(BlockPos.containing(origin));
        SpatialSphereEntity sphere = create(level, owner, destination, tag.getFloat("Radius"), 600);
        // Reading overwrites lifetime, age and the other saved fields; the lines after it override
        // the ones that must differ for a moved sphere.
        sphere.readAdditionalSaveData(tag);
        for (int i = 0; i < sphere.blocks.size(); i++) {
            StoredBlock b = sphere.blocks.get(i);
            sphere.blocks.set(i, new StoredBlock(b.pos().offset(delta), b.state()));
        }
        // Placing the sphere at origin plus delta, e.g. (20.5, 70.2, -1.3), keeps its sub-block
        // offset so it sits in the same spot relative to the shifted blocks.
        sphere.setPos(origin.add(delta.getX(), delta.getY(), delta.getZ()));
        sphere.ownerId = owner.getUUID();
        sphere.age = FORM_TICKS + 2;
        // The remaining life is carried over with a floor of 20 ticks: Lifetime 600 and Age 550
        // give 18 + 50 = 68, while 5 remaining gives 18 + 20 = 38.
        sphere.lifetime = sphere.age + Math.max(20, tag.getInt("Lifetime") - tag.getInt("Age"));
        sphere.absorbed = true;
        sphere.entityData.set(FORMED, true);
        return sphere;
    }

    /** A renderer-only sphere built from a diorama tag. */
    public static SpatialSphereEntity preview(Level l, CompoundTag visual) {
        // Lifetime 0 is passed here; tickCount and age are then set to the formed threshold so the
        // client draws the finished ball straight away.
        SpatialSphereEntity sphere = create(l, null, Vec3.ZERO, visual.getFloat("Radius"), 0);
        sphere.entityData.set(PREVIEW, visual.getCompound("Preview"));
        sphere.entityData.set(FORMED, true);
        sphere.tickCount = FORM_TICKS + 2;
        sphere.age = FORM_TICKS + 2;
        return sphere;
    }

    private void absorb(ServerLevel level) {
        float radius = getRadius();
        Vec3 c = position();
        // With no owner online, canAbsorb skips the per-player break check.
        Player owner = ownerId == null ? null : level.getPlayerByUUID(ownerId);
        ListTag dioramaEntities = new ListTag();
        if (!TerrainPolicy.protectedShot(this) && OAWConfig.b(OAWConfig.SINGULARITY_ABSORB_BLOCKS)) {
            int max = blockLimit < 0 ? OAWConfig.i(OAWConfig.SINGULARITY_MAX_BLOCKS) : blockLimit;
            // Scans a cube rounded up from the radius, then keeps only blocks whose centers lie
            // inside the sphere: radius 2.3 scans a 7×7×7 cube with r = 3.
            int r = (int) Math.ceil(radius);
            BlockPos center = BlockPos.containing(c);
            // Scanning runs from the top layer down, and each loop stops as soon as the limit is
            // reached, so a capped capture takes upper layers first.
            for (int dy = r; dy >= -r && blocks.size() < max; dy--)
                for (int dx = -r; dx <= r && blocks.size() < max; dx++)
                    for (int dz = -r; dz <= r && blocks.size() < max; dz++) {
                        BlockPos pos = center.offset(dx, dy, dz);
                        if (Vec3.atCenterOf(pos).distanceTo(c) > radius) continue;
                        BlockState state = level.getBlockState(pos);
                        if (canAbsorb(level, owner, pos, state)) {
                            blocks.add(new StoredBlock(pos.immutable(), state));
                            level.setBlock(pos, Blocks.AIR.defaultBlockState(), BLOCK_FLAGS);
                        }
                    }
        }
        AABB box = new AABB(c, c).inflate(radius);
        // An entity counts as inside when its position is within the radius plus its own
        // bounding-box width.
        for (Entity e : level.getEntities(this, box, other -> other.isAlive() && other.position().distanceTo(c) <= radius + other.getBbWidth()))
            if (!(e instanceof Player p && (p == owner || !OAWConfig.b(OAWConfig.SINGULARITY_ABSORB_PLAYERS))) && !(e instanceof SpatialSphereEntity) && !(e instanceof WarpPortalEntity) && (e instanceof LivingEntity || e instanceof ItemEntity) && !e.getType().is(Tags.EntityTypes.BOSSES) && !e.isPassenger()) {
                CompoundTag tag = new CompoundTag();
                // If saving fails, the entity is neither stored nor removed and stays in the
                // world.
                if (e.saveAsPassenger(tag)) {
                    entities.add(tag);
                    CompoundTag mini = new CompoundTag();
                    mini.putString("id", tag.getString("id"));
                    Vec3 rel = e.position().subtract(c);
                    mini.putFloat("x", (float) rel.x);
                    mini.putFloat("y", (float) rel.y);
                    mini.putFloat("z", (float) rel.z);
                    mini.putFloat("yaw", e.getYRot());
                    CompoundTag visual = new CompoundTag();
                    for (String key : VISUAL_KEYS) if (tag.contains(key)) visual.put(key, tag.get(key).copy());
                    mini.put("nbt", visual);
                    // Every saved entity is stored, but only the first 32 reach the diorama.
                    if (dioramaEntities.size() < 32) dioramaEntities.add(mini);
                    // Riders were saved into the vehicle's tag, so they leave with it; players are
                    // never saved and stay.
                    e.getPassengersAndSelf().filter(saved -> !(saved instanceof Player)).toList().forEach(Entity::discard);
                }
            }
        CompoundTag sync = new CompoundTag();
        sync.put("E", dioramaEntities);
        // The entity list is passed as the previous tag so the preview merges it with the block
        // cells.
        sync = preview(c, sync);
        entityData.set(PREVIEW, sync);
        WeaponEffects.play(level, c, "entity.enderman.teleport", 1.5f, 0.5f);
        WeaponEffects.play(level, c, "block.amethyst_block.resonate", 1.5f, 0.7f);
    }

    private CompoundTag preview(Vec3 origin, CompoundTag previous) {
        return SpherePreview.create(origin, blocks.stream().map(b -> new SpherePreview.Cell(b.pos(), b.state())).toList(), previous);
    }

    public static int packOffset(int dx, int dy, int dz) {
        return SphereOffsets.pack(dx, dy, dz);
    }
    public static int unpackX(int packed) { return unpack(packed, 0, 8); }
    public static int unpackY(int packed) { return unpack(packed, 1, 8); }
    public static int unpackZ(int packed) { return unpack(packed, 2, 8); }
    public static int unpack(int packed, int axis, int bits) {
        return SphereOffsets.unpack(packed, axis, bits);
    }

    private static boolean canAbsorb(ServerLevel level, @Nullable Player owner, BlockPos pos, BlockState state) {
        // Air, blocks with a block entity, liquids and unbreakable blocks (negative destroy speed)
        // are never taken.
        if (state.isAir() || state.hasBlockEntity() || state.getBlock() instanceof LiquidBlock) return false;
        if (state.getDestroySpeed(level, pos) < 0.0f) return false;
        // Only an online server player gets the break-permission check; with no owner, every
        // remaining block passes.
        if (owner instanceof ServerPlayer sp) return TerrainEffects.mayBreak(level, sp, pos, state);
        return true;
    }

    /** Restores captured blocks bottom-first, then respawns the stored entities and removes the sphere. */
    private void release() {
        // The isRemoved check stops a second release in the same tick, since both hurt and tick
        // can call it.
        if (!(level() instanceof ServerLevel level) || isRemoved()) return;
        Vec3 c = position();
        List<BlockPos> restored = new ArrayList<>();
        // Lower layers are placed before the ones above them; the stable sort keeps the scan order
        // within each layer.
        blocks.sort(Comparator.comparingInt(b -> b.pos().getY()));
        for (StoredBlock b : blocks) {
            // A block returns only to an in-bounds spot that is still replaceable; anything built
            // there since absorb wins.
            if (level.isInWorldBounds(b.pos()) && level.getBlockState(b.pos()).canBeReplaced() && level.setBlock(b.pos(), b.state(), BLOCK_FLAGS)) {
                restored.add(b.pos());
            } else {
                // A blocked slot cannot take the block back; drop it as items at the sphere.
                Block.dropResources(b.state(), level, BlockPos.containing(c));
            }
        }
        // Shape and neighbour updates run only after every block is placed, so each update sees
        // the finished structure and not a half-restored one.
        for (BlockPos pos : restored) {
            BlockState state = level.getBlockState(pos);
            state.updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
            level.updateNeighborsAt(pos, state.getBlock());
        }
        for (CompoundTag tag : entities) {
            Entity e = EntityType.loadEntityRecursive(tag, level, loaded -> {
                // Entities reappear at the sphere's height, shifted up to half a block at random
                // on x and z, keeping their saved rotation.
                loaded.moveTo(c.x + (random.nextDouble() - .5), c.y, c.z + (random.nextDouble() - .5), loaded.getYRot(), loaded.getXRot());
                return loaded;
            });
            // Stored damage hits only living entities that were actually added back; items and
            // failed loads take none.
            if (e != null && level.tryAddFreshEntityWithPassengers(e) && storedDamage > 0 && e instanceof LivingEntity living) {
                Player owner = ownerId == null ? null : level.getPlayerByUUID(ownerId);
                DamageSource source = DamageSystem.source(level, OAWDamageTypes.GRAVITY, this, owner);
                // Clearing the invulnerability window makes the damage apply even if the entity
                // was hurt a moment ago.
                living.invulnerableTime = 0;
                living.hurt(source, storedDamage);
            }
        }
        blocks.clear();
        entities.clear();
        WeaponEffects.effect(level, c, 0x3048ff, EffectPayload.SINGULARITY_BURST, getRadius());
        WeaponEffects.particles(level, EnergyParticleOptions.spark(0x9ab8ff, .16f), c, 30, getRadius() * .5, .3);
        WeaponEffects.particles(level, EnergyParticleOptions.mote(0x526fff, .22f), c, 24, getBallRadius() * .5, .2);
        WeaponEffects.play(level, c, "block.glass.break", 1.5f, 0.6f);
        WeaponEffects.play(level, c, "block.respawn_anchor.deplete", 1.5f, 0.7f);
        discard();
    }

    @Override public boolean hurt(DamageSource source, float amount) {
        // Before the ball has formed, hits are refused, so it cannot be broken during absorbing.
        if (level().isClientSide || isRemoved() || age < FORM_TICKS + 2) return false;
        float max = (float) OAWConfig.d(OAWConfig.SINGULARITY_BALL_HEALTH);
        if (health < 0) health = max;
        // Only damage up to the remaining health is stored: max 20, health 5 and a hit of 8 store
        // 5 and leave health at -3, which releases the sphere.
        float taken = Math.min(amount, Math.max(0, health));
        health -= amount;
        storedDamage = Math.min(max, storedDamage + taken);
        WeaponEffects.particles(level(), EnergyParticleOptions.spark(0x9ab8ff, .12f), position(), 6, .25, .1);
        WeaponEffects.play(level(), position(), "block.amethyst_block.hit", 1f, 0.8f);
        WeaponEffects.play(level(), position(), "block.glass.hit", 1f, 0.6f);
        if (health <= 0) release();
        return true;
    }

    @Override public boolean isPickable() { return true; }
    @Override public boolean isAttackable() { return true; }
    @Override public boolean isNoGravity() { return true; }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        entityData.set(RADIUS, tag.getFloat("Radius"));
        // A missing BlockLimit reads as -1, meaning the configured maximum applies.
        blockLimit = tag.contains("BlockLimit") ? tag.getInt("BlockLimit") : -1;
        lifetime = tag.getInt("Lifetime");
        age = tag.getInt("Age");
        health = tag.contains("Health") ? tag.getFloat("Health") : -1f;
        storedDamage = tag.getFloat("StoredDamage");
        absorbed = tag.getBoolean("Absorbed");
        // FORMED is derived from age instead of being saved, using the same threshold as tick.
        entityData.set(FORMED, absorbed && age >= FORM_TICKS + 2);
        // Without a saved owner, any ownerId already set is kept.
        if (tag.hasUUID("Owner")) ownerId = tag.getUUID("Owner");
        blocks.clear();
        HolderLookup<Block> lookup = level().holderLookup(Registries.BLOCK);
        ListTag list = tag.getList("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag b = list.getCompound(i);
            blocks.add(new StoredBlock(BlockPos.of(b.getLong("Pos")), NbtUtils.readBlockState(lookup, b.getCompound("State"))));
        }
        entities.clear();
        ListTag ents = tag.getList("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < ents.size(); i++) entities.add(ents.getCompound(i));
        CompoundTag previous = tag.getCompound("Preview");
        // Captured tags carry their own origin; a normal reload uses the entity's current
        // position.
        Vec3 origin = tag.contains("OriginX") ? new Vec3(tag.getDouble("OriginX"), tag.getDouble("OriginY"), tag.getDouble("OriginZ")) : position();
        // The preview is rebuilt from the loaded blocks only after absorb has run; otherwise the
        // saved tag is reused as is.
        entityData.set(PREVIEW, absorbed ? preview(origin, previous) : previous);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Always written, including -1, so a reload keeps the same limit behaviour.
        tag.putInt("BlockLimit", blockLimit);
        tag.putFloat("Radius", getRadius());
        tag.putInt("Lifetime", lifetime);
        tag.putInt("Age", age);
        tag.putFloat("Health", health);
        tag.putFloat("StoredDamage", storedDamage);
        tag.putBoolean("Absorbed", absorbed);
        if (ownerId != null) tag.putUUID("Owner", ownerId);
        ListTag list = new ListTag();
        for (StoredBlock b : blocks) {
            CompoundTag t = new CompoundTag(); t.putLong("Pos", b.pos().asLong()); t.put("State", NbtUtils.writeBlockState(b.state())); list.add(t);
        }
        tag.put("Blocks", list);
        ListTag ents = new ListTag(); ents.addAll(entities); tag.put("Entities", ents);
        tag.put("Preview", entityData.get(PREVIEW));
    }

    /**
     * Rendering stops beyond 160 blocks, since the argument is a squared distance.
     */
    @Override public boolean shouldRenderAtSqrDistance(double distance) { return distance < 160.0 * 160.0; }
    /**
     * Culling uses the absorb radius plus one block so the motes drifting in from the edge stay
     * visible, though the hit box is only the small ball.
     */
    @Override public AABB getBoundingBoxForCulling() { return getBoundingBox().inflate(getRadius() + 1); }
}
