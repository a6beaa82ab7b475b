// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.api.item;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public final class ItemApi {
    private ItemApi() {}

    /** Slot-based item storage; insert/extract return the number of items moved. */
    public interface InventoryStorage {
        int insert(ItemStack stack, boolean simulate);

        int insertToSlot(ItemStack stack, int slot, boolean simulate);

        int extract(ItemStack stack, boolean simulate);

        int extractFromSlot(ItemStack stack, int slot, boolean simulate);

        void setStackInSlot(int slot, ItemStack stack);

        ItemStack getStackInSlot(int slot);

        int getSlotCount();

        int getSlotLimit(int slot);

        void update();
    }

    public interface BlockProvider {
        InventoryStorage getInventoryStorage(@Nullable Direction direction);
    }
}
