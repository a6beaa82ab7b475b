// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.gui;

/** Measures text with the widths of the default 8px font (advance = glyph width + 1); draws nothing itself. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        int w = 0;
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            i += Character.charCount(cp);
            if (cp == '\u00a7' && i < text.length()) {
                // The code and its letter add no width; unlike the game, a bold code does not
                // widen the glyphs after it.
                i++; // formatting code: no width
                continue;
            }
            w += advance(cp);
        }
        return w;
    }

    /** The longest prefix of the text that fits in the width. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        int w = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int a = advance(cp);
            if (w + a > maxWidth) break;
            w += a;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }

    static int advance(int cp) {
        return switch (cp) {
            case '!', '\'', ',', '.', ':', ';', 'i', '|' -> 2;
            case '`', 'l' -> 3;
            case ' ', 'I', '[', ']', 't' -> 4;
            case '"', '(', ')', '*', '<', '>', 'f', 'k', '{', '}' -> 5;
            case '@', '~' -> 7;
            case '\u2026' -> 8;
            default -> 6;
        };
    }
}
