// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network.chat;

/** An RGB text color. */
public record TextColor(int value) {
    public static TextColor fromRgb(int rgb) { return new TextColor(rgb & 0xFFFFFF); }
    public int getValue() { return value; }
    /**
     * Named colors print as #RRGGBB here; Minecraft prints their name.
     */
    @Override public String toString() { return String.format("#%06X", value); }
}
