// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.server.packs.resources;

@FunctionalInterface
public interface ResourceManagerReloadListener extends PreparableReloadListener {
    void onResourceManagerReload(ResourceManager manager);

    /**
     * Runs onResourceManagerReload at once on the caller's thread; the game runs it on its main
     * executor after the preparation barrier.
     */
    @Override
    default void reload(ResourceManager manager) { onResourceManagerReload(manager); }
}
