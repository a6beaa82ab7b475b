// Stand-in for Minecraft 1.21.1 (net.minecraft): not a Minecraft class; a static helper over
// ClasspathResourceManager for the other stand-ins.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ClasspathResources {
    private ClasspathResources() {}

    /**
     * Files root/&lt;ns&gt;/dir/**&#47;*suffix on the classpath, keyed by &lt;ns&gt;:&lt;path under dir without suffix&gt;
     * (data/oaw/recipe/foo/bar.json with dir "recipe" and suffix ".json" gives oaw:foo/bar).
     */
    public static Map<ResourceLocation, URL> listResources(String root, String dir, String suffix) {
        PackType type = "assets".equals(root) ? PackType.CLIENT_RESOURCES : PackType.SERVER_DATA;
        String prefix = dir.endsWith("/") ? dir : dir + "/";
        Map<ResourceLocation, URL> out = new LinkedHashMap<>();
        ClasspathResourceManager.of(type).listResources(dir, id -> id.getPath().endsWith(suffix)).forEach((id, res) -> {
            String path = id.getPath().substring(prefix.length(), id.getPath().length() - suffix.length());
            out.put(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), path), res.url);
        });
        return out;
    }
}
