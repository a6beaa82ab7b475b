// Stand-in for Oritech (rearth.oritech): written from the mod's calls; not the real class.
package rearth.oritech.init;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import rearth.oritech.item.UnstableContainerItem;

/** Oritech items, registered into BuiltInRegistries.ITEM under "oritech" when this class loads. */
public final class ItemContent {
    public static final UnstableContainerItem UNSTABLE_CONTAINER = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("oritech", "unstable_container"),
            new UnstableContainerItem(BlockContent.UNSTABLE_CONTAINER, new Item.Properties()));

    private ItemContent() {}
}
