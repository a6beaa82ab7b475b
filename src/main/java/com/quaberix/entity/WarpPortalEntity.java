package com.quaberix.entity;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.EffectPayload;
import com.quaberix.registry.OAWEntities;
import com.quaberix.util.WeaponEffects;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * One end of a Singularity pair: a planar portal placed just off the face of the block it was
 * anchored on. Entities entering its trigger box come out of the owner's matching portal.
 */
public class WarpPortalEntity extends Entity {

    /** Portal A is blue, portal B orange. */
    public static final int COLOR_A = 0x42A5FF;
    public static final int COLOR_B = 0xFF8A2A;

    /** Persistent-data key: game time until which an entity can't be teleported again. */
    private static final String COOLDOWN = "oaw_portal_cd";

    /**
     * Facing is stored as the Direction 3D data value and synced so the client knows the plane's
     * orientation.
     */
    private static final EntityDataAccessor<Integer> FACE = SynchedEntityData.defineId(WarpPortalEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> SECOND = SynchedEntityData.defineId(WarpPortalEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * 0 while open; otherwise the closing ticks left, counting down from CLOSE_TICKS.
     */
    private static final EntityDataAccessor<Integer> CLOSING = SynchedEntityData.defineId(WarpPortalEntity.class, EntityDataSerializers.INT);
    /**
     * Set to 12 and decremented each tick. The portal is discarded on the tick it reads 1, twelve
     * ticks after closing starts.
     */
    public static final int CLOSE_TICKS = 12;

    /**
     * A separate counter rather than tickCount because it is saved, so a reload keeps a portal's
     * remaining life. It counts only while open.
     */
    private int age;
    /**
     * 1200 ticks is 60 seconds; place() replaces it from config.
     */
    private int lifetime = 1200;
    @Nullable
    private UUID ownerId;
    @Nullable
    private UUID partnerId;

    public WarpPortalEntity(EntityType<? extends WarpPortalEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
    }

    /**
     * Anchors portal {@code second ? B : A} on the clicked face, replacing the player's existing
     * portal of that letter so links can be re-cast freely. The portal sits just off the face;
     * on walls it is raised half a block.
     */
    public static void place(ServerLevel level, Player owner, BlockHitResult hit, boolean second) {
        // Only this level is searched, so a same-letter portal in another dimension survives.
        for (WarpPortalEntity old : level.getEntities(OAWEntities.WARP_PORTAL.get(),
                p -> owner.getUUID().equals(p.ownerId) && p.isSecond() == second)) {
            old.discard();
        }
        Direction face = hit.getDirection();
        BlockPos block = hit.getBlockPos();
        Vec3 n = Vec3.atLowerCornerOf(face.getNormal());
        // 0.52 from the block centre puts the plane 0.02 off the face. Clicking the top of a block
        // at y=64 gives y=65.02.
        Vec3 center = Vec3.atCenterOf(block).add(n.scale(0.52D));
        if (face.getAxis().isHorizontal()) {
            // On walls this lifts the centre to the clicked block's top edge. For a block at y=64
            // the centre is 65.0 and the 2-tall trigger box spans 64 to 66.
            center = center.add(0.0D, 0.5D, 0.0D);
        }

        WarpPortalEntity portal = new WarpPortalEntity(OAWEntities.WARP_PORTAL.get(), level);
        portal.setPos(center.x, center.y, center.z);
        portal.entityData.set(FACE, face.get3DDataValue());
        portal.entityData.set(SECOND, second);
        portal.ownerId = owner.getUUID();
        // The config value is in seconds; 60 gives 1200 ticks.
        portal.lifetime = (int) Math.round(OAWConfig.d(OAWConfig.SINGULARITY_PORTAL_LIFETIME) * 20.0D);
        level.addFreshEntity(portal);
        WeaponEffects.effect(level, center, second ? COLOR_B : COLOR_A, EffectPayload.SHOCKWAVE, 2.5F);
    }

    /** Starts closing every open portal of the player; returns how many were closed. */
    public static int closeAll(ServerLevel level, Player owner) {
        int closed = 0;
        for (WarpPortalEntity p : level.getEntities(OAWEntities.WARP_PORTAL.get(),
                p -> owner.getUUID().equals(p.ownerId) && p.getClosing() == 0)) {
            p.startClosing();
            closed++;
        }
        return closed;
    }

    public void startClosing() {
        // A second call doesn't restart the countdown. The client sees CLOSING only through sync.
        if (this.getClosing() > 0 || this.level().isClientSide) return;
        this.entityData.set(CLOSING, CLOSE_TICKS);
        WeaponEffects.play(this.level(), this.position(), "block.beacon.deactivate", 0.8f, 1.4f);
    }

    public int getClosing() {
        return this.entityData.get(CLOSING);
    }

    /** Pickable so a sneaking right-click reaches {@link #interact} and closes the portals. */
    @Override
    public boolean isPickable() {
        return true;
    }

    @Override
    public boolean canBeHitByProjectile() {
        // Projectiles fly through instead of stopping on it.
        return false;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!player.isShiftKeyDown()) return InteractionResult.PASS;
        if (this.level() instanceof ServerLevel level) {
            // The owner is looked up in this level only. If the owner isn't found, just this
            // portal closes.
            Player owner = this.ownerId != null ? level.getPlayerByUUID(this.ownerId) : null;
            if (owner != null) closeAll(level, owner);
            else startClosing();
        }
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    public Direction getFace() {
        return Direction.from3DDataValue(this.entityData.get(FACE));
    }

    public boolean isSecond() {
        return this.entityData.get(SECOND);
    }

    public int getColor() {
        return isSecond() ? COLOR_B : COLOR_A;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(FACE, Direction.UP.get3DDataValue());
        builder.define(SECOND, false);
        builder.define(CLOSING, 0);
    }

    /**
     * Walk-through volume straddling the plane, 0.7 thick across it: 1.2 wide and 2 tall on walls,
     * 1.4 square on floors and ceilings.
     */
    public AABB triggerBox() {
        Direction face = getFace();
        Vec3 c = this.position();
        double t = 0.35D;
        if (face.getAxis() == Direction.Axis.X) return new AABB(c.x - t, c.y - 1, c.z - 0.6D, c.x + t, c.y + 1, c.z + 0.6D);
        if (face.getAxis() == Direction.Axis.Z) return new AABB(c.x - 0.6D, c.y - 1, c.z - t, c.x + 0.6D, c.y + 1, c.z + t);
        return new AABB(c.x - 0.7D, c.y - t, c.z - 0.7D, c.x + 0.7D, c.y + t, c.z + 0.7D);
    }

    @Nullable
    private WarpPortalEntity partner(ServerLevel level) {
        if (this.partnerId != null) {
            Entity e = level.getEntity(this.partnerId);
            // The cached partner is dropped once it is dead or no longer loaded.
            if (e instanceof WarpPortalEntity p && p.isAlive()) return p;
            this.partnerId = null;
        }
        // Search for the other letter of the owner's pair only every 10 ticks
        if (this.ownerId != null && this.tickCount % 10 == 0) {
            // place() keeps one portal per letter per owner in a level, so the first match is the
            // pair. A closing partner still serves as an exit until it is discarded.
            for (WarpPortalEntity p : level.getEntities(OAWEntities.WARP_PORTAL.get(),
                    c -> this.ownerId.equals(c.ownerId) && c.isSecond() != isSecond())) {
                this.partnerId = p.getUUID();
                return p;
            }
        }
        return null;
    }

    @Override
    public void tick() {
        super.tick();
        if (!(this.level() instanceof ServerLevel level)) return;

        // A closing portal counts down, then bursts and disappears.
        int closing = getClosing();
        // A closing portal neither ages nor sends anyone through.
        if (closing > 0) {
            if (closing == 1) {
                WeaponEffects.effect(level, this.position(), getColor(), EffectPayload.SHOCKWAVE, 1.8F);
                discard();
            } else {
                this.entityData.set(CLOSING, closing - 1);
            }
            return;
        }

        // An expired portal goes through the normal 12-tick close rather than vanishing at once.
        if (++this.age >= this.lifetime) {
            startClosing();
            return;
        }

        WarpPortalEntity partner = partner(level);
        if (partner == null) return; // a lone portal idles — stand in it, nothing happens

        long now = level.getGameTime();
        // Passengers, spectators, portals, spheres and stasis fields are never sent.
        for (Entity e : level.getEntities(this, triggerBox(),
                e -> !(e instanceof WarpPortalEntity) && !(e instanceof SpatialSphereEntity)
                        && !(e instanceof StasisFieldEntity) && !e.isPassenger() && !e.isSpectator())) {
            // A missing key reads as 0, so entities that were never sent pass. Floor and ceiling
            // exits place the entity inside the exit's own trigger box, so without this check it
            // would be sent straight back next tick.
            if (e.getPersistentData().getLong(COOLDOWN) > now) continue;
            teleport(level, e, partner, now);
        }
    }

    private void teleport(ServerLevel level, Entity e, WarpPortalEntity exit, long now) {
        Direction out = exit.getFace();
        Vec3 n = Vec3.atLowerCornerOf(out.getNormal());
        Vec3 c = exit.position();
        // Puts the entity's near side 0.6 past the plane; a 0.6-wide player lands 0.9 out.
        double push = 0.6D + e.getBbWidth() / 2.0D;
        // Emerge clear of the plane — below a ceiling portal so heads don't clip — keeping the
        // approach speed (with a minimum) redirected along the exit's out-facing.
        Vec3 pos = switch (out) {
            case UP -> c.add(0.0D, 0.1D, 0.0D);
            // The top of the entity sits 0.1 below the plane, so a 1.8-tall entity has its feet
            // 1.9 below the centre.
            case DOWN -> c.add(0.0D, -e.getBbHeight() - 0.1D, 0.0D);
            // Wall exits: step out in front of the plane, feet one block below its centre.
            default -> new Vec3(c.x + n.x * push, c.y - 1.0D, c.z + n.z * push);
        };
        // Incoming direction is dropped and only speed carries over, with a floor of 0.5 out of an
        // upward exit and 0.25 elsewhere. Arriving at 1.2 means leaving at 1.2 along the exit
        // normal.
        double speed = Math.max(e.getDeltaMovement().length(), out == Direction.UP ? 0.5D : 0.25D);
        Vec3 v = n.scale(speed);
        // 15 ticks of game time, three quarters of a second, blocking both portals of the pair.
        e.getPersistentData().putLong(COOLDOWN, now + 15L);

        if (e instanceof ServerPlayer player) {
            // Wall exits turn the player to face outward; floor and ceiling exits keep the yaw.
            // Pitch is always kept.
            float yaw = out.getAxis().isHorizontal() ? out.toYRot() : player.getYRot();
            player.teleportTo(level, pos.x, pos.y, pos.z, yaw, player.getXRot());
            player.setDeltaMovement(v);
            // Sends the new velocity to the client, which would otherwise keep its own motion.
            player.hurtMarked = true;
        } else {
            e.teleportTo(pos.x, pos.y, pos.z);
            e.setDeltaMovement(v);
            e.hurtMarked = true;
            if (out.getAxis().isHorizontal()) e.setYRot(out.toYRot());
        }
        // Departure burst on the entry portal.
        WeaponEffects.effect(level, this.position(), getColor(), EffectPayload.SHOCKWAVE, 1.6F);
        // Arrival bloom on the exit plane, so which end you're looking at is never in doubt.
        WeaponEffects.effect(level, exit.position(), exit.getColor(), EffectPayload.SHOCKWAVE, 1.6F);
        WeaponEffects.play(level, exit.position(), "entity.enderman.teleport", 0.7F, 1.2F);
    }

    @Override
    public boolean isNoGravity() {
        return true;
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        this.entityData.set(FACE, tag.getInt("Face"));
        this.entityData.set(SECOND, tag.getBoolean("Second"));
        if (tag.hasUUID("Owner")) this.ownerId = tag.getUUID("Owner");
        this.age = tag.getInt("Age");
        // A tag without Lifetime falls back to 1200 ticks, and a missing Age reads as 0.
        this.lifetime = tag.contains("Lifetime") ? tag.getInt("Lifetime") : 1200;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt("Face", getFace().get3DDataValue());
        tag.putBoolean("Second", isSecond());
        if (this.ownerId != null) tag.putUUID("Owner", this.ownerId);
        tag.putInt("Age", this.age);
        tag.putInt("Lifetime", this.lifetime);
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culls by the trigger box so the whole plane stays drawn.
        return triggerBox().inflate(0.5D);
    }

}
