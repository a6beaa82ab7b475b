/*
 * An unstackable energy-storing item whose capacity comes from a config value that `capacity()`
 * resolves through `OAWConfig.i` on every call, so the transfer limits, storage, bar width and
 * tooltip all follow the current setting. `getEnergyStorage` wraps the stack in a new storage
 * sized by the other getters. The charge is read and written through `EnergySystem`.
 * `createCharged` produces a stack already filled to capacity.
 */
package com.quaberix.item;

import com.quaberix.config.OAWConfig;
import com.quaberix.weapon.system.EnergySystem;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.common.ModConfigSpec;

import rearth.oritech.api.energy.EnergyApi;
import rearth.oritech.api.energy.containers.SimpleEnergyItemStorage;
import rearth.oritech.item.tools.util.OritechEnergyItem;

public class EnergyCellItem extends Item implements OritechEnergyItem {

    /**
     * Config handle, not a number: it is resolved again on every `capacity()` call.
     */
    private final ModConfigSpec.IntValue capacity;
    private final int barColor;

    public EnergyCellItem(Properties properties, ModConfigSpec.IntValue capacity, int barColor) {
        // The stack size is forced to 1 whatever the passed properties say.
        super(properties.stacksTo(1));
        this.capacity = capacity;
        this.barColor = barColor;
    }

    public long capacity() {
        return OAWConfig.i(capacity);
    }

    /**
     * Creates a new cell filled to its configured capacity.
     */
    public ItemStack createCharged() {
        ItemStack stack = new ItemStack(this);
        EnergySystem.set(stack, capacity());
        return stack;
    }

    @Override
    public long getEnergyCapacity(ItemStack stack) {
        return capacity();
    }

    @Override
    public long getEnergyMaxInput(ItemStack stack) {
        // The transfer limit is 2% of capacity with a floor of 100. Capacity 1,000,000 gives
        // 20,000 per transfer; capacity 2,000 gives 40, which is raised to 100. Output uses the
        // same rule.
        return Math.max(100, capacity() / 50);
    }

    @Override
    public long getEnergyMaxOutput(ItemStack stack) {
        return Math.max(100, capacity() / 50);
    }

    @Override
    public EnergyApi.EnergyStorage getEnergyStorage(ItemStack stack) {
        // A new storage is built on each call from the three getters, so its limits match the
        // config at the moment it is requested.
        return new SimpleEnergyItemStorage(getEnergyMaxInput(stack), getEnergyMaxOutput(stack), getEnergyCapacity(stack), stack);
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        return true;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        // Bar width is 0 to 13. Math.max(1, …) avoids dividing by zero when the configured
        // capacity is 0. The clamp keeps a stack holding more than a lowered capacity at full
        // width. For example, 250 of 1000 gives 0.25 × 13 = 3.25, which rounds to 3.
        return Math.round(13f * Mth.clamp((float) EnergySystem.get(stack) / Math.max(1, capacity()), 0f, 1f));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return barColor;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.oaw.energy", EnergySystem.get(stack), capacity())
                .withStyle(ChatFormatting.GRAY));
        tooltip.add(Component.translatable("tooltip.oaw.cell_usage", Component.keybind("key.oaw.reload"))
                .withStyle(ChatFormatting.DARK_GRAY));
    }
}
