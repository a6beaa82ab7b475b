// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ClasspathResources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * The registries a level sees: the built-in ones plus the data-driven ones (damage types, read from
 * data/&lt;ns&gt;/damage_type/*.json on the classpath).
 */
public interface RegistryAccess extends HolderLookup.Provider {

    <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key);

    default <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>registry(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    @Override
    default <T> Optional<HolderLookup.RegistryLookup<T>> lookup(ResourceKey<? extends Registry<? extends T>> key) {
        return this.<T>registry(key).map(Registry::asLookup);
    }

    /** The shared access of the running game: built-ins + data-driven registries loaded once from the classpath. */
    static RegistryAccess fromClasspath() {
        return Loaded.INSTANCE;
    }

    final class Loaded implements RegistryAccess {
        static final Loaded INSTANCE = new Loaded();
        private final Map<ResourceLocation, Registry<?>> dataDriven = new HashMap<>();

        private Loaded() {
            MappedRegistry<DamageType> damage = new MappedRegistry<>(Registries.DAMAGE_TYPE);
            DamageTypes.bootstrap(damage);
            ClasspathResources.listResources("data", "damage_type", ".json").forEach((id, url) -> {
                try (var in = url.openStream()) {
                    JsonElement json = JsonParser.parseReader(new java.io.InputStreamReader(in, java.nio.charset.StandardCharsets.UTF_8));
                    DamageType type = DamageType.CODEC.parse(JsonOps.INSTANCE, json).getOrThrow();
                    ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, id);
                    // Entries from DamageTypes.bootstrap are kept, and a JSON file with the same
                    // id is skipped; in the game, damage types come from data pack JSON, where a
                    // later pack's file replaces an earlier one.
                    if (!damage.containsKey(id)) damage.register(key, type);
                } catch (Exception e) {
                    throw new IllegalStateException("Bad damage type " + id, e);
                }
            });
            dataDriven.put(Registries.DAMAGE_TYPE.location(), damage);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <E> Optional<Registry<E>> registry(ResourceKey<? extends Registry<? extends E>> key) {
            Registry<?> r = dataDriven.get(key.location());
            if (r == null) r = BuiltInRegistries.REGISTRY.get(key.location());
            return Optional.ofNullable((Registry<E>) r);
        }
    }
}
