// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

/** Keeps the GUI layers in drawing order (the vanilla ones named in VanillaGuiLayers have no layer object). */
public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    /**
     * Only these two vanilla layers are known, so registerAbove with any other vanilla layer
     * throws; NeoForge's event starts from all vanilla layers.
     */
    private final List<ResourceLocation> order = new ArrayList<>(List.of(VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.HOTBAR));
    private final Map<ResourceLocation, LayeredDraw.Layer> layers = new LinkedHashMap<>();

    public RegisterGuiLayersEvent() {
    }

    public void registerAbove(ResourceLocation other, ResourceLocation id, LayeredDraw.Layer layer) {
        int at = order.indexOf(other);
        if (at < 0) throw new IllegalArgumentException("Unknown GUI layer " + other);
        if (order.contains(id)) throw new IllegalArgumentException("GUI layer registered twice: " + id);
        order.add(at + 1, id);
        layers.put(id, layer);
    }

    /** Layer ids, first drawn first. */
    public List<ResourceLocation> getOrder() { return Collections.unmodifiableList(order); }

    public Map<ResourceLocation, LayeredDraw.Layer> getLayers() { return Collections.unmodifiableMap(layers); }
}
