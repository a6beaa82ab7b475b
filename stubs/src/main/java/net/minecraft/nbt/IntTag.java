// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.nbt;

public final class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * Always a new tag, while Minecraft hands out cached tags for -128 to 1024.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    public byte getId() { return TAG_INT; }
    public Number getAsNumber() { return data; }
    @Override public String toString() { return data + ""; }
}
