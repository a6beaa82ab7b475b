/*
 * Draws the held weapon's status panel in the lower right of the screen. render reads stats,
 * energy, heat and reload or charge data from the main-hand stack, builds an optional status line
 * with status() and its progress with statusProgress(), then sums the row heights to size the
 * panel. It draws the rows top to bottom: title and fire mode, magazine count with pips, energy
 * gauge, heat gauge, and status line. The cursor cy advances by each row's height, so those steps
 * must match the height sum. Labels go through fittedText, which shrinks or truncates them to a
 * width, and then through text, which draws shadowed text at a scale.
 */
package com.quaberix.client.hud;

import com.quaberix.client.fx.FxManager;
import com.quaberix.config.OAWConfig;
import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.ReloadData;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.EnergySystem;
import com.quaberix.weapon.system.FireRateSystem;
import com.quaberix.weapon.system.HeatSystem;
import com.quaberix.weapon.types.SmartRifleItem;

import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * Weapon status panel. Position adapts to the hotbar: the
 * panel sits at the far right of the bottom row when free, and floats
 * above the hotbar when hotbar/offhand slots would be overlapped.
 */
public final class WeaponHudLayer implements LayeredDraw.Layer {
    private static final int PLATE = 0xE02B2F36;
    private static final int BEVEL_LIGHT = 0xFF5A616C;
    private static final int BEVEL_DARK = 0xFF121418;
    private static final int SLOT = 0xFF181B20;
    private static final int ORANGE = 0xFFE8862A;
    private static final int TEXT = 0xFFE4E8EE;
    private static final int DIM = 0xFF8E96A3;
    private static final int RED = 0xFFFF4A3D;
    private static final int YELLOW = 0xFFFFC940;
    private static final int ENERGY_LOW = 0xFFD9412B;
    private static final int ENERGY_MID = ORANGE;
    private static final int ENERGY_HIGH = 0xFFF2C230;

    private static final int WIDTH = 100;
    private static final float SMALL = 0.66F;
    private static final float TINY = 0.6F;

    @Override
    public void render(GuiGraphics g, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.options.hideGui || player.isSpectator()) return;
        ItemStack stack = player.getMainHandItem();
        if (!(stack.getItem() instanceof WeaponItem weapon)) return;
        float partialTick = deltaTracker.getGameTimeDeltaPartialTick(true);
        long now = mc.level.getGameTime();

        WeaponStats stats = weapon.stats(stack);
        Font font = mc.font;
        // OR-ing in full alpha keeps a color returned without an alpha byte from drawing
        // invisible.
        int accent = weapon.getColor(stack) | 0xFF000000;
        boolean creative = EnergySystem.bypass(player);
        long energy = EnergySystem.get(stack);
        boolean magazine = stats.usesMagazine();
        // While a reload is in progress, overheated is forced false, so the heat gauge does not
        // flash and the status line shows the reload kind instead.
        boolean overheated = stack.has(OAWComponents.RELOAD.get())
                ? false : HeatSystem.isOverheated(stack, stats);
        String status = status(weapon, stack, stats, now, partialTick, energy, overheated, creative);
        float statusProgress = statusProgress(weapon, stack, stats, now, partialTick);

        // The terms are a 4 px top pad, a 9 px title row, 11 for magazine, 9 for energy, 6 for
        // heat, 8 for status and a 3 px bottom pad. A magazine weapon with energy and no heat or
        // status gives 9+4+11+9+3 = 36.
        int height = 9 + 4
                + (magazine ? 11 : 0)
                + (stats.energyCapacity() > 0 ? 9 : 0)
                + (stats.usesHeat() ? 6 : 0)
                + (status != null ? 8 : 0)
                + 3;

        int screenW = g.guiWidth();
        int screenH = g.guiHeight();
        int x = screenW - WIDTH - 4;
        // hotbar right edge (center + 91), plus offhand slot clearance
        int hotbarRight = screenW / 2 + 91;
        // With a left main arm, the offhand slot sits right of the hotbar, so 29 px more clearance
        // is needed.
        if (player.getMainArm() == HumanoidArm.LEFT && !player.getOffhandItem().isEmpty()) hotbarRight += 29;
        // At a GUI width of 427, x = 323 and hotbarRight = 304, so the panel rests 4 px from the
        // bottom. At width 320, x = 216 is left of 251 + 4, so it floats 64 px up.
        int bottom = x >= hotbarRight + 4 ? screenH - 4 : screenH - 64;
        int y = bottom - height;
        g.fill(x, y, x + WIDTH, y + height, PLATE);
        g.fill(x, y, x + WIDTH, y + 1, BEVEL_LIGHT);
        g.fill(x, y, x + 1, y + height, BEVEL_LIGHT);
        g.fill(x, y + height - 1, x + WIDTH, y + height, BEVEL_DARK);
        g.fill(x + WIDTH - 1, y, x + WIDTH, y + height, BEVEL_DARK);
        // corner accent (top-left)
        g.fill(x + 1, y + 1, x + 9, y + 2, ORANGE);
        g.fill(x + 1, y + 1, x + 2, y + 7, ORANGE);
        // accent pixel in the weapon's color
        g.fill(x + WIDTH - 4, y + 3, x + WIDTH - 3, y + 4, accent);

        int cx = x + 5;
        int cy = y + 4;
        // Title and fire mode are variable-width strings; both are scaled to fit the panel width.
        String title = stack.getHoverName().getString().toUpperCase(Locale.ROOT);
        String mode = weapon.getFireMode(stack).displayName().getString().toUpperCase(Locale.ROOT);
        // The fire mode gets at most 39 px at scale 0.6 and is right-aligned 7 px from the edge
        // using the ceiling of its scaled width. The title gets the space left of it, minus a 3 px
        // gap.
        float modeScale = fittedScale(font, mode, 39, TINY);
        int modeX = x + WIDTH - 7 - (int) Math.ceil(font.width(mode) * modeScale);
        fittedText(g, font, title, cx, cy, modeX - cx - 3, TEXT, SMALL);
        text(g, font, mode, modeX, cy, accent, modeScale);
        cy += 9;

        if (magazine) {
            int loaded = AmmoSystem.getLoaded(stack);
            // Reserve is the matching ammo counted in the player's inventory, not in the weapon.
            int reserve = AmmoSystem.countInInventory(player, weapon.getAmmoItem());
            // Pips are capped at 20, use a 3 px pitch and are right-aligned 6 px from the edge.
            // With a 30-round magazine and 7 loaded, round(7*20/30 = 4.67) fills 5 pips.
            int pips = Math.min(stats.magazineSize(), 20);
            int pipsX = x + WIDTH - 6 - pips * 3;
            fittedText(g, font, loaded + " / " + reserve, cx, cy + 1,
                    pipsX - cx - 3, loaded == 0 ? RED : TEXT, SMALL);
            for (int i = 0; i < pips; i++) {
                boolean full = i < Math.round((float) (loaded * pips) / Math.max(1, stats.magazineSize()));
                g.fill(pipsX + i * 3, cy + 1, pipsX + i * 3 + 2, cy + 7, full ? accent : SLOT);
            }
            cy += 11;
        }

        if (stats.energyCapacity() > 0) {
            float fraction = (float) energy / Math.max(1L, stats.energyCapacity());
            long cells = EnergySystem.cellEnergy(player);
            // Only flag critical when the next shot can't fire, counting cell energy too.
            boolean low = !creative && energy + cells < stats.energyPerShot();
            // Low takes priority; otherwise the gauge is bright above half and mid at or below
            // half.
            int color = low ? ENERGY_LOW : fraction > 0.5F ? ENERGY_HIGH : ENERGY_MID;
            segments(g, cx, cy, 60, 5, fraction, color);
            fittedText(g, font, compact(energy) + " RF", x + WIDTH - 33,
                    cy, 27, low ? RED : DIM, SMALL);
            // tiny marker: the player carries cell energy
            if (cells > 0) g.fill(x + WIDTH - 4, cy, x + WIDTH - 3, cy + 5, 0xFF5CFF7A);
            cy += 9;
        }

        if (stats.usesHeat()) {
            float heat = HeatSystem.fraction(stack, stats, now, partialTick);
            // When overheated, the gauge alternates between two reds every 4 game ticks. Otherwise
            // it turns yellow above 70% heat.
            int color = overheated ? ((now / 4 % 2 == 0) ? RED : 0xFF801E18)
                    : heat > 0.7F ? YELLOW : 0xFFFF8A3D;
            segments(g, cx, cy, 90, 3, heat, color);
            cy += 6;
        }

        // status line (reload / manual / charge / overheat) + progress strip
        if (status != null) {
            // Red catches "NO ENERGY", "NO AMMO" and "OVERHEATED". Yellow marks a timed state with
            // progress, and dim covers the rest.
            int color = status.startsWith("NO ") || status.startsWith("OVERHEAT")
                    ? RED : statusProgress >= 0 ? YELLOW : DIM;
            if (statusProgress >= 0) {
                g.fill(cx, cy + 6, x + WIDTH - 5, cy + 7, SLOT);
                // The 1 px strip spans WIDTH-10 px, and its fill is clamped to full.
                g.fill(cx, cy + 6, cx + Math.round((WIDTH - 10) * Math.min(1F, statusProgress)), cy + 7, color);
            }
            fittedText(g, font, status, cx, cy, WIDTH - 11, color, SMALL);
        }
    }

    /** Status line text, or null when there is nothing to show. */
    private static String status(WeaponItem w, ItemStack stack, WeaponStats s,
                                 long now, float partialTick, long energy, boolean overheated, boolean creative) {
        ReloadData reload = stack.get(OAWComponents.RELOAD.get());
        Long chargeStart = stack.get(OAWComponents.CHARGE_START.get());
        // Checks run in priority order and the first match wins: reload, manual cycle or empty
        // single chamber, overheat, charge, energy, ammo, shot interval, then smart-rifle locks.
        if (reload != null) return switch (reload.kind()) {
            case ReloadData.CELL_SWAP -> "SWAPPING CELL";
            case ReloadData.COOLING -> "COOLING";
            default -> "RELOADING";
        };
        if (w.requiresManualCycle(stack) || w.hasSingleRoundChamber() && AmmoSystem.getLoaded(stack) == 0) {
            return Component
                    .translatable("hud.oaw.reload_required", Component.keybind("key.oaw.reload"))
                    .getString();
        }
        if (overheated) return "OVERHEATED";
        if (chargeStart != null && w.getChargeTicks(stack) > 0) {
            // With 40 charge ticks, 30 elapsed and a partial tick of 0.5, 30.5/40 gives "CHARGING
            // 76%".
            float p = Math.min(1F, (now - chargeStart + partialTick) / w.getChargeTicks(stack));
            return p >= 1F ? "CHARGED - RELEASE" : String.format(Locale.ROOT, "CHARGING %d%%", Math.round(p * 100));
        }
        if (!creative && s.usesEnergy()
                && energy + EnergySystem.cellEnergy(Minecraft.getInstance().player) < s.energyPerShot())
            return "NO ENERGY";
        if (!creative && s.usesMagazine() && AmmoSystem.getLoaded(stack) <= 0) return "NO AMMO";
        // Long shot intervals: show the wait between shots.
        if (s.fireIntervalTicks() >= 20 && !FireRateSystem.isReady(stack, now))
            return "RECHARGING";
        if (w instanceof SmartRifleItem) {
            // The lock count comes from the client FX state and is shown against the configured
            // maximum.
            int locks = FxManager.getLocks().size();
            if (locks > 0) return "LOCKS " + locks + " / "
                    + OAWConfig.i(OAWConfig.SMART_MAX_LOCKS);
        }
        return null;
    }

    /**
     * Returns the fraction drawn as the status strip, or -1 when no strip applies. It follows the
     * same reload, charge and cooldown order as status.
     */
    private static float statusProgress(WeaponItem w, ItemStack stack, WeaponStats s, long now, float partialTick) {
        ReloadData reload = stack.get(OAWComponents.RELOAD.get());
        if (reload != null) return reload.progress(now, partialTick);
        Long chargeStart = stack.get(OAWComponents.CHARGE_START.get());
        if (chargeStart != null && w.getChargeTicks(stack) > 0)
            return Math.min(1F, (now - chargeStart + partialTick) / w.getChargeTicks(stack));
        // Cooldown progress shows only when the weapon needs no manual cycle and, for magazine
        // weapons, has a round loaded.
        if (!w.requiresManualCycle(stack) && (!s.usesMagazine() || AmmoSystem.getLoaded(stack) > 0)
                && s.fireIntervalTicks() >= 20 && !FireRateSystem.isReady(stack, now))
            return FireRateSystem.cooldownProgress(stack, s, now, partialTick);
        return -1F;
    }

    /** Segmented gauge: slot trough + lit cells (bright top row). */
    private static void segments(GuiGraphics g, int x, int y, int width, int height, float fraction, int color) {
        // A 1 px dark border is drawn around the trough before the cells.
        g.fill(x - 1, y - 1, x + width + 1, y + height + 1, BEVEL_DARK);
        g.fill(x, y, x + width, y + height, SLOT);
        // Cells use a 4 px pitch. A 60 px gauge gives 15 cells, and a 90 px gauge gives 91/4 = 22.
        int cells = Math.max(1, (width + 1) / 4);
        int lit = Math.round(cells * Math.max(0, Math.min(1F, fraction)));
        for (int i = 0; i < cells; i++) {
            int cx = x + i * 4;
            // The loop stops at any cell whose 3 px body would pass the right edge of the trough.
            if (cx + 3 > x + width) break;
            int c = i < lit ? color : 0xFF23272E;
            g.fill(cx, y, cx + 3, y + height, c);
            if (i < lit) g.fill(cx, y, cx + 3, y + 1, lighten(c));
        }
    }

    private static int lighten(int c) {
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        // Each channel moves 2/5 of the way toward 255 using integer math; 0xE8 (232) becomes 232
        // + 46/5 = 241. The result is always opaque.
        r += (255 - r) * 2 / 5; g += (255 - g) * 2 / 5; b += (255 - b) * 2 / 5;
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private static float fittedScale(Font font, String text, int width, float maxScale) {
        // The scale fits the text into width-1 px, capped at maxScale, and max(1, …) guards empty
        // text. An 80 px mode label in 39 px gets 38/80 = 0.475.
        return Math.min(maxScale, (width - 1F) / Math.max(1, font.width(text)));
    }

    private static void fittedText(
            GuiGraphics graphics, Font font, String value, int x, int y,
            int width, int color, float maxScale
    ) {
        float scale = fittedScale(font, value, width, maxScale);
        // below half scale: truncate with an ellipsis and draw at half scale
        if (scale < 0.5F) {
            String ellipsis = "…";
            int maxFontWidth = (width - 1) * 2 - font.width(ellipsis);
            value = font.plainSubstrByWidth(value, maxFontWidth) + ellipsis;
            scale = 0.5F;
        }
        text(graphics, font, value, x, y, color, scale);
    }

    private static void text(
            GuiGraphics graphics,
            Font font,
            String text,
            int x,
            int y,
            int color,
            float scale
    ) {
        graphics.pose().pushPose();
        // Translating before scaling keeps x and y in unscaled GUI pixels, and pop restores the
        // pose for later draws.
        graphics.pose().translate(x, y, 0);
        graphics.pose().scale(scale, scale, 1);
        graphics.drawString(font, text, 0, 0, color, true);
        graphics.pose().popPose();
    }

    private static String compact(long rf) {
        // Values of 2,500,000 show as "2.50M", 12,345 as "12k" by integer division, 1,240 as
        // "1.2k", and anything below 1000 unchanged.
        if (rf >= 1_000_000L) return String.format(Locale.ROOT, "%.2fM", rf / 1_000_000.0);
        if (rf >= 10_000L) return rf / 1000 + "k";
        if (rf >= 1000L) return String.format(Locale.ROOT, "%.1fk", rf / 1000.0);
        return String.valueOf(rf);
    }
}
