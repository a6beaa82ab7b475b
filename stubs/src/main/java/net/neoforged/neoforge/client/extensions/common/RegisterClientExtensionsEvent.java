// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.neoforge.client.extensions.common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Keeps item extensions per item (read back with IClientItemExtensions.of(item)). */
public class RegisterClientExtensionsEvent extends Event implements IModBusEvent {
    static final Map<Item, IClientItemExtensions> ITEMS = new ConcurrentHashMap<>();

    public RegisterClientExtensionsEvent() {
    }

    public void registerItem(IClientItemExtensions extensions, Item... items) {
        if (items.length == 0) throw new IllegalArgumentException("At least one item must be provided");
        // A second registration for an item replaces the first here; NeoForge throws on such a
        // duplicate.
        for (Item item : items) ITEMS.put(item, extensions);
    }

    public boolean isItemRegistered(Item item) { return ITEMS.containsKey(item); }
}
