/*
 * Draws the modification station's own graphics on top of the shared machine panel: a frame tinted
 * in the inserted weapon's colour, a linking bar, and either a three-line stat readout or, when
 * the stack holds no WeaponItem, a hint text and four shaded cells. Because showEnergy returns
 * false, the base screen skips both the energy bar and its hover tooltip.
 */
package com.quaberix.client.screen;

import com.quaberix.block.menu.WeaponModificationStationMenu;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Weapon-modification-station display: a frame around the weapon and a short
 * stat readout for the inserted weapon. The machine has no energy buffer, so
 * the energy bar is omitted.
 */
public class WeaponModificationStationScreen extends MachineScreen<WeaponModificationStationMenu> {

    public WeaponModificationStationScreen(WeaponModificationStationMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title, 0xFFB04DFF);
        // Overrides the base value of 20; with the energy bar hidden, nothing occupies the panel's
        // left edge.
        this.titleLabelX = 8;
    }

    @Override
    protected boolean showEnergy() {
        return false;
    }

    @Override
    protected void renderMachine(GuiGraphics g, int x, int y) {
        ItemStack weapon = menu.getWeapon();

        // weapon frame, tinted in the weapon's colour
        int wx = x + WeaponModificationStationMenu.WEAPON_X;
        int wy = y + WeaponModificationStationMenu.WEAPON_Y;
        // Any non-weapon item, including an empty stack, falls back to the plain slot border
        // colour, so the frame stays visible.
        int accent = weapon.getItem() instanceof WeaponItem w ? w.getColor(weapon) : SLOT_BORDER;
        // Four one-pixel lines form a hollow square three pixels outside the 16-pixel slot,
        // spanning wx-3 to wx+18 on both axes.
        g.fill(wx - 3, wy - 3, wx + 19, wy - 2, accent);
        g.fill(wx - 3, wy + 18, wx + 19, wy + 19, accent);
        g.fill(wx - 3, wy - 2, wx - 2, wy + 18, accent);
        g.fill(wx + 18, wy - 2, wx + 19, wy + 18, accent);

        // connector from the frame towards the readout
        g.fill(wx + 19, wy + 7, x + 62 - 4, wy + 9, PANEL_LIGHT);

        if (weapon.getItem() instanceof WeaponItem item) {
            WeaponStats s = item.stats(weapon);
            int tx = x + 62;
            int ty = y + 40;
            int color = 0xFFC9D6E3;
            // Locale.ROOT keeps a dot as the decimal separator; damage 7.5 and fire rate 3 render
            // as "DMG 7.5  3.0/s".
            g.drawString(font, String.format(Locale.ROOT, "DMG %.1f  %.1f/s", s.damage(), s.fireRate()),
                    tx, ty, color, false);
            g.drawString(font, String.format(Locale.ROOT, "RF %d/shot", s.energyPerShot()), tx, ty + 10, color, false);
            // Heat takes priority over a magazine; a weapon that uses neither shows its energy
            // capacity instead.
            String third = s.usesHeat()
                    ? String.format(Locale.ROOT, "HEAT +%.0f / %.0f", s.heatPerShot(), s.maxHeat())
                    : s.usesMagazine() ? "MAG " + s.magazineSize()
                    : String.format(Locale.ROOT, "CAP %d RF", s.energyCapacity());
            g.drawString(font, third, tx, ty + 20, color, false);
        } else {
            g.drawString(font, Component.translatable("gui.oaw.insert_weapon"), x + 62, y + 44, 0xFF8FA3B8, false);
            // faint shading over the four cells in the top row
            for (int i = 0; i < 4; i++) {
                // Cells start at MODULE_X and sit 18 pixels apart; the half-transparent black is
                // drawn after the slot backgrounds in renderBg, so it darkens them.
                int sx = x + WeaponModificationStationMenu.MODULE_X + i * 18;
                g.fill(sx, y + WeaponModificationStationMenu.MODULE_Y, sx + 16, y + WeaponModificationStationMenu.MODULE_Y + 16, 0x88000000);
            }
        }
    }
}
