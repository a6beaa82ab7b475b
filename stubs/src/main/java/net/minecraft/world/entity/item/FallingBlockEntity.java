// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block in flight. Falls with gravity 0.04; on landing it puts its block where it stopped (if that spot can be
 * replaced and the block can stay there), else drops it as an item. {@link #time} counts ticks in flight; after
 * 600 it gives up and drops. With setHurtsEntities it damages what it lands on by the distance fallen.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.AIR.defaultBlockState();
    public int time;
    public boolean dropItem = true;
    private boolean cancelDrop;
    private boolean hurtEntities;
    private int fallDamageMax = 40;
    private float fallDamagePerDistance;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    private FallingBlockEntity(Level level, double x, double y, double z, BlockState state) {
        this(EntityType.FALLING_BLOCK, level);
        blockState = state;
        setPos(x, y, z);
        setOldPosAndRot();
    }

    /** Lifts the block at pos into a falling entity (the spot becomes its fluid, usually air) and adds it to the level. */
    public static FallingBlockEntity fall(Level level, BlockPos pos, BlockState state) {
        // A waterlogged block keeps its waterlogged state in flight here, whereas Minecraft clears
        // it before the block starts falling.
        FallingBlockEntity entity = new FallingBlockEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, state);
        level.setBlock(pos, state.getFluidState().createLegacyBlock(), 3);
        level.addFreshEntity(entity);
        return entity;
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    public BlockState getBlockState() { return blockState; }

    public void setHurtsEntities(float damagePerDistance, int max) {
        hurtEntities = true;
        fallDamagePerDistance = damagePerDistance;
        fallDamageMax = max;
    }

    public void disableDrop() { cancelDrop = true; }

    @Override public boolean isPickable() { return !isRemoved(); }
    @Override protected double getDefaultGravity() { return 0.04; }

    @Override
    public void tick() {
        if (blockState.isAir()) { discard(); return; }
        baseTick();
        time++;
        applyGravity();
        move(MoverType.SELF, getDeltaMovement());
        if (!level().isClientSide && isAlive()) {
            BlockPos pos = blockPosition();
            if (!onGround()) {
                // Only the 600-tick limit applies here; Minecraft also drops the block after 100
                // ticks once it is outside the build height.
                if (time > 600) { dropAsItem(); discard(); }
            } else {
                setDeltaMovement(getDeltaMovement().multiply(0.7, -0.5, 0.7));
                discard();
                if (!cancelDrop) {
                    // Placement skips some of Minecraft's checks, such as needing solid support
                    // below, carrying fluid into a waterlogged block and restoring block-entity
                    // data, and the block's Fallable landing and breaking hooks are never called.
                    boolean placed = level().getBlockState(pos).canBeReplaced() && blockState.canSurvive(level(), pos)
                            && level().setBlock(pos, blockState, 3);
                    if (!placed) dropAsItem();
                }
            }
        }
        setDeltaMovement(getDeltaMovement().scale(0.98));
    }

    private void dropAsItem() {
        // The doEntityDrops game rule is not consulted, unlike Minecraft.
        if (dropItem) spawnAtLocation(new ItemStack(blockState.getBlock()));
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        if (!hurtEntities) return false;
        int blocks = Mth.ceil(distance - 1.0F);
        if (blocks < 0) return false;
        float damage = Math.min(Mth.floor(blocks * fallDamagePerDistance), fallDamageMax);
        if (damage <= 0.0F) return false;
        // Every block uses the plain falling-block source; Minecraft uses the anvil source for
        // anvils and may chip or break the anvil on landing.
        DamageSource hit = damageSources().fallingBlock(this);
        for (Entity e : level().getEntities(this, getBoundingBox(), e -> e.isAlive() && !e.isSpectator())) e.hurt(hit, damage);
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.put("BlockState", NbtUtils.writeBlockState(blockState));
        tag.putInt("Time", time);
        tag.putBoolean("DropItem", dropItem);
        tag.putBoolean("HurtEntities", hurtEntities);
        tag.putFloat("FallHurtAmount", fallDamagePerDistance);
        tag.putInt("FallHurtMax", fallDamageMax);
        tag.putBoolean("CancelDrop", cancelDrop);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // An air or unreadable state stays air, so the next tick discards the entity; Minecraft
        // puts sand there instead.
        blockState = NbtUtils.readBlockState(level().holderLookup(Registries.BLOCK), tag.getCompound("BlockState"));
        time = tag.getInt("Time");
        if (tag.contains("DropItem")) dropItem = tag.getBoolean("DropItem");
        hurtEntities = tag.getBoolean("HurtEntities");
        fallDamagePerDistance = tag.getFloat("FallHurtAmount");
        if (tag.contains("FallHurtMax")) fallDamageMax = tag.getInt("FallHurtMax");
        cancelDrop = tag.getBoolean("CancelDrop");
    }
}
