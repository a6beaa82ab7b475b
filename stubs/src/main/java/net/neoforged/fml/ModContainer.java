// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.fml;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A loaded mod as the host builds it: keeps its configs and extension points. */
public class ModContainer {
    private final String modId;
    private final Map<ModConfig.Type, ModConfig> configs = new EnumMap<>(ModConfig.Type.class);
    private final Map<Class<?>, Object> extensions = new HashMap<>();

    public ModContainer(String modId) {
        this.modId = modId;
        // Registers itself in ModList on construction; in NeoForge the loader builds the mod list,
        // not the container.
        ModList.get().add(this);
    }

    public String getModId() { return modId; }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        if (configs.containsKey(type)) throw new IllegalStateException("Config of type " + type + " already registered for " + modId);
        configs.put(type, new ModConfig(type, spec, this));
    }

    /** The configs registered so far, by type. */
    public Map<ModConfig.Type, ModConfig> getConfigs() { return Collections.unmodifiableMap(configs); }

    public <T> void registerExtensionPoint(Class<T> point, T extension) {
        extensions.put(point, extension);
    }

    public <T> Optional<T> getCustomExtension(Class<T> point) {
        return Optional.ofNullable(point.cast(extensions.get(point)));
    }
}
