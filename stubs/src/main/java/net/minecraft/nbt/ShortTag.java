// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.nbt;

public final class ShortTag extends NumericTag {
    private final short data;

    private ShortTag(short data) { this.data = data; }

    /**
     * Always a new tag, while Minecraft hands out cached tags for -128 to 1024.
     */
    public static ShortTag valueOf(short data) { return new ShortTag(data); }

    public byte getId() { return TAG_SHORT; }
    public Number getAsNumber() { return data; }
    @Override public String toString() { return data + "s"; }
}
