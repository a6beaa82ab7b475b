package com.quaberix.entity;

/**
 * Projectile flavors, each with a tint color and a particle scale.
 */
public enum ProjectileKind {
    GAUSS_SLUG(0x39FF6A, 0.6F),
    PLASMA_BOLT(0xB04DFF, 1.2F),
    CRYO_SHARD(0x7FE8FF, 1.0F),
    ANTIMATTER_ORB(0xFF8A1E, 1.8F),
    SMART_ROUND(0xFFB13A, 0.6F),
    MICRO_MISSILE(0xFF6A3A, 0.9F),
    BFG_ORB(0x6BFF5A, 2.2F);

    /** Render tint (RGB). */
    public final int color;

    /** Particle size multiplier. */
    public final float particleScale;

    ProjectileKind(int color, float particleScale) {
        this.color = color;
        this.particleScale = particleScale;
    }

    /** Unknown ids degrade to the slug rather than throwing. */
    public static ProjectileKind byId(int id) {
        ProjectileKind[] v = values();
        // Ids are ordinal positions, so reordering constants changes what stored ids mean.
        // Out-of-range ids fall back to GAUSS_SLUG.
        return id >= 0 && id < v.length ? v[id] : GAUSS_SLUG;
    }
}
