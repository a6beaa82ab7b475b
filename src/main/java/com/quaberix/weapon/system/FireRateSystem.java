package com.quaberix.weapon.system;

import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.WeaponStats;

import net.minecraft.world.item.ItemStack;

/**
 * Fire-rate cadence stored on the weapon itself (OAWComponents.NEXT_FIRE),
 * so timing follows the stack through inventory movement.
 */
public final class FireRateSystem {
    private FireRateSystem() {
    }

    public static double nextFire(ItemStack stack) {
        // A stack with no stored value is ready immediately.
        return stack.getOrDefault(OAWComponents.NEXT_FIRE.get(), 0.0);
    }

    /** Small tolerance avoids rejecting valid shots on the exact tick boundary. */
    public static boolean isReady(ItemStack stack, long now) {
        return now + 0.0001D >= nextFire(stack);
    }

    public static void onFired(ItemStack stack, WeaponStats stats, long now) {
        double interval = stats.fireIntervalTicks();
        double next = nextFire(stack);
        // Preserve fractional-tick cadence instead of snapping to whole ticks when the shot
        // comes in the tick the weapon became ready; a later shot resets it.
        double base = next > now - 1 ? next : now;
        stack.set(OAWComponents.NEXT_FIRE.get(), base + interval);
    }

    /** Progress of the active cooldown, from 0 to 1. */
    public static float cooldownProgress(ItemStack stack, WeaponStats stats, long now, float partialTick) {
        double next = nextFire(stack);
        double remaining = next - (now + partialTick);
        if (remaining <= 0.0D) return 1.0F;
        // For example, an interval of 5 with 2 ticks remaining gives 0.6.
        return (float) Math.max(0.0D, 1.0D - remaining / stats.fireIntervalTicks());
    }
}
