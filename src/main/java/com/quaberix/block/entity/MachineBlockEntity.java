/*
 * Base block entity for machines that hold items and an energy buffer. A subclass supplies
 * `tickServer`, which the static `serverTick` ticker forwards to. The subclass also says which
 * slots are outputs, and the base class turns that into the automation rules: every face sees
 * every slot, only outputs can be taken, and outputs cannot be filled. The energy storage is built
 * with `setChanged` as its callback. Neighbouring blocks get an insert-only wrapper around it.
 * `ContainerData` splits energy into 16-bit halves for the menu, and items, stored energy and
 * progress are written to and read from NBT.
 */
package com.quaberix.block.entity;

import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.api.energy.containers.SimpleEnergyStorage;

/**
 * Base for energy-consuming machines: an inventory, a {@link SimpleEnergyStorage} buffer
 * and a {@link ContainerData} that mirrors energy + progress for the menu. Other blocks see the
 * storage through {@link InsertOnlyView}, so they can feed energy in but cannot pull it out.
 */
public abstract class MachineBlockEntity extends BaseContainerBlockEntity implements WorldlyContainer,
        EnergyApi.BlockProvider {

    /**
     * Four 16-bit halves (energy amount low/high, capacity low/high) plus progress and
     * maxProgress; the menu must track exactly this many values.
     */
    public static final int DATA_COUNT = 6;

    protected NonNullList<ItemStack> items;
    protected final SimpleEnergyStorage energy;
    private final EnergyApi.EnergyStorage externalEnergy;

    protected int progress;
    protected int maxProgress;

    protected final ContainerData data = new ContainerData() {
        // energy amount and capacity are sent as low/high 16-bit halves
        @Override
        public int get(int index) {
            // Only the low 32 bits of each long are carried, and the client rebuilds them as low |
            // high << 16. For example, an amount of 70000 sends 4464 in slot 0 and 1 in slot 1.
            return switch (index) {
                case 0 -> (int) (energy.getAmount() & 0xFFFF);
                case 1 -> (int) ((energy.getAmount() >>> 16) & 0xFFFF);
                case 2 -> (int) (energy.getCapacity() & 0xFFFF);
                case 3 -> (int) ((energy.getCapacity() >>> 16) & 0xFFFF);
                // Capped at 0xFFFF to stay in the same 16-bit range as the energy halves.
                case 4 -> Math.min(progress, 0xFFFF);
                case 5 -> Math.min(maxProgress, 0xFFFF);
                default -> 0;
            };
        }

        @Override
        public void set(int index, int value) {
            // progress / energy are authoritative server-side; client display only
        }

        @Override
        public int getCount() {
            return DATA_COUNT;
        }
    };

    protected MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots, long capacity,
                                 long maxInput, long maxExtract) {
        super(type, pos, state);
        this.items = NonNullList.withSize(slots, ItemStack.EMPTY);
        // Arguments are max input, max extract, capacity and a change callback; passing setChanged
        // marks the block entity dirty so the new energy level gets saved.
        this.energy = new SimpleEnergyStorage(maxInput, maxExtract, capacity, this::setChanged);
        // Built once and returned for every side, so all neighbours share the same insert-only
        // view.
        this.externalEnergy = new InsertOnlyView(energy);
    }

    /**
     * Static entry point for the block's ticker; all per-machine logic lives in the subclass's
     * tickServer.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, MachineBlockEntity be) {
        be.tickServer(level, pos, state);
    }

    protected abstract void tickServer(Level level, BlockPos pos, BlockState state);

    public ContainerData getData() {
        return data;
    }

    /** Redstone comparator signal 0..15 from stored energy. */
    public int comparatorSignal() {
        // The floor of 1 keeps a zero-capacity storage from dividing by zero. With 500 of 1000
        // stored, 15 × 0.5 = 7.5 rounds to 8.
        long cap = Math.max(1, energy.getCapacity());
        return (int) Math.round(15.0 * energy.getAmount() / cap);
    }

    @Override
    public EnergyApi.EnergyStorage getEnergyStorage(@Nullable Direction direction) {
        // The side is ignored, including a null side.
        return externalEnergy;
    }

    protected NonNullList<ItemStack> getItems() {
        return items;
    }

    protected void setItems(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public int[] getSlotsForFace(Direction side) {
        // Every slot is listed for every face; canPlaceItemThroughFace and canTakeItemThroughFace
        // decide what may actually move.
        return IntStream.range(0, items.size()).toArray();
    }

    @Override
    public boolean canPlaceItemThroughFace(int index, ItemStack stack, @Nullable Direction direction) {
        return canPlaceItem(index, stack);
    }

    @Override
    public boolean canTakeItemThroughFace(int index, ItemStack stack, Direction direction) {
        // Extraction depends only on the slot index, not on the stack or the face.
        return isOutputSlot(index);
    }

    protected abstract boolean isOutputSlot(int index);

    @Override
    public boolean canPlaceItem(int index, ItemStack stack) {
        // Refuses output slots for menus and automation alike; every other slot accepts any stack
        // at this level.
        return !isOutputSlot(index);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ContainerHelper.saveAllItems(tag, items, registries);
        tag.putLong("Energy", energy.getAmount());
        tag.putInt("Progress", progress);
        tag.putInt("MaxProgress", maxProgress);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A fresh empty list sized from the current slot count, so slots missing from the tag end
        // up empty instead of keeping old stacks.
        items = NonNullList.withSize(getContainerSize(), ItemStack.EMPTY);
        ContainerHelper.loadAllItems(tag, items, registries);
        // Clamped to the current capacity so a saved amount larger than the buffer cannot overfill
        // it.
        energy.setAmount(Math.min(tag.getLong("Energy"), energy.getCapacity()));
        progress = tag.getInt("Progress");
        maxProgress = tag.getInt("MaxProgress");
    }

    /**
     * Insert-only facade over the machine's own {@link SimpleEnergyStorage}. Cables/omnifolders
     * treat it as an energy sink (so power can be fed in over the network), while automation
     * cannot pull energy out.
     */
    private static final class InsertOnlyView extends EnergyApi.EnergyStorage {

        /**
         * The machine's own buffer; every call except extraction goes straight through to it.
         */
        private final SimpleEnergyStorage inner;

        private InsertOnlyView(SimpleEnergyStorage inner) {
            this.inner = inner;
        }

        @Override
        public long insert(long maxAmount, boolean simulate) {
            // Insertion is passed through unchanged, so the inner storage's max-input and capacity
            // limits still apply.
            return inner.insert(maxAmount, simulate);
        }

        @Override
        public boolean supportsExtraction() {
            // Tells callers up front that extraction is unsupported; extract below also returns 0.
            return false;
        }

        @Override
        public long extract(long maxAmount, boolean simulate) {
            return 0;
        }

        @Override
        public void setAmount(long amount) {
            // Direct writes still reach the real buffer.
            inner.setAmount(amount);
        }

        @Override
        public long getAmount() {
            return inner.getAmount();
        }

        @Override
        public long getCapacity() {
            return inner.getCapacity();
        }

        @Override
        public void update() {
            inner.update();
        }
    }
}
