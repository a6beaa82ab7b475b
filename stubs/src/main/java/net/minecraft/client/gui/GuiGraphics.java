// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/**
 * Records what is drawn: text, filled rectangles, blits, items and tooltips, each with its screen position
 * (the given position transformed by the current pose) so a test can read them.
 */
public class GuiGraphics {
    private final Minecraft minecraft;
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();
    /**
     * The game keeps no such record; these lists are never cleared, so they grow for as long as
     * this object is used.
     */
    private final List<Text> texts = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private final List<Tooltip> tooltips = new ArrayList<>();

    /** Text as given (x, y, colour) and where it lands: screen position and scale of the pose. */
    public record Text(String text, int x, int y, int color, boolean shadow, float screenX, float screenY, float scale) {
    }

    /** A rectangle (x1 <= x2, y1 <= y2) in given and screen coordinates; colour is ARGB. */
    public record Fill(int x1, int y1, int x2, int y2, int color, float screenX1, float screenY1, float screenX2, float screenY2) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height, float screenX, float screenY) {
    }

    public record Item(ItemStack stack, int x, int y, float screenX, float screenY) {
    }

    public record Tooltip(List<Component> lines, int x, int y) {
    }

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.minecraft = minecraft;
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public int guiWidth() {
        return minecraft.getWindow().getGuiScaledWidth();
    }

    public int guiHeight() {
        return minecraft.getWindow().getGuiScaledHeight();
    }

    private Vector3f screen(float x, float y) {
        return pose.last().pose().transformPosition(x, y, 0.0F, new Vector3f());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (x1 > x2) {
            int t = x1;
            x1 = x2;
            x2 = t;
        }
        if (y1 > y2) {
            int t = y1;
            y1 = y2;
            y2 = t;
        }
        Vector3f a = screen(x1, y1);
        Vector3f b = screen(x2, y2);
        fills.add(new Fill(x1, y1, x2, y2, color, a.x, a.y, b.x, b.y));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    /** Returns the x just after the text, as the real method does. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        Vector3f at = screen(x, y);
        float scale = new Vector3f(1.0F, 0.0F, 0.0F).mulDirection(pose.last().pose()).length();
        texts.add(new Text(text, x, y, color, shadow, at.x, at.y, scale));
        return x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        Vector3f at = screen(x, y);
        blits.add(new Blit(texture, x, y, u, v, width, height, at.x, at.y));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        Vector3f at = screen(x, y);
        items.add(new Item(stack, x, y, at.x, at.y));
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(List.of(text), mouseX, mouseY));
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        // Only the name is kept; the game's item tooltip shows all tooltip lines, such as
        // enchantments and lore.
        tooltips.add(new Tooltip(List.of(stack.getHoverName()), mouseX, mouseY));
    }

    public void flush() {
        bufferSource.endBatch();
    }

    public List<Text> texts() {
        return texts;
    }

    public List<Fill> fills() {
        return fills;
    }

    public List<Blit> blits() {
        return blits;
    }

    public List<Item> items() {
        return items;
    }

    public List<Tooltip> tooltips() {
        return tooltips;
    }
}
