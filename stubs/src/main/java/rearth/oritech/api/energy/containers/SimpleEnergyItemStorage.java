// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.api.energy.containers;

import net.minecraft.world.item.ItemStack;
import rearth.oritech.api.energy.EnergyApi;

/** A {@link SimpleEnergyStorage} whose amount lives in the stack's Oritech energy component. */
public class SimpleEnergyItemStorage extends SimpleEnergyStorage {
    private final ItemStack stack;

    public SimpleEnergyItemStorage(long maxInsert, long maxExtract, long capacity, ItemStack stack) {
        super(maxInsert, maxExtract, capacity);
        this.stack = stack;
    }

    @Override
    public long getAmount() { return stack.getOrDefault(EnergyApi.ITEM.getEnergyComponent(), 0L); }

    @Override
    public void setAmount(long amount) { stack.set(EnergyApi.ITEM.getEnergyComponent(), amount); }
}
