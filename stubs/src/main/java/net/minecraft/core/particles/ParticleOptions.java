// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.core.particles;

/** What a particle is spawned with: its type and any per-use data. */
public interface ParticleOptions {
    ParticleType<?> getType();
}
