package com.quaberix.client.screen;

import com.quaberix.block.menu.MachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Industrial display screen base: a dark panel with a coloured border, an
 * energy bar, recessed item slots (drawn from the actual menu slot positions)
 * and a progress arrow. The accent colour identifies the machine.
 *
 * <p>Coordinates are offset by {@code leftPos/topPos}; subclasses place the
 * machine graphics in {@link #renderMachine}.
 */
public abstract class MachineScreen<M extends MachineMenu> extends AbstractContainerScreen<M> {

    /**
     * Every colour is ARGB with an 0xFF alpha byte, so each fill is fully opaque.
     */
    protected static final int PANEL = 0xFF1A2129;
    protected static final int PANEL_LIGHT = 0xFF2A343F;
    protected static final int SLOT = 0xFF0E1318;
    protected static final int SLOT_BORDER = 0xFF3B4753;
    protected static final int BAR_BG = 0xFF0E1318;
    protected static final int ENERGY = 0xFF33C8FF;

    private final int accent;

    protected MachineScreen(M menu, Inventory inventory, Component title, int accent) {
        super(menu, inventory, title);
        this.accent = accent;
        this.imageWidth = 176;
        this.imageHeight = 166;
        // 166 - 94 = 72, which puts the inventory label just above the divider drawn at y+79.
        this.inventoryLabelY = imageHeight - 94;
        this.titleLabelX = 20;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // The fills paint in order. The accent rectangle is one pixel larger on every side, and
        // the panel covers its inside, leaving a 1 px border. Swapping the two fills would hide
        // the panel.
        int x = leftPos;
        int y = topPos;

        // coloured border
        g.fill(x - 1, y - 1, x + imageWidth + 1, y + imageHeight + 1, accent);
        // dark panel body
        g.fill(x, y, x + imageWidth, y + imageHeight, PANEL);
        // light header band
        g.fill(x, y, x + imageWidth, y + 3, PANEL_LIGHT);
        // divider above the player inventory
        g.fill(x + 4, y + 79, x + imageWidth - 4, y + 80, PANEL_LIGHT);

        // recessed slots
        for (Slot slot : menu.slots) {
            int sx = x + slot.x;
            int sy = y + slot.y;
            // slot.x/y is the top-left of the 16x16 item area, so this 18x18 fill leaves a 1 px
            // border around it.
            g.fill(sx - 1, sy - 1, sx + 17, sy + 17, SLOT_BORDER);
            g.fill(sx, sy, sx + 16, sy + 16, SLOT);
        }

        if (showEnergy()) renderEnergy(g, x, y);
        // Drawn last so the machine graphics sit on top of the panel and the slots.
        renderMachine(g, x, y);
    }

    /** Override to hide the energy bar for machines that store no energy (e.g. the station). */
    protected boolean showEnergy() {
        return true;
    }

    /** Vertical energy bar at the left edge, filled bottom-up in cyan. */
    private void renderEnergy(GuiGraphics g, int x, int y) {
        // The same bar geometry is repeated in render() for the tooltip hover test. Keep the two
        // in sync.
        int ex = x + 8;
        int ey = y + 17;
        int ew = 8;
        int eh = 54;
        g.fill(ex - 1, ey - 1, ex + ew + 1, ey + eh + 1, SLOT_BORDER);
        g.fill(ex, ey, ex + ew, ey + eh, BAR_BG);
        long cap = menu.getCapacity();
        // A capacity of zero or less gives an empty bar instead of a division by zero. Energy
        // above capacity is clamped to a full bar. Example: 5000/20000 gives round(54 * 0.25) =
        // round(13.5) = 14 px.
        int filled = cap <= 0 ? 0 : (int) Math.round(eh * Math.min(1.0, (double) menu.getEnergy() / cap));
        if (filled > 0) {
            // Grows upward from the bottom edge ey+eh.
            g.fill(ex, ey + eh - filled, ex + ew, ey + eh, ENERGY);
        }
    }

    /** Machine-specific graphics (arrow, weapon preview). */
    protected abstract void renderMachine(GuiGraphics g, int x, int y);

    /** Flat arrow with a triangular head; lights into the accent colour as it fills. */
    protected void drawArrow(GuiGraphics g, int x, int y, int length, float progress) {
        g.fill(x, y + 3, x + length, y + 7, BAR_BG);
        // Example: length 24 at progress 0.5 lights 12 px of the shaft.
        int filled = Math.round(length * progress);
        if (filled > 0) g.fill(x, y + 3, x + filled, y + 7, accent);
        // The head is five 1 px columns. Column i spans y+i to y+10-i, giving heights 10, 8, 6, 4,
        // 2, a triangle pointing right. It lights only once progress reaches 1.
        for (int i = 0; i < 5; i++) {
            g.fill(x + length + i, y + i, x + length + i + 1, y + 10 - i,
                    progress >= 1f ? accent : BAR_BG);
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int ex = leftPos + 8;
        int ey = topPos + 17;
        // The hover box covers the bar plus its 1 px frame. Over the bar, the energy tooltip
        // replaces the normal slot tooltip instead of stacking with it.
        if (showEnergy() && mouseX >= ex - 1 && mouseX < ex + 9 && mouseY >= ey - 1 && mouseY < ey + 55) {
            g.renderTooltip(font, Component.translatable("gui.oaw.energy", menu.getEnergy(), menu.getCapacity()),
                    mouseX, mouseY);
        } else {
            renderTooltip(g, mouseX, mouseY);
        }
    }
}
