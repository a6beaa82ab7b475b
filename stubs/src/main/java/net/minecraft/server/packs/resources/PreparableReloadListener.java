// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.server.packs.resources;

/** Something that reloads from resources; here reloading is a plain synchronous call. */
public interface PreparableReloadListener {
    /**
     * The real method is asynchronous: it takes a preparation barrier, profilers and executors and
     * returns a CompletableFuture.
     */
    void reload(ResourceManager manager);

    default String getName() { return getClass().getSimpleName(); }
}
