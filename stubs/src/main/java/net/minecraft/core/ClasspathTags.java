// Stand-in for Minecraft 1.21.1 (net.minecraft): not a Minecraft class; the stand-ins' reader of tag files
// (data/<ns>/tags/<registry>/<path>.json on the classpath), used by Holder.is(TagKey) and Ingredient.
package net.minecraft.core;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResources;
import net.minecraft.tags.TagKey;

public final class ClasspathTags {
    private static final Map<TagKey<?>, Set<ResourceLocation>> CACHE = new ConcurrentHashMap<>();

    /** The ids of every entry in the tag (nested "#tag" references resolved; optional entries included). */
    public static Set<ResourceLocation> ids(TagKey<?> tag) {
        Set<ResourceLocation> cached = CACHE.get(tag);
        if (cached != null) return cached;
        Set<ResourceLocation> out = new LinkedHashSet<>();
        collect(tag.registry().location().getPath(), tag.location(), out, new HashSet<>());
        CACHE.put(tag, Set.copyOf(out));
        return CACHE.get(tag);
    }

    private static void collect(String registry, ResourceLocation tag, Set<ResourceLocation> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) return;
        for (String dir : new String[] {"tags/" + registry, "tags/" + registry + "s"}) {
            // Only one file per tag id is read and "replace" is ignored; Minecraft merges a tag's
            // files from every data pack.
            URL url = ClasspathResources.listResources("data", dir, ".json").get(tag);
            if (url == null) continue;
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                for (JsonElement e : json.getAsJsonArray("values")) {
                    // Optional entries are kept even when unregistered; Minecraft drops them.
                    String ref = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                    if (ref.startsWith("#")) collect(registry, ResourceLocation.parse(ref.substring(1)), out, visiting);
                    else out.add(ResourceLocation.parse(ref));
                }
            } catch (Exception ex) {
                throw new IllegalStateException("Bad tag file " + tag, ex);
            }
        }
    }

    private ClasspathTags() { }
}
