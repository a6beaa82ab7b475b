// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResources;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;

/**
 * All recipes, by type. Loaded on first use (so every serializer is registered by then) from
 * data/&lt;ns&gt;/recipe/*.json on the classpath: the json's "type" names the RECIPE_SERIALIZER whose codec
 * reads it; unknown types are skipped. Adds two plain smelting recipes (sand -> glass, cobblestone -> stone).
 */
public class RecipeManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private Map<RecipeType<?>, List<RecipeHolder<?>>> byType;

    /**
     * The registries are not kept here, while Minecraft parses recipes with registry-aware ops
     * built from them; load below uses plain JsonOps.
     */
    public RecipeManager(HolderLookup.Provider registries) { }

    private synchronized Map<RecipeType<?>, List<RecipeHolder<?>>> recipes() {
        if (byType == null) byType = load();
        return byType;
    }

    private static Map<RecipeType<?>, List<RecipeHolder<?>>> load() {
        Map<RecipeType<?>, List<RecipeHolder<?>>> map = new LinkedHashMap<>();
        // These two recipes are built in here, while in Minecraft they come from the recipe files
        // of the vanilla data pack.
        smelting(map, "glass", "sand");
        smelting(map, "stone", "cobblestone");
        // Minecraft reads recipes from data packs on every reload, and only from the recipe
        // folder; this stub reads both folders from the classpath, once, on first use.
        for (String dir : new String[] {"recipe", "recipes"}) {
            ClasspathResources.listResources("data", dir, ".json").forEach((id, url) -> {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonElement json = JsonParser.parseReader(in);
                    String type = json.getAsJsonObject().get("type").getAsString();
                    RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type));
                    if (serializer == null) {
                        LOGGER.debug("Skipping recipe {} of unknown type {}", id, type);
                        return;
                    }
                    Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
                    add(map, new RecipeHolder<>(id, recipe));
                } catch (Exception e) {
                    LOGGER.error("Couldn't load recipe {}: {}", id, e.getMessage());
                }
            });
        }
        return map;
    }

    private static void smelting(Map<RecipeType<?>, List<RecipeHolder<?>>> map, String out, String in) {
        Item input = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(in));
        Item output = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace(out));
        if (!BuiltInRegistries.ITEM.containsKey(ResourceLocation.withDefaultNamespace(in))
                || !BuiltInRegistries.ITEM.containsKey(ResourceLocation.withDefaultNamespace(out))) return;
        add(map, new RecipeHolder<>(ResourceLocation.withDefaultNamespace(out + "_from_smelting"),
                new SmeltingRecipe("", Ingredient.of(input), new ItemStack(output), 0.1F, 200)));
    }

    private static void add(Map<RecipeType<?>, List<RecipeHolder<?>>> map, RecipeHolder<?> holder) {
        map.computeIfAbsent(holder.value().getType(), t -> new ArrayList<>()).add(holder);
    }

    public Collection<RecipeHolder<?>> getRecipes() { return recipes().values().stream().flatMap(List::stream).toList(); }

    /** Puts these recipes in place of all loaded ones, as a data pack reload does. */
    public synchronized void replaceRecipes(Iterable<RecipeHolder<?>> holders) {
        byType = new LinkedHashMap<>();
        holders.forEach(holder -> add(byType, holder));
    }

    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        return List.copyOf((List<RecipeHolder<T>>) (List<?>) recipes().getOrDefault(type, List.of()));
    }

    /** The first recipe of the type that matches the input. */
    public <I extends RecipeInput, T extends Recipe<I>> Optional<RecipeHolder<T>> getRecipeFor(RecipeType<T> type, I input, Level level) {
        if (input.isEmpty()) return Optional.empty();
        for (RecipeHolder<T> holder : this.<I, T>getAllRecipesFor(type)) {
            if (holder.value().matches(input, level)) return Optional.of(holder);
        }
        return Optional.empty();
    }
}
