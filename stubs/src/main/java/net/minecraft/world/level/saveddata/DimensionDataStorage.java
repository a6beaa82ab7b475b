// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level.saveddata;

import java.util.HashMap;
import java.util.Map;

/** Keeps one SavedData instance per name for the life of the level (nothing is written to disk). */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        // Never uses the deserializer; vanilla first loads an existing saved file through it.
        return (T) cache.computeIfAbsent(name, n -> factory.constructor().get());
    }
}
