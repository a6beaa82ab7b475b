// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.item.tools.util;

import net.minecraft.world.item.ItemStack;
import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.api.energy.containers.SimpleEnergyItemStorage;

/** An item holding Oritech energy in its stack; the storage is built from the three limits. */
public interface OritechEnergyItem extends EnergyApi.ItemProvider {
    long getEnergyCapacity(ItemStack stack);

    long getEnergyMaxInput(ItemStack stack);

    long getEnergyMaxOutput(ItemStack stack);

    @Override
    default EnergyApi.EnergyStorage getEnergyStorage(ItemStack stack) {
        return new SimpleEnergyItemStorage(getEnergyMaxInput(stack), getEnergyMaxOutput(stack), getEnergyCapacity(stack), stack);
    }
}
