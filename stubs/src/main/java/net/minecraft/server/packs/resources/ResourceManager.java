// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/** Finds resources by id; "ns:path" stands for &lt;assets|data&gt;/ns/path. */
public interface ResourceManager extends ResourceProvider {
    /** Every copy of the resource, in classpath order. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** Files below {@code path} (e.g. "recipe" or "lang") in every namespace whose full id passes the filter. */
    Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter);

    Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter);

    Set<String> getNamespaces();
}
