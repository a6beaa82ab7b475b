/*
 * Draws a small panel beside the crosshair while the player aims at a sentry turret within 8
 * blocks that holds a weapon item. It shows the turret's loaded rounds, the magazine size and the
 * turret's reserve, then a segmented energy bar and a hint line under the panel. Each failed
 * condition ends render before anything is drawn, and labels go through the 0.6-scale text helper.
 */
package com.quaberix.client.hud;

import com.quaberix.entity.SentryTurretEntity;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/** Small turret-info HUD shown while looking at a nearby sentry turret. */
public final class SentryHudLayer implements LayeredDraw.Layer {
    private static final int W = 92;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.options.hideGui || mc.player == null) return;
        if (!(mc.crosshairPickEntity instanceof SentryTurretEntity turret)) return;
        // distanceTo measures in blocks, so a turret more than 8 blocks away hides the panel even
        // while the crosshair is on it.
        if (turret.distanceTo(mc.player) > 8) return;
        ItemStack weapon = turret.getWeapon();
        if (!(weapon.getItem() instanceof WeaponItem item)) return;
        WeaponStats stats = item.stats(weapon);
        Font font = mc.font;
        int x = g.guiWidth() / 2 + 12;
        int y = g.guiHeight() / 2 - 14;
        int h = 30;
        g.fill(x, y, x + W, y + h, 0xE02B2F36);
        g.fill(x, y, x + W, y + 1, 0xFF5A616C);
        g.fill(x, y, x + 1, y + h, 0xFF5A616C);
        g.fill(x, y + h - 1, x + W, y + h, 0xFF121418);
        g.fill(x + W - 1, y, x + W, y + h, 0xFF121418);
        g.fill(x + 1, y + 1, x + 9, y + 2, 0xFFE8862A);
        g.fill(x + 1, y + 1, x + 2, y + 7, 0xFFE8862A);
        int loaded = AmmoSystem.getLoaded(weapon);
        text(g, font, Component.translatable("hud.oaw.sentry").getString(), x + 4, y + 3, 0xFFFFB13A);
        String rounds = loaded + " / " + stats.magazineSize() + "  +" + turret.getReserve();
        // The count turns red only when the turret has nothing loaded and nothing in reserve.
        g.drawString(font, rounds, x + 4, y + 10, loaded == 0 && turret.getReserve() == 0 ? 0xFFFF4A3D : 0xFFE4E8EE, true);
        // The divisor is clamped to 1 so a weapon with zero energy capacity cannot divide by zero.
        float energy = (float) EnergySystem.get(weapon) / Math.max(1L, stats.energyCapacity());
        final int bw = 84;
        g.fill(x + 4, y + 21, x + 4 + bw, y + 25, 0xFF181B20);
        // 84 / 4 gives 21 cells, each 3 px wide with a 1 px gap; at energy 0.5, round(21 * 0.5)
        // lights 11 cells, in orange because yellow needs strictly more than half.
        int cells = bw / 4;
        int lit = Math.round(cells * energy);
        for (int i = 0; i < cells; i++)
            g.fill(x + 4 + i * 4, y + 21, x + 7 + i * 4, y + 25,
                    i < lit ? (energy > 0.5F ? 0xFFF2C230 : 0xFFE8862A) : 0xFF23272E);
        // The hint sits 2 px below the panel, outside its background.
        text(g, font, Component.translatable("hud.oaw.sentry_hint").getString(), x, y + h + 2, 0xFF8E96A3);
    }

    /** Shadowed text drawn at 0.6 scale. */
    private static void text(GuiGraphics g, Font font, String s, int x, int y, int color) {
        // Translating before scaling keeps x and y in unscaled GUI pixels, and the push/pop pair
        // stops the scale from reaching later draws.
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(0.6F, 0.6F, 1);
        g.drawString(font, s, 0, 0, color, true);
        g.pose().popPose();
    }
}
