// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * valueOf always builds a new tag, while Minecraft returns a shared ZERO for 0.0.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    public byte getId() { return TAG_DOUBLE; }
    public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "d"; }
}
