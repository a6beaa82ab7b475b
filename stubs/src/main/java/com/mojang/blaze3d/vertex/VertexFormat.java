// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

import java.util.List;

/** A named vertex layout: the element names in order (no GPU layout). */
public class VertexFormat {
    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public boolean contains(String element) {
        return elements.contains(element);
    }

    @Override
    public String toString() {
        return "VertexFormat[" + name + ": " + String.join(", ", elements) + "]";
    }

    public enum Mode {
        /**
         * Only three modes here, while Minecraft also has LINE_STRIP, DEBUG_LINES, TRIANGLE_STRIP
         * and others.
         */
        LINES(2), TRIANGLES(3), QUADS(4);

        public final int primitiveLength;

        Mode(int primitiveLength) {
            this.primitiveLength = primitiveLength;
        }
    }
}
