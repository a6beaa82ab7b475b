// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.level;

/** Per-explosion damage rules; this stand-in's explosions use the plain vanilla-like defaults. */
public class ExplosionDamageCalculator {
}
