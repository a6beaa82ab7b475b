// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level.block;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

/** The vanilla blocks this stand-in knows, registered into BuiltInRegistries.BLOCK, plus block-tag membership. */
public final class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().replaceable().noCollission().noLootTable().air()));
    public static final Block STONE = register("stone", new Block(Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F).requiresCorrectToolForDrops()));
    /**
     * This is a plain Block, not the game's grass block class, so it has no spreading logic of its
     * own despite randomTicks.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().mapColor(MapColor.GRASS).strength(0.6F).sound(SoundType.GRASS).randomTicks()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block MYCELIUM = register("mycelium", new Block(Properties.of().mapColor(MapColor.DIRT).strength(0.6F).sound(SoundType.GRASS)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().mapColor(MapColor.STONE).strength(2.0F, 6.0F).requiresCorrectToolForDrops()));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().mapColor(MapColor.WOOD).strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().mapColor(MapColor.STONE).strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().mapColor(MapColor.WATER).replaceable().noCollission().strength(100.0F).noLootTable().liquid()));
    /**
     * This is a plain Block, so sand never falls here; in the game it is a falling block.
     */
    public static final Block SAND = register("sand", new Block(Properties.of().mapColor(MapColor.SAND).strength(0.5F).sound(SoundType.SAND)));
    /**
     * This is a plain Block with no distance or persistent state properties, unlike the game's
     * leaves block.
     */
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().mapColor(MapColor.PLANT).strength(0.2F).randomTicks().sound(SoundType.GRASS).noOcclusion()));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).sound(SoundType.GLASS).noOcclusion()));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().mapColor(MapColor.COLOR_BLACK).requiresCorrectToolForDrops().strength(50.0F, 1200.0F)));
    public static final Block FIRE = register("fire", new FireBlock(Properties.of().mapColor(MapColor.FIRE).replaceable().noCollission().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL).noLootTable()));
    /**
     * The anonymous class adds no survival check, whereas the game's soul fire only stays on
     * soul-fire base blocks.
     */
    public static final Block SOUL_FIRE = register("soul_fire", new BaseFireBlock(Properties.of().mapColor(MapColor.COLOR_LIGHT_GREEN).replaceable().noCollission().instabreak().lightLevel(s -> 10).sound(SoundType.WOOL).noLootTable(), 2.0F) {
        @Override protected MapCodec<? extends BaseFireBlock> codec() { return MapCodec.unit(() -> this); }
        @Override protected boolean canBurn(BlockState state) { return true; }
    });

    /** Vanilla tags (no vanilla data pack is on the classpath): tag id -> block ids. */
    private static final Map<String, List<String>> BUILTIN_TAGS = Map.of(
            "minecraft:dirt", List.of("dirt", "grass_block", "coarse_dirt", "podzol", "mycelium"),
            "minecraft:planks", List.of("oak_planks"),
            "minecraft:leaves", List.of("oak_leaves"),
            "minecraft:wither_immune", List.of("bedrock"),
            "minecraft:dragon_immune", List.of("bedrock", "obsidian"),
            "minecraft:fire", List.of("fire", "soul_fire"),
            "minecraft:replaceable", List.of("air", "water", "fire", "soul_fire"),
            "c:glass_blocks", List.of("glass"),
            "minecraft:impermeable", List.of("glass"));

    private static final Map<ResourceLocation, Set<Block>> TAGS = new ConcurrentHashMap<>();
    private static volatile int taggedBlockCount = -1;

    static {
        FireBlock.bootStrap();
    }

    private Blocks() {}

    private static Block register(String id, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(id), block);
    }

    /** Tag membership: built-in vanilla entries plus data/&lt;ns&gt;/tags/block/&lt;path&gt;.json files on the classpath. */
    public static boolean isTagged(Block block, TagKey<Block> tag) {
        int count = BuiltInRegistries.BLOCK.keySet().size();
        if (count != taggedBlockCount) { TAGS.clear(); taggedBlockCount = count; } // new blocks registered: re-resolve
        return TAGS.computeIfAbsent(tag.location(), id -> resolve(id, new HashSet<>())).contains(block);
    }

    private static Set<Block> resolve(ResourceLocation id, Set<ResourceLocation> visiting) {
        Set<Block> out = new HashSet<>();
        if (!visiting.add(id)) return out;
        for (String entry : BUILTIN_TAGS.getOrDefault(id.toString(), List.of())) add(out, entry, visiting);
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader() != null ? Thread.currentThread().getContextClassLoader() : Blocks.class.getClassLoader();
            Enumeration<URL> urls = cl.getResources("data/" + id.getNamespace() + "/tags/block/" + id.getPath() + ".json");
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream()) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        add(out, e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString(), visiting);
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read block tag " + id, e);
        }
        return out;
    }

    private static void add(Set<Block> out, String entry, Set<ResourceLocation> visiting) {
        if (entry.startsWith("#")) {
            out.addAll(resolve(ResourceLocation.parse(entry.substring(1)), visiting));
        } else {
            ResourceLocation id = ResourceLocation.parse(entry);
            // Unknown ids are skipped silently even without "required": false; the game fails to
            // load a tag with a missing required entry.
            if (BuiltInRegistries.BLOCK.containsKey(id)) out.add(BuiltInRegistries.BLOCK.get(id));
        }
    }
}
