// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** The id of a tag (a named set of registry entries, listed in data/&lt;ns&gt;/tags/&lt;registry&gt;/&lt;path&gt;.json). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /**
     * Makes a new key on every call; the game interns its keys, so there == works between equal
     * keys, but here only equals does.
     */
    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) { return new TagKey<>(registry, location); }

    public boolean isFor(ResourceKey<? extends Registry<?>> other) { return registry == other; }

    @Override public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
