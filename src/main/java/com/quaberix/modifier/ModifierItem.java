/*
 * Wraps one `WeaponModifier` in an item that stacks to 16 and turns it into a tooltip. The tooltip
 * shows the modifier's kind, its description, an optional energy recovery line, each stat change
 * coloured by whether it helps, the weapons it fits and an install hint. The weapon list is worked
 * out by testing every weapon from `OAWItems.weapons()` against `modifier.isCompatible`.
 */
package com.quaberix.modifier;

import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.WeaponItem;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.neoforge.registries.DeferredItem;

/**
 * Item carrying a WeaponModifier so that it can be installed into a weapon's modifier slot.
 */
public class ModifierItem extends Item {

    private final WeaponModifier modifier;

    public ModifierItem(Properties properties, WeaponModifier modifier) {
        // The stack size is fixed at 16 regardless of the incoming properties.
        super(properties.stacksTo(16));
        this.modifier = modifier;
    }

    public WeaponModifier modifier() {
        return modifier;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable(modifier.isConversion()
                        ? "tooltip.oaw.modifier.conversion"
                        : "tooltip.oaw.modifier.basic")
                .withStyle(modifier.isConversion() ? ChatFormatting.LIGHT_PURPLE : ChatFormatting.DARK_AQUA));
        tooltip.add(modifier.description().copy().withStyle(ChatFormatting.GRAY));

        if (modifier.energyRecovery() > 0) {
            // Recovery is a fraction, so 0.1 is shown as 10.
            tooltip.add(Component.translatable("tooltip.oaw.modifier.recovery",
                    Math.round(modifier.energyRecovery() * 100)).withStyle(ChatFormatting.GREEN));
        }

        for (Map.Entry<ModifierStat, Float> entry : modifier.stats().entrySet()) {
            float percent = entry.getValue();
            // A change is green when its sign matches the stat's direction. RELOAD_TIME at -0.20
            // gives false == false, so it is green; DAMAGE at -0.10 gives false == true, so it is
            // red. A zero value counts as not positive, so it is red on higher-is-better stats.
            boolean beneficial = (percent > 0) == entry.getKey().higherIsBetter;
            // The value is signed and rounded: 0.15 becomes "+15%" and -0.5 becomes "-50%".
            // Locale.ROOT keeps the digits the same whatever the client's language.
            String value = String.format(Locale.ROOT, "%+d%%", Math.round(percent * 100));
            tooltip.add(Component.literal(" " + value + " ").append(entry.getKey().displayName())
                    .withStyle(beneficial ? ChatFormatting.GREEN : ChatFormatting.RED));
        }

        MutableComponent compatible = Component.empty();
        int shown = 0;
        for (DeferredItem<? extends WeaponItem> weapon : OAWItems.weapons()) {
            if (!modifier.isCompatible(weapon.get())) continue;
            // The post-increment inserts a separator before every name except the first.
            if (shown++ > 0) compatible.append(", ");
            compatible.append(weapon.get().getDescription());
        }
        // When every weapon matches, a single "all weapons" text replaces the list. When none
        // match, an empty component is passed.
        tooltip.add(Component.translatable("tooltip.oaw.modifier.compatible",
                        shown == OAWItems.weapons().size()
                                ? Component.translatable("tooltip.oaw.modifier.all_weapons")
                                : compatible)
                .withStyle(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.translatable("tooltip.oaw.modifier.install").withStyle(ChatFormatting.DARK_GRAY));
    }
}
