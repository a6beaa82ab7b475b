/*
 * Controller block entity for the weapon modification station multiblock. It is a five-slot
 * container: slot 0 holds the weapon, and slots 1-4 are a live view of the weapon's modules.
 * Changing the weapon slot reloads the module slots from the weapon. Changing a module slot writes
 * all four back onto the weapon and clamps its energy and ammo to the new stats. Every face is
 * closed to automation and each slot holds one item. Assembly status comes from the block state,
 * and the multiblock is given the core offsets but no inventory or energy. Each server-side
 * setChanged pushes a block update, and clients receive only the weapon, which picks the idle or
 * working animation.
 */
package com.quaberix.block.entity;

import com.quaberix.block.MultiblockMachineBlock;
import com.quaberix.block.menu.WeaponModificationStationMenu;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.registry.OAWBlockEntities;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.api.energy.containers.SimpleEnergyStorage;
import rearth.oritech.api.item.ItemApi;
import rearth.oritech.util.MultiblockMachineController;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.animation.AnimatableManager;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * BlockEntity for the Weapon Modification Station multiblock (see {@link #CORES}). Slot 0 holds the
 * weapon; slots 1-4 mirror the modules installed on it, and changes to them are written back to the
 * weapon. Only the weapon itself is persisted.
 */
public class WeaponModificationStationBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer,
        MultiblockMachineController, GeoBlockEntity {

    /** Core block offsets relative to the controller. */
    private static final List<Vec3i> CORES = List.of(
            new Vec3i(0, 0, -1),
            new Vec3i(0, 0, 1),
            new Vec3i(0, 1, -1),
            new Vec3i(0, 1, 1)
    );
    /**
     * IDLE and WORKING loop, chosen each frame by registerControllers; SETUP plays once when
     * triggered as "setup" on the "main" controller.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("animation.weapon_modification_station.idle");
    private static final RawAnimation WORKING = RawAnimation.begin().thenLoop("animation.weapon_modification_station.working");
    private static final RawAnimation SETUP = RawAnimation.begin().thenPlay("animation.weapon_modification_station.setup");

    /** The station neither stores nor accepts energy. */
    private static final EnergyApi.EnergyStorage NO_ENERGY = new SimpleEnergyStorage(0, 0, 0);

    /**
     * The same list instance is returned by getConnectedCores, so changes made through that getter
     * land here.
     */
    private final ArrayList<BlockPos> connectedCores = new ArrayList<>();
    /**
     * Stays at 1.0 until setCoreQuality is called.
     */
    private float coreQuality = 1.0f;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    /** Slot 0 holds the weapon, slots 1-4 its modules. */
    public static final int WEAPON_SLOT = 0;
    /**
     * One weapon slot plus four module slots; the module loops below hard-code the 4.
     */
    public static final int SIZE = 5;

    private NonNullList<ItemStack> items = NonNullList.withSize(SIZE, ItemStack.EMPTY);

    public WeaponModificationStationBlockEntity(BlockPos pos, BlockState state) {
        super(OAWBlockEntities.MODIFICATION_STATION.get(), pos, state);
    }

    public ItemStack getWeapon() {
        return items.get(WEAPON_SLOT);
    }

    /** Clears the station with no item spill — the multiblock tore down and the block will vanish. */
    public void clearWithoutDrops() {
        // Writes the list directly instead of going through setItem, so nothing is written back to
        // the weapon and no ammo is dropped.
        for (int i = 0; i < SIZE; i++)
            items.set(i, ItemStack.EMPTY);
    }

    /** Copies the weapon's installed modules into the module slots (empty when there is no weapon). */
    private void loadModules() {
        ItemStack weapon = getWeapon();
        // An empty slot or a non-weapon item yields four empty stacks, which clears the module
        // slots.
        NonNullList<ItemStack> modules = weapon.getItem() instanceof WeaponItem
                ? ModifierSystem.getSlots(weapon)
                : NonNullList.withSize(4, ItemStack.EMPTY);
        for (int i = 0; i < 4; i++)
            items.set(1 + i, modules.get(i).copy());
    }

    /**
     * Writes the module slots back to the weapon and clamps its energy and loaded ammo to the new
     * stats; ammo that no longer fits the magazine is dropped above the station.
     */
    private void saveModules() {
        ItemStack weapon = getWeapon();
        if (weapon.getItem() instanceof WeaponItem weaponItem) {
            List<ItemStack> modules = new ArrayList<>(4);
            for (int i = 0; i < 4; i++)
                modules.add(items.get(1 + i).copyWithCount(Math.min(1, items.get(1 + i).getCount())));
            ModifierSystem.setSlots(weapon, modules);

            WeaponStats stats = weaponItem.stats(weapon);
            // For example, if new modules lower capacity from 1000 to 600 while 800 is stored, the
            // stored energy is set to 600.
            if (EnergySystem.get(weapon) > stats.energyCapacity()) {
                EnergySystem.set(weapon, stats.energyCapacity());
            }
            int loaded = AmmoSystem.getLoaded(weapon);
            // For example, with a magazine of 12 and 20 loaded, loaded becomes 12 and 8 ammo items
            // are dropped. The drop needs a known ammo item and a server level, but the loaded
            // count is lowered either way.
            if (stats.usesMagazine() && loaded > stats.magazineSize()) {
                AmmoSystem.setLoaded(weapon, stats.magazineSize());
                Item ammo = weaponItem.getAmmoItem();
                if (ammo != null && this.level != null && !this.level.isClientSide) {
                    Containers.dropItemStack(this.level, this.worldPosition.getX() + 0.5,
                            this.worldPosition.getY() + 1.0, this.worldPosition.getZ() + 0.5,
                            new ItemStack(ammo, loaded - stats.magazineSize()));
                }
            }
        }
    }

    @Override
    public int getContainerSize() {
        return SIZE;
    }

    @Override
    public int getMaxStackSize() {
        // Caps every slot at one item for menus and the container helpers.
        return 1;
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // limitSize trims the given stack in place before it is stored.
        stack.limitSize(1);
        items.set(slot, stack);
        if (slot == WEAPON_SLOT) {
            // A new weapon refreshes the module slots; a change to a module slot is saved onto the
            // weapon instead.
            loadModules();
        } else {
            saveModules();
        }

        this.setChanged();
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // Syncing and setChanged happen only when something was actually removed.
        var out = ContainerHelper.removeItem(this.items, slot, amount);
        if (!out.isEmpty()) {
            if (slot == WEAPON_SLOT) {
                loadModules();
            } else {
                saveModules();
            }
            this.setChanged();
        }
        return out;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Keeps the weapon and module slots in sync like removeItem, but does not call setChanged.
        var out = ContainerHelper.takeItem(this.items, slot);
        if (slot == WEAPON_SLOT) {
            loadModules();
        } else {
            saveModules();
        }
        return out;
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        if (slot == WEAPON_SLOT) {
            // Only weapon items are allowed in slot 0.
            return stack.getItem() instanceof WeaponItem;
        }
        // The current modules are passed in so canInstall can check the candidate against what is
        // already installed at slot index slot - 1.
        List<ItemStack> modules = new ArrayList<>(4);
        for (int i = 0; i < 4; i++)
            modules.add(items.get(1 + i));
        return ModifierSystem.canInstall(getWeapon(), stack, slot - 1, modules);
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // No slots on any face, so hoppers and pipes cannot reach the station.
        return new int[0];
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction direction) {
        return false;
    }

    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction) {
        return false;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Writes the multiblock controller's state through its helper.
        this.addMultiblockToNbt(tag);

        // only the weapon is stored; the module slots are rebuilt from it on load
        NonNullList<ItemStack> weaponOnly = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        // The module slots are left empty in the saved list because loadModules rebuilds them from
        // the weapon.
        weaponOnly.set(WEAPON_SLOT, getWeapon());
        ContainerHelper.saveAllItems(tag, weaponOnly, registries);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Starts from an empty list, so anything the tag lacks ends up empty.
        items = NonNullList.withSize(SIZE, ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Must run after the items are loaded, because it reads the weapon in slot 0.
        loadModules();
        this.loadMultiblockNbtData(tag);
    }

    @Override
    public void setChanged() {
        super.setChanged();

        // Server only; sending a block update with UPDATE_CLIENTS makes clients receive the packet
        // from getUpdatePacket, which keeps the displayed weapon current.
        if (this.level != null && !this.level.isClientSide) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public boolean isAssembled() {
        // Assembly is read from the block state's ASSEMBLED property rather than from a field.
        return this.getBlockState().getValue(MultiblockMachineBlock.ASSEMBLED);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Lets the multiblock controller logic run its load step with this entity as the
        // controller.
        this.onControllerLoad(this);
    }

    @Override
    public List<Vec3i> getCorePositions() {
        return CORES;
    }

    @Override
    public Direction getFacingForMultiblock() {
        return this.getBlockState().getValue(MultiblockMachineBlock.FACING);
    }

    @Override
    public BlockPos getPosForMultiblock() {
        return this.worldPosition;
    }

    @Override
    public Level getWorldForMultiblock() {
        return this.level;
    }

    @Override
    public ArrayList<BlockPos> getConnectedCores() {
        return connectedCores;
    }

    @Override
    public void setCoreQuality(float quality) {
        this.coreQuality = quality;
    }

    @Override
    public float getCoreQuality() {
        return this.coreQuality;
    }

    @Override
    @Nullable
    public ItemApi.InventoryStorage getInventoryForMultiblock() {
        // Returns null, so the multiblock exposes no item storage.
        return null;
    }

    @Override
    public EnergyApi.EnergyStorage getEnergyStorageForMultiblock(@Nullable Direction direction) {
        // A zero-capacity storage, so the multiblock reports no energy.
        return NO_ENERGY;
    }

    @Override
    public void triggerSetupAnimation() {
        // Targets the "main" controller and its "setup" trigger registered in registerControllers.
        this.triggerAnim("main", "setup");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        var tag = new CompoundTag();
        // An empty weapon is left out of the tag, and handleUpdateTag treats a missing entry as
        // empty.
        if (!this.getWeapon().isEmpty()) {
            tag.put("Weapon", this.getWeapon().save(registries));
        }
        return tag;
    }

    @Nullable
    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        // The packet is built from getUpdateTag, so it carries only the weapon.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public void handleUpdateTag(CompoundTag tag, HolderLookup.Provider registries) {
        // Writes slot 0 directly without setItem, so on the receiving side the module slots are
        // not rebuilt and nothing is written back.
        this.items.set(WEAPON_SLOT, tag.contains("Weapon")
                ? ItemStack.parseOptional(registries, tag.getCompound("Weapon"))
                : ItemStack.EMPTY);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet, HolderLookup.Provider registries) {
        this.handleUpdateTag(packet.getTag(), registries);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Transitions between animations take 8 ticks; WORKING plays whenever slot 0 holds
        // anything.
        controllers.add(new AnimationController<>(this, "main", 8, state ->
                state.setAndContinue(this.getWeapon().isEmpty() ? IDLE : WORKING))
                .triggerableAnim("setup", SETUP));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    protected Component getDefaultName() {
        // Translation key used as the container title when no custom name is set.
        return Component.translatable("block.oaw.weapon_modification_station");
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory inventory) {
        // The menu works on this block entity directly, so menu slot changes go through setItem
        // and removeItem above.
        return new WeaponModificationStationMenu(containerId, inventory, this);
    }

}
