// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.api.energy;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import org.jetbrains.annotations.Nullable;

/** Energy lookups: items registered with {@link #ITEM}, block entity types with {@link #BLOCK}. */
public final class EnergyApi {
    public static final ItemEnergyApi ITEM = new ItemEnergyApi();
    public static final BlockEnergyApi BLOCK = new BlockEnergyApi();

    private EnergyApi() {}

    public static final class ItemEnergyApi {
        private final DataComponentType<Long> energy = Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE,
                ResourceLocation.fromNamespaceAndPath("oritech", "energy"),
                DataComponentType.<Long>builder().persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build());
        private final List<Supplier<Item>> items = new ArrayList<>();

        public void registerForItem(Supplier<Item> item) { items.add(item); }

        /** The component that holds the stored energy of every Oritech energy item stack. */
        public DataComponentType<Long> getEnergyComponent() { return energy; }

        /** The storage of a stack whose item was registered and provides one, else null. */
        @Nullable
        public EnergyStorage find(ItemStack stack) {
            if (stack.isEmpty() || !(stack.getItem() instanceof ItemProvider provider)) return null;
            for (Supplier<Item> item : items) if (item.get() == stack.getItem()) return provider.getEnergyStorage(stack);
            return null;
        }
    }

    public static final class BlockEnergyApi {
        private final List<Supplier<BlockEntityType<?>>> types = new ArrayList<>();

        public void registerBlockEntity(Supplier<BlockEntityType<?>> type) { types.add(type); }

        /** The storage of the block entity at pos if its type was registered, else null. */
        @Nullable
        public EnergyStorage find(Level level, BlockPos pos, @Nullable Direction direction) {
            BlockEntity be = level.getBlockEntity(pos);
            if (!(be instanceof BlockProvider provider)) return null;
            for (Supplier<BlockEntityType<?>> type : types) if (type.get() == be.getType()) return provider.getEnergyStorage(direction);
            return null;
        }
    }

    public abstract static class EnergyStorage {
        public abstract long insert(long amount, boolean simulate);

        public abstract long extract(long amount, boolean simulate);

        public boolean supportsExtraction() { return true; }

        public abstract void setAmount(long amount);

        public abstract long getAmount();

        public abstract long getCapacity();

        public abstract void update();
    }

    public interface BlockProvider {
        EnergyStorage getEnergyStorage(@Nullable Direction direction);
    }

    public interface ItemProvider {
        EnergyStorage getEnergyStorage(ItemStack stack);
    }
}
