/*
 * Serves as the controller block entity of the ammunition fabricator multiblock, built on
 * RecipeMachineBlockEntity, which does the recipe and energy work. Work is gated on the ASSEMBLED
 * block-state property. tickServer wraps the parent tick to turn progress changes into an active
 * flag, which is sent to clients through the update tag and packet and drives the GeckoLib
 * animation. The MultiblockMachineController methods hand Oritech the core offsets, position,
 * facing, world, inventory and energy. Through setCoreQuality, the multiblock feeds back a quality
 * value that raises recipe speed. A single item storage serves the multiblock and every side.
 */
package com.quaberix.block.entity;

import com.quaberix.block.MultiblockMachineBlock;
import com.quaberix.block.menu.AmmunitionFabricatorMenu;
import com.quaberix.block.multiblock.ContainerInventoryStorage;
import com.quaberix.config.OAWConfig;
import com.quaberix.registry.OAWBlockEntities;
import com.quaberix.registry.OAWRecipes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.api.item.ItemApi;
import rearth.oritech.init.recipes.OritechRecipeType;
import rearth.oritech.util.MultiblockMachineController;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Controller of the ammunition fabricator multiblock. Runs the ammunition fabrication recipes as an Oritech recipe machine while
 * assembled, with a speed that scales with the core quality relayed by its cores. */
public class AmmunitionFabricatorBlockEntity extends RecipeMachineBlockEntity implements MultiblockMachineController, ItemApi.BlockProvider, GeoBlockEntity {

    /** Number of input slots. */
    public static final int INPUTS = 3;

    /**
     * These are offsets of the three core blocks from the controller; they are resolved by the
     * multiblock logic using getFacingForMultiblock.
     */
    private static final List<Vec3i> CORES = List.of(new Vec3i(0, 0, 1), new Vec3i(0, 1, 0), new Vec3i(0, 1, 1));

    /**
     * The animation names must match the model's animation file; idle and working loop, while
     * setup plays once when triggered.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.ammunition_fabricator.idle");
    private static final RawAnimation WORKING = RawAnimation.begin().thenLoop("animation.ammunition_fabricator.working");
    private static final RawAnimation SETUP = RawAnimation.begin().thenPlay("animation.ammunition_fabricator.setup");

    /**
     * getConnectedCores returns this list itself, not a copy, so multiblock code working through
     * it edits this field.
     */
    private final ArrayList<BlockPos> connectedCores = new ArrayList<>();
    /** Quality multiplier relayed by the controller (more/better assist cores ⇒ faster). */
    private float coreQuality = 1F;

    /**
     * The same storage is returned for every direction and for the multiblock; which slots count
     * as output is decided by isOutputSlot.
     */
    private final ItemApi.InventoryStorage itemStorage = new ContainerInventoryStorage(this, this::isOutputSlot);
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /**
     * Computed on the server in tickServer; on the client it holds the value last received in an
     * update tag or packet.
     */
    private boolean active;
    /**
     * Counts down from 10 after the last tick that made progress.
     */
    private int activeTicks;

    public AmmunitionFabricatorBlockEntity(BlockPos pos, BlockState state) {
        // Energy capacity and maximum input are read from the config once, when the block entity
        // is constructed.
        super(OAWBlockEntities.AMMUNITION_FABRICATOR.get(), pos, state, INPUTS, (long) OAWConfig.i(OAWConfig.FABRICATOR_CAPACITY), (long) OAWConfig.i(OAWConfig.FABRICATOR_MAX_INPUT));
    }

    public boolean isActive() {
        return active;
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // GATING + PROCESSING
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    public boolean isAssembled() {
        return getBlockState().getValue(MultiblockMachineBlock.ASSEMBLED);
    }

    /** Works only while the multiblock is assembled. */
    @Override
    protected boolean canWork(BlockState state) {
        // Reads the state handed to the tick, not a fresh lookup, so the gate matches the state
        // being ticked.
        return state.getValue(MultiblockMachineBlock.ASSEMBLED);
    }

    @Override
    protected void tickServer(Level level, BlockPos pos, BlockState state) {
        // Active = progressing, held for 10 ticks after the last progress so the animation doesn't flicker.
        int before = progress;
        // Progress is sampled before and after the parent tick; any change means a recipe advanced
        // this tick.
        super.tickServer(level, pos, state);

        boolean worked = progress != before;
        // A working tick resets the counter to 10, and each idle tick lowers it by one. After
        // progress stops, the flag turns off on the tenth idle tick.
        activeTicks = worked ? 10 : Math.max(0, activeTicks - 1);
        boolean nowActive = activeTicks > 0;
        if (nowActive != active) {
            active = nowActive;
            // A client update is sent only when the flag flips; this resends the update packet
            // carrying Active.
            level.sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS);
        }
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // RECIPE MACHINE PARAMETERS
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected OritechRecipeType recipeType() {
        return OAWRecipes.AMMUNITION_FABRICATION.get();
    }

    @Override
    protected long energyPerTick() {
        // Read from the config on every call, so a config change takes effect without rebuilding
        // the block entity.
        return OAWConfig.i(OAWConfig.FABRICATOR_ENERGY_PER_TICK);
    }

    /** Configured base speed scaled by the relayed core quality (1.0 with no/plain cores, rising with more/better assist cores). */
    @Override
    protected double speedMultiplier() {
        // Quality at or below 1 leaves the base speed unchanged. For example, a configured speed
        // of 1.0 with quality 3 gives 1.0 × (1 + 0.25 × 2) = 1.5.
        return OAWConfig.d(OAWConfig.FABRICATOR_SPEED) * (1D + 0.25 * Math.max(0F, coreQuality - 1F));
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // MENU / NAME
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected Component getDefaultName() {
        return Component.translatable("block.oaw.ammunition_fabricator");
    }

    @Override
    protected AbstractContainerMenu createMenu(int syncId, Inventory playerInventory) {
        // data is the parent's synced container data, handed to the menu for display.
        return new AmmunitionFabricatorMenu(syncId, playerInventory, this, data);
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // MULTIBLOCK
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onLoad() {
        super.onLoad();
        // Runs after the parent's load so the multiblock logic sees a fully initialised block
        // entity.
        onControllerLoad(this);
    }

    @Override
    public List<Vec3i> getCorePositions() {
        return CORES;
    }

    @Override
    public ArrayList<BlockPos> getConnectedCores() {
        return connectedCores;
    }

    @Override
    public void setCoreQuality(float quality) {
        coreQuality = quality;
    }

    public float getCoreQuality() {
        return coreQuality;
    }

    @Override
    public Direction getFacingForMultiblock() {
        return getBlockState().getValue(MultiblockMachineBlock.FACING);
    }

    @Override
    public BlockPos getPosForMultiblock() {
        return worldPosition;
    }

    @Override
    public Level getWorldForMultiblock() {
        return level;
    }

    @Override
    public ItemApi.InventoryStorage getInventoryForMultiblock() {
        return itemStorage;
    }

    @Override
    public ItemApi.InventoryStorage getInventoryStorage(@Nullable Direction direction) {
        // The direction, including null, is ignored.
        return itemStorage;
    }

    @Override
    public EnergyApi.EnergyStorage getEnergyStorageForMultiblock(@Nullable Direction direction) {
        // Delegates to the parent's energy storage for the given side.
        return getEnergyStorage(direction);
    }

    @Override
    public void triggerSetupAnimation() {
        // The controller and animation names must match those registered in registerControllers.
        triggerAnim("main", "setup");
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // NBT + client sync
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    protected void saveAdditional(CompoundTag nbt, HolderLookup.Provider registries) {
        super.saveAdditional(nbt, registries);
        // Multiblock data is written next to the parent's data, and loadAdditional reads it back
        // in the same order.
        addMultiblockToNbt(nbt);
    }

    @Override
    protected void loadAdditional(CompoundTag nbt, HolderLookup.Provider registries) {
        super.loadAdditional(nbt, registries);
        loadMultiblockNbtData(nbt);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries only Active, so chunk sync sends no inventory or multiblock data
        // to the client.
        CompoundTag tag = new CompoundTag();
        tag.putBoolean("Active", active);
        return tag;
    }

    @Override
    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // create(this) builds the packet body from getUpdateTag, so it also carries only Active.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Only the flag is read from the tag.
        active = tag.getBoolean("Active");
    }

    @Override
    public void onDataPacket(Connection net, ClientboundBlockEntityDataPacket pkt, HolderLookup.Provider registries) {
        // Only the flag is read here too, in place of the default handling of the packet's tag.
        active = pkt.getTag().getBoolean("Active");
    }

    // ------------------------------------------------------------------------------------------------------------------------------------------------
    // GECKOLIB
    // ------------------------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar registrar) {
        // Each animation frame chooses WORKING or IDLE from active, blending over 6 ticks; setup
        // is registered as a one-shot triggerable animation.
        registrar.add(new AnimationController<>(this, "main", 6, state ->
                state.setAndContinue(active ? WORKING : IDLE)).triggerableAnim("setup", SETUP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        // The cache is created once, at construction, and reused for every call.
        return geoCache;
    }
}
