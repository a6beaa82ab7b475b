// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * A plain entity: id and UUID, position (and last tick's position), motion, rotation, a bounding box from the
 * type's size, simple block collision in {@link #move}, falling, fire, synced data, persistent data and NBT.
 */
public abstract class Entity implements SyncedDataHolder {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final int FLAG_ON_FIRE = 0, FLAG_SHIFT = 1, FLAG_GLOWING = 6;

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot, xRot;
    public float yRotO, xRotO;
    public double xo, yo, zo;
    private AABB bb = new AABB(0, 0, 0, 0, 0, 0);
    private boolean onGround;
    public boolean horizontalCollision, verticalCollision;
    public boolean hurtMarked, hasImpulse;
    public boolean noPhysics;
    public int tickCount;
    public float fallDistance;
    public int invulnerableTime;
    private int remainingFireTicks = -1;
    /**
     * These flags, like noGravity, silent and invulnerable, are plain fields here and never enter
     * entityData, so onSyncedDataUpdated is never called for them; in Minecraft the shared flags,
     * silence and no-gravity are synced entity data.
     */
    private byte sharedFlags;
    private boolean noGravity, invulnerable, glowingTag, silent;
    @Nullable private RemovalReason removalReason;
    @Nullable private CompoundTag persistentData;
    @Nullable private Entity vehicle;
    private List<Entity> passengers = List.of();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);

    @Override public void onSyncedDataUpdated(EntityDataAccessor<?> key) { }

    public SynchedEntityData getEntityData() { return entityData; }

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String getStringUUID() { return uuid.toString(); }
    public RandomSource getRandom() { return random; }
    public DamageSources damageSources() { return level.damageSources(); }
    public RegistryAccess registryAccess() { return level.registryAccess(); }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ---- position, rotation, box ----
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return blockPosition; }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()), Mth.lerp(partialTick, zo, getZ()));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        blockPosition = BlockPos.containing(x, y, z);
        setBoundingBox(makeBoundingBox());
    }

    public final void setPos(Vec3 pos) { setPos(pos.x, pos.y, pos.z); }

    /** Places the entity and its last-tick position there (no interpolation from the old spot). */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void teleportTo(double x, double y, double z) { moveTo(x, y, z, getYRot(), getXRot()); }

    public void setOldPosAndRot() {
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = yRot; xRotO = xRot;
    }

    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void setXRot(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.clamp(xRot % 360.0F, -90.0F, 90.0F); }

    /** The horizontal direction the entity faces (yaw 0 = south, 90 = west, 180 = north, 270 = east). */
    public Direction getDirection() {
        return switch (Mth.floor(yRot / 90.0 + 0.5) & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    protected AABB makeBoundingBox() {
        double w = type.getWidth() / 2.0, h = type.getHeight();
        return new AABB(position.x - w, position.y, position.z - w, position.x + w, position.y + h, position.z + w);
    }

    public AABB getBoundingBox() { return bb; }
    public void setBoundingBox(AABB bb) { this.bb = bb; }
    public AABB getBoundingBoxForCulling() { return getBoundingBox(); }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }

    public boolean shouldRenderAtSqrDistance(double distance) {
        double size = (bb.maxX - bb.minX + bb.maxY - bb.minY + bb.maxZ - bb.minZ) / 3.0;
        if (Double.isNaN(size)) size = 1.0;
        // Minecraft also multiplies by a global view-scale setting here; this stub always uses 64.
        size *= 64.0;
        return distance < size * size;
    }

    public float getEyeHeight() { return type.getEyeHeight(); }
    public double getEyeY() { return getY() + getEyeHeight(); }
    public Vec3 getEyePosition() { return new Vec3(getX(), getEyeY(), getZ()); }
    public Vec3 getEyePosition(float partialTick) { return getPosition(partialTick).add(0.0, getEyeHeight(), 0.0); }

    /** Unit vector of where the entity looks, from pitch (xRot) and yaw (yRot); yaw 0 faces +Z. */
    public Vec3 getViewVector(float partialTick) {
        float pitch = (partialTick == 1.0F ? xRot : Mth.lerp(partialTick, xRotO, xRot)) * Mth.DEG_TO_RAD;
        float yaw = -(partialTick == 1.0F ? yRot : Mth.rotLerp(partialTick, yRotO, yRot)) * Mth.DEG_TO_RAD;
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    public Vec3 getLookAngle() { return getViewVector(1.0F); }

    public float distanceTo(Entity other) { return (float) Math.sqrt(distanceToSqr(other)); }
    public double distanceToSqr(Entity other) { return distanceToSqr(other.position()); }
    public double distanceToSqr(Vec3 pos) { return distanceToSqr(pos.x, pos.y, pos.z); }
    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x, dy = getY() - y, dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---- motion ----
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public void push(double x, double y, double z) {
        setDeltaMovement(deltaMovement.add(x, y, z));
        hasImpulse = true;
    }

    public boolean onGround() { return onGround; }
    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }
    protected double getDefaultGravity() { return 0.0; }
    public final double getGravity() { return isNoGravity() ? 0.0 : getDefaultGravity(); }

    protected void applyGravity() {
        double g = getGravity();
        if (g != 0.0) setDeltaMovement(deltaMovement.add(0.0, -g, 0.0));
    }

    /**
     * Moves by the given amount. With noPhysics the entity passes through everything; otherwise each axis
     * (Y first, then X, then Z) is cut short by blocks whose collision shape is not empty (taken as full cubes).
     * Landing ends a fall (fall damage), while falling adds to fallDistance.
     */
    public void move(MoverType type, Vec3 delta) {
        // The MoverType argument is ignored in this stub. In Minecraft, piston moves are limited
        // and sneaking players are kept back from edges. The game also collides with entity shapes
        // and the world border, and steps up low ledges. After Y it resolves the larger of X and Z
        // first, while this stub always takes X before Z.
        if (noPhysics) {
            setPos(getX() + delta.x, getY() + delta.y, getZ() + delta.z);
            return;
        }
        boolean wasOnFire = isOnFire();
        AABB box = getBoundingBox();
        List<AABB> solids = blockBoxes(box, delta);
        double dy = delta.y, dx = delta.x, dz = delta.z;
        for (AABB s : solids) dy = clipY(s, box, dy);
        box = box.move(0.0, dy, 0.0);
        for (AABB s : solids) dx = clipX(s, box, dx);
        box = box.move(dx, 0.0, 0.0);
        for (AABB s : solids) dz = clipZ(s, box, dz);
        box = box.move(0.0, 0.0, dz);
        boolean hitX = dx != delta.x, hitZ = dz != delta.z;
        horizontalCollision = hitX || hitZ;
        verticalCollision = dy != delta.y;
        onGround = verticalCollision && delta.y < 0.0;
        setPos((box.minX + box.maxX) / 2.0, box.minY, (box.minZ + box.maxZ) / 2.0);
        checkFallDamage(dy, onGround);
        if (horizontalCollision) setDeltaMovement(hitX ? 0.0 : deltaMovement.x, deltaMovement.y, hitZ ? 0.0 : deltaMovement.z);
        if (verticalCollision) setDeltaMovement(deltaMovement.x, 0.0, deltaMovement.z);
        if (wasOnFire && isInWaterOrBubble()) playEntityOnFireExtinguishedSound();
    }

    protected void playEntityOnFireExtinguishedSound() {
        playSound(SoundEvents.GENERIC_EXTINGUISH_FIRE, 0.7F, 1.6F + (random.nextFloat() - random.nextFloat()) * 0.4F);
    }

    private List<AABB> blockBoxes(AABB box, Vec3 d) {
        List<AABB> out = new ArrayList<>();
        int x0 = Mth.floor(Math.min(box.minX, box.minX + d.x) - 1.0E-7), x1 = Mth.floor(Math.max(box.maxX, box.maxX + d.x) + 1.0E-7);
        int y0 = Mth.floor(Math.min(box.minY, box.minY + d.y) - 1.0E-7), y1 = Mth.floor(Math.max(box.maxY, box.maxY + d.y) + 1.0E-7);
        int z0 = Mth.floor(Math.min(box.minZ, box.minZ + d.z) - 1.0E-7), z1 = Mth.floor(Math.max(box.maxZ, box.maxZ + d.z) + 1.0E-7);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);
                    if (!state.getCollisionShape(level, pos).isEmpty()) out.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
                }
        return out;
    }

    private static final double EPS = 1.0E-7;

    private static double clipY(AABB s, AABB b, double dy) {
        if (s.maxX <= b.minX + EPS || s.minX >= b.maxX - EPS || s.maxZ <= b.minZ + EPS || s.minZ >= b.maxZ - EPS) return dy;
        if (dy > 0 && s.minY >= b.maxY - EPS) return Math.min(dy, s.minY - b.maxY);
        if (dy < 0 && s.maxY <= b.minY + EPS) return Math.max(dy, s.maxY - b.minY);
        return dy;
    }

    private static double clipX(AABB s, AABB b, double dx) {
        if (s.maxY <= b.minY + EPS || s.minY >= b.maxY - EPS || s.maxZ <= b.minZ + EPS || s.minZ >= b.maxZ - EPS) return dx;
        if (dx > 0 && s.minX >= b.maxX - EPS) return Math.min(dx, s.minX - b.maxX);
        if (dx < 0 && s.maxX <= b.minX + EPS) return Math.max(dx, s.maxX - b.minX);
        return dx;
    }

    private static double clipZ(AABB s, AABB b, double dz) {
        if (s.maxY <= b.minY + EPS || s.minY >= b.maxY - EPS || s.maxX <= b.minX + EPS || s.minX >= b.maxX - EPS) return dz;
        if (dz > 0 && s.minZ >= b.maxZ - EPS) return Math.min(dz, s.minZ - b.maxZ);
        if (dz < 0 && s.maxZ <= b.minZ + EPS) return Math.max(dz, s.maxZ - b.minZ);
        return dz;
    }

    protected void checkFallDamage(double dy, boolean onGround) {
        if (onGround) {
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
    }

    /**
     * In Minecraft the base class passes the fall on to its riders before returning false; this
     * stub does nothing with the fall.
     */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) { return false; }
    public void resetFallDistance() { fallDistance = 0.0F; }

    /** True when the block at the entity's feet holds a fluid (this stand-in does not tell water from lava). */
    public boolean isInWaterOrBubble() { return !level.getBlockState(blockPosition).getFluidState().isEmpty(); }

    // ---- ticking ----
    public void tick() { baseTick(); }

    /** Counts the tick, remembers last tick's position, and burns. */
    public void baseTick() {
        tickCount++;
        setOldPosAndRot();
        // This stub only burns. In Minecraft, baseTick also handles lava, freezing in powder snow,
        // portals and air supply.
        if (!level.isClientSide) {
            if (remainingFireTicks > 0) {
                if (fireImmune()) {
                    remainingFireTicks = Math.max(0, remainingFireTicks - 4);
                } else {
                    if (remainingFireTicks % 20 == 0) hurt(damageSources().onFire(), 1.0F);
                    remainingFireTicks--;
                }
                if (isInWaterOrBubble()) clearFire();
            }
            setSharedFlagOnFire(remainingFireTicks > 0);
        }
    }

    // ---- fire and flags ----
    public int getRemainingFireTicks() { return remainingFireTicks; }
    public void setRemainingFireTicks(int ticks) { remainingFireTicks = ticks; }
    public void clearFire() { remainingFireTicks = Math.min(0, remainingFireTicks); }
    public boolean fireImmune() { return type.fireImmune(); }
    public boolean isOnFire() { return !fireImmune() && (remainingFireTicks > 0 || getSharedFlag(FLAG_ON_FIRE)); }
    public void setSharedFlagOnFire(boolean onFire) { setSharedFlag(FLAG_ON_FIRE, onFire); }

    protected boolean getSharedFlag(int flag) { return (sharedFlags & (1 << flag)) != 0; }
    protected void setSharedFlag(int flag, boolean set) {
        sharedFlags = (byte) (set ? sharedFlags | (1 << flag) : sharedFlags & ~(1 << flag));
    }

    public boolean isShiftKeyDown() { return getSharedFlag(FLAG_SHIFT); }
    public void setShiftKeyDown(boolean down) { setSharedFlag(FLAG_SHIFT, down); }
    public boolean hasGlowingTag() { return glowingTag; }
    public void setGlowingTag(boolean glowing) { glowingTag = glowing; setSharedFlag(FLAG_GLOWING, glowing); }
    public boolean isCurrentlyGlowing() { return glowingTag || getSharedFlag(FLAG_GLOWING); }
    public boolean isInvulnerable() { return invulnerable; }
    public void setInvulnerable(boolean invulnerable) { this.invulnerable = invulnerable; }
    public boolean isSilent() { return silent; }
    public void setSilent(boolean silent) { this.silent = silent; }

    // ---- life ----
    public void discard() { remove(RemovalReason.DISCARDED); }
    /** A destroyed entity leaves its vehicle, and its riders leave it. */
    public void remove(RemovalReason reason) {
        // Unlike Minecraft, nothing here tells the level or its callbacks that the entity was
        // removed, so the level goes on holding it.
        if (removalReason == null) removalReason = reason;
        if (reason.shouldDestroy()) stopRiding();
        passengers.forEach(Entity::stopRiding);
    }
    public boolean isRemoved() { return removalReason != null; }
    public @Nullable RemovalReason getRemovalReason() { return removalReason; }
    public boolean isAlive() { return !isRemoved(); }
    public boolean isSpectator() { return false; }
    public boolean isPassenger() { return vehicle != null; }

    // ---- riding (the rider list is replaced on each change, so a walk over it survives a dismount) ----
    public boolean startRiding(Entity vehicle) {
        // Minecraft dismounts a rider from its old vehicle before mounting the new one. It also
        // refuses a mount that would make a riding loop and asks the vehicle whether it accepts
        // the rider. This stub only refuses self-riding and any entity that is already riding.
        if (vehicle == this || this.vehicle != null) return false;
        this.vehicle = vehicle;
        vehicle.passengers = Stream.concat(vehicle.passengers.stream(), Stream.of(this)).toList();
        return true;
    }

    public void stopRiding() {
        if (vehicle == null) return;
        vehicle.passengers = vehicle.passengers.stream().filter(p -> p != this).toList();
        vehicle = null;
    }

    public @Nullable Entity getVehicle() { return vehicle; }
    /** Every rider, riders' riders first, then this entity. */
    public Stream<Entity> getPassengersAndSelf() { return Stream.concat(passengers.stream().flatMap(Entity::getPassengersAndSelf), Stream.of(this)); }

    // ---- interaction ----
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean isAttackable() { return true; }
    public boolean canBeCollidedWith() { return false; }
    public boolean canBeHitByProjectile() { return isAlive() && isPickable(); }
    public float getPickRadius() { return 0.0F; }

    public boolean isInvulnerableTo(DamageSource source) {
        // In Minecraft this also refuses fire damage to fire-immune entities and fall damage to
        // fall-immune types, and lets damage types that bypass invulnerability through; this stub
        // checks none of these.
        return isRemoved() || invulnerable && !(source.getEntity() instanceof Player p && p.getAbilities().instabuild);
    }

    /** Plain entities only mark the hit; subclasses with health override this. */
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        hurtMarked = true;
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    public SoundSource getSoundSource() { return SoundSource.NEUTRAL; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!silent) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public @Nullable ItemEntity spawnAtLocation(ItemStack stack) { return spawnAtLocation(stack, 0.0F); }

    public @Nullable ItemEntity spawnAtLocation(ItemStack stack, float yOffset) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY() + yOffset, getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    // ---- saving ----
    public @Nullable String getEncodeId() {
        ResourceLocation key = EntityType.getKey(type);
        return type.canSerialize() && key != null ? key.toString() : null;
    }

    /** Writes "id" and the entity's data; false for entities that are not saved (players, discarded ones). */
    public boolean saveAsPassenger(CompoundTag tag) {
        if (removalReason != null && !removalReason.shouldSave()) return false;
        String id = getEncodeId();
        if (id == null) return false;
        tag.putString("id", id);
        saveWithoutId(tag);
        return true;
    }

    public boolean save(CompoundTag tag) { return !isPassenger() && saveAsPassenger(tag); }

    /**
     * Minecraft also writes fields this stub leaves out, such as Air, PortalCooldown, a custom
     * name and scoreboard Tags.
     */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.put("Pos", doubles(getX(), getY(), getZ()));
        tag.put("Motion", doubles(deltaMovement.x, deltaMovement.y, deltaMovement.z));
        ListTag rot = new ListTag();
        rot.add(FloatTag.valueOf(yRot));
        rot.add(FloatTag.valueOf(xRot));
        tag.put("Rotation", rot);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        if (noGravity) tag.putBoolean("NoGravity", true);
        if (glowingTag) tag.putBoolean("Glowing", true);
        if (silent) tag.putBoolean("Silent", true);
        if (persistentData != null) tag.put("NeoForgeData", persistentData.copy());
        addAdditionalSaveData(tag);
        ListTag riders = new ListTag();
        for (Entity p : passengers) {
            CompoundTag rider = new CompoundTag();
            if (p.saveAsPassenger(rider)) riders.add(rider);
        }
        if (!riders.isEmpty()) tag.put("Passengers", riders);
        return tag;
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double v : values) list.add(DoubleTag.valueOf(v));
        return list;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", Tag.TAG_DOUBLE);
        ListTag motion = tag.getList("Motion", Tag.TAG_DOUBLE);
        ListTag rot = tag.getList("Rotation", Tag.TAG_FLOAT);
        if (motion.size() == 3) {
            double mx = motion.getDouble(0), my = motion.getDouble(1), mz = motion.getDouble(2);
            setDeltaMovement(Math.abs(mx) > 10 ? 0 : mx, Math.abs(my) > 10 ? 0 : my, Math.abs(mz) > 10 ? 0 : mz);
        }
        // Minecraft throws an IllegalStateException when the loaded position is not finite; this
        // stub only clamps it.
        if (pos.size() == 3) setPos(Mth.clamp(pos.getDouble(0), -3.0E7, 3.0E7), Mth.clamp(pos.getDouble(1), -2.0E7, 2.0E7), Mth.clamp(pos.getDouble(2), -3.0E7, 3.0E7));
        if (rot.size() == 2) {
            setYRot(rot.getFloat(0));
            setXRot(rot.getFloat(1));
        }
        setOldPosAndRot();
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.contains("Fire") ? tag.getShort("Fire") : remainingFireTicks;
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        noGravity = tag.getBoolean("NoGravity");
        setGlowingTag(tag.getBoolean("Glowing"));
        silent = tag.getBoolean("Silent");
        if (tag.contains("NeoForgeData")) persistentData = tag.getCompound("NeoForgeData").copy();
        readAdditionalSaveData(tag);
    }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + ", " + String.format("%.2f, %.2f, %.2f", getX(), getY(), getZ()) + "]";
    }

    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true), UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy, save;

        RemovalReason(boolean destroy, boolean save) { this.destroy = destroy; this.save = save; }

        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }
}
