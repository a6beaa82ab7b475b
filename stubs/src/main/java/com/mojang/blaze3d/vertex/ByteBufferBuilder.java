// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.vertex;

/** Only keeps the capacity it was given; vertices are recorded as objects by BufferBuilder. */
public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    public int capacity() {
        return capacity;
    }

    /**
     * Frees nothing, while Minecraft's version releases its native memory.
     */
    @Override
    public void close() {
    }
}
