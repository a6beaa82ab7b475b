// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.nbt;

public final class EndTag implements Tag {
    public static final EndTag INSTANCE = new EndTag();

    private EndTag() {}

    public byte getId() { return TAG_END; }
    public EndTag copy() { return this; }
    /**
     * Minecraft's EndTag gives END here, not an empty string.
     */
    public String getAsString() { return ""; }
    @Override public String toString() { return "END"; }
}
