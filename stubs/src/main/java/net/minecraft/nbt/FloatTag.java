// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.nbt;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) { this.data = data; }

    /**
     * valueOf always builds a new tag, while Minecraft returns a shared ZERO for 0.0f.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    public byte getId() { return TAG_FLOAT; }
    public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "f"; }
}
