// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;

/** The in-game HUD: draws its layers (the mods' registered GUI layers, in their order). */
public class Gui {
    public final LayeredDraw layers = new LayeredDraw();

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        layers.render(graphics, deltaTracker);
    }
}
