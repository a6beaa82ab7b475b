package com.quaberix.client.screen;

import com.quaberix.block.menu.AmmunitionFabricatorMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Ammunition-fabricator display. Rendered by the shared {@link MachineScreen};
 * the only machine-specific part is the progress arrow.
 */
public class AmmunitionFabricatorScreen extends MachineScreen<AmmunitionFabricatorMenu> {

    public AmmunitionFabricatorScreen(AmmunitionFabricatorMenu menu, Inventory inventory, Component title) {
        // ARGB accent colour. The base draws it as the panel border and as the lit part of the
        // progress arrow.
        super(menu, inventory, title, 0xFF39FF6A);
    }

    /**
     * The arrow shaft starts at x+90 and is 24 px long. The base adds its 5 px head beyond that
     * length.
     */
    @Override
    protected void renderMachine(GuiGraphics g, int x, int y) {
        // progress arrow towards the output slot
        drawArrow(g, x + 90, y + 38, 24, menu.getProgressFraction());
    }
}
