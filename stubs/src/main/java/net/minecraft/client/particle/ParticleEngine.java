// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.Tesselator;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

/**
 * Makes particles through the providers registered per particle type, ticks them and removes the dead ones.
 * Sprite sets are read from assets/&lt;ns&gt;/particles/&lt;name&gt;.json ("textures") on the classpath; each
 * sprite gets its own cell of the particle atlas.
 */
public class ParticleEngine {
    private static final int MAX_PER_TYPE = 16384;
    private static int nextCell;
    private final TextureManager textureManager;
    @Nullable private ClientLevel level;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final Map<ParticleRenderType, List<Particle>> particles = new LinkedHashMap<>();
    private final Map<ParticleRenderType, MeshData> lastFrame = new LinkedHashMap<>();

    public ParticleEngine(@Nullable ClientLevel level, TextureManager textureManager) {
        this.level = level;
        this.textureManager = textureManager;
    }

    public void setLevel(@Nullable ClientLevel level) {
        this.level = level;
        particles.clear();
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(loadSprites(BuiltInRegistries.PARTICLE_TYPE.getKey(type))));
    }

    private static MutableSpriteSet loadSprites(@Nullable ResourceLocation id) {
        List<ResourceLocation> names = new ArrayList<>();
        if (id != null) {
            String path = "assets/" + id.getNamespace() + "/particles/" + id.getPath() + ".json";
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            try (InputStream in = (cl != null ? cl : ParticleEngine.class.getClassLoader()).getResourceAsStream(path)) {
                if (in != null) {
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (JsonElement t : json.getAsJsonArray("textures")) names.add(ResourceLocation.parse(t.getAsString()));
                }
            } catch (Exception e) {
                throw new IllegalStateException("Invalid particle description " + path, e);
            }
        }
        if (names.isEmpty()) names.add(ResourceLocation.withDefaultNamespace("missingno"));
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        for (ResourceLocation name : names) {
            int cell;
            synchronized (ParticleEngine.class) {
                cell = nextCell++;
            }
            // Each sprite takes the next cell of a 64-by-64 grid over the whole atlas, one
            // sixty-fourth wide and high; cell 65 gives u0 = v0 = 1/64, and cell 4096 wraps back
            // to 0, 0. Minecraft stitches the real textures at their own sizes instead.
            float u0 = (cell % 64) / 64.0F, v0 = (cell / 64 % 64) / 64.0F;
            sprites.add(new TextureAtlasSprite(TextureAtlas.LOCATION_PARTICLES, name, u0, u0 + 1 / 64.0F, v0, v0 + 1 / 64.0F));
        }
        return new MutableSpriteSet(sprites);
    }

    /** Makes the particle with the provider of the options' type and adds it; null when there is no provider or level. */
    @Nullable
    @SuppressWarnings("unchecked")
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null || level == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) add(particle);
        return particle;
    }

    public void add(Particle particle) {
        List<Particle> list = particles.computeIfAbsent(particle.getRenderType(), t -> new ArrayList<>());
        if (list.size() >= MAX_PER_TYPE) list.removeFirst();
        // The particle joins its list at once here, so the next tick and render see it; Minecraft
        // queues new particles and moves them in during its next tick.
        list.add(particle);
    }

    public void tick() {
        for (List<Particle> list : particles.values()) {
            for (Iterator<Particle> it = list.iterator(); it.hasNext(); ) {
                Particle p = it.next();
                p.tick();
                if (!p.isAlive()) it.remove();
            }
        }
    }

    /** Draws every particle group: its render type starts the buffer (setting its state), each particle adds its vertices. */
    public void render(Camera camera, float partialTick) {
        lastFrame.clear();
        for (Map.Entry<ParticleRenderType, List<Particle>> e : particles.entrySet()) {
            if (e.getValue().isEmpty()) continue;
            BufferBuilder buffer = e.getKey().begin(Tesselator.getInstance(), textureManager);
            if (buffer == null) continue;
            for (Particle p : e.getValue()) p.render(buffer, camera, partialTick);
            MeshData mesh = buffer.build();
            if (mesh != null) lastFrame.put(e.getKey(), mesh);
        }
    }

    /** All live particles. */
    public List<Particle> getParticles() {
        List<Particle> all = new ArrayList<>();
        particles.values().forEach(all::addAll);
        return Collections.unmodifiableList(all);
    }

    /** What the last render() drew, per particle render type. */
    public Map<ParticleRenderType, MeshData> lastFrame() {
        return Collections.unmodifiableMap(lastFrame);
    }

    public void clearParticles() {
        particles.clear();
    }

    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    static final class MutableSpriteSet implements SpriteSet {
        private final List<TextureAtlasSprite> sprites;

        MutableSpriteSet(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            // The index is clamped to the first and last sprite, and a lifetime of 0 is treated as
            // 1; Minecraft divides by the lifetime with no such guards.
            return sprites.get(Math.min(sprites.size() - 1, Math.max(0, age * (sprites.size() - 1) / Math.max(1, lifetime))));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }
    }
}
