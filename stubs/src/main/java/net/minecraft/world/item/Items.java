// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.item;

import java.util.List;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Vanilla items: AIR, the materials the mod's recipes (data/oaw/recipe) ask for, and a BlockItem (same id)
 * for every vanilla block that has an item form.
 */
public final class Items {
    public static final Item AIR = Registry.register(BuiltInRegistries.ITEM, "air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot");
    public static final Item GOLD_INGOT = register("gold_ingot");
    public static final Item COPPER_INGOT = register("copper_ingot");
    public static final Item REDSTONE = register("redstone");
    public static final Item GLOWSTONE_DUST = register("glowstone_dust");
    public static final Item QUARTZ = register("quartz");

    static {
        // Each remaining vanilla block gets a plain BlockItem with default properties here,
        // whereas the game gives beds, doors, signs and others their own item classes and
        // settings.
        Set<String> noItem = Set.of("air", "fire", "soul_fire");
        for (ResourceLocation id : List.copyOf(BuiltInRegistries.BLOCK.keySet())) {
            if (!id.getNamespace().equals("minecraft") || noItem.contains(id.getPath()) || BuiltInRegistries.ITEM.containsKey(id)) continue;
            Block block = BuiltInRegistries.BLOCK.get(id);
            Registry.register(BuiltInRegistries.ITEM, id, new BlockItem(block, new Item.Properties()));
        }
    }

    private static Item register(String name) {
        return Registry.register(BuiltInRegistries.ITEM, name, new Item(new Item.Properties()));
    }

    private Items() { }
}
