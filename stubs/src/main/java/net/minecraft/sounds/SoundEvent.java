// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

import java.util.Objects;
import java.util.Optional;

/** A sound id plus its hearing range (fixed, or 16 blocks per unit of volume above 1). */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;
    private final boolean newSystem;

    private SoundEvent(ResourceLocation location, float range, boolean newSystem) {
        this.location = location;
        this.range = range;
        this.newSystem = newSystem;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) { return new SoundEvent(location, 16.0F, false); }
    public static SoundEvent createFixedRangeEvent(ResourceLocation location, float range) { return new SoundEvent(location, range, true); }

    public ResourceLocation getLocation() { return location; }
    public Optional<Float> fixedRange() { return newSystem ? Optional.of(range) : Optional.empty(); }

    public float getRange(float volume) {
        if (newSystem) return range;
        return volume > 1.0F ? 16.0F * volume : 16.0F;
    }

    @Override public boolean equals(Object o) { return o instanceof SoundEvent s && s.location.equals(location) && s.range == range && s.newSystem == newSystem; }
    @Override public int hashCode() { return Objects.hash(location, range, newSystem); }
    @Override public String toString() { return "SoundEvent[" + location + "]"; }
}
