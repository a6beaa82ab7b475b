// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

/**
 * A declared shader uniform ("int" holds ints; "float" and "matrixNxN" hold floats). Setting it with the
 * other kind of value, or with more values than it holds, fails as it would on the real buffers.
 */
public class Uniform extends AbstractUniform {
    private final String name;
    private final String type;
    private final int count;
    private final int[] ints;
    /**
     * Values stay in these arrays, while Minecraft keeps them in native buffers, marks the uniform
     * dirty on each set and uploads it to GL when the shader is applied.
     */
    private final float[] floats;

    public Uniform(String name, String type, int count) {
        this.name = name;
        this.type = type;
        this.count = count;
        boolean isInt = type.equals("int");
        if (!isInt && !type.equals("float") && !type.startsWith("matrix")) throw new IllegalArgumentException("Unknown uniform type " + type + " for " + name);
        this.ints = isInt ? new int[count] : null;
        this.floats = isInt ? null : new float[count];
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    private float[] floatsFor(int n) {
        if (floats == null) throw new IllegalStateException("Uniform " + name + " is declared " + type + " but was set with float values");
        if (n > count) throw new IndexOutOfBoundsException("Uniform " + name + " holds " + count + " values but was set with " + n);
        return floats;
    }

    @Override
    public void set(float x) {
        floatsFor(1)[0] = x;
    }

    @Override
    public void set(float x, float y, float z) {
        float[] f = floatsFor(3);
        f[0] = x;
        f[1] = y;
        f[2] = z;
    }

    @Override
    public void set(int x) {
        if (ints == null) throw new IllegalStateException("Uniform " + name + " is declared " + type + " but was set with an int value");
        ints[0] = x;
    }

    /** Sets from json "values" (as the shader file does, by declared type). */
    public void setFromJson(float[] values) {
        if (values.length > count) throw new IndexOutOfBoundsException("Uniform " + name + " holds " + count + " values, json gives " + values.length);
        for (int i = 0; i < values.length; i++) {
            if (ints != null) ints[i] = (int) values[i];
            else floats[i] = values[i];
        }
    }

    public float[] floatValues() {
        return floats == null ? null : floats.clone();
    }

    public int[] intValues() {
        return ints == null ? null : ints.clone();
    }

    @Override
    public String toString() {
        return "Uniform[" + name + " " + type + "x" + count + " = " + (ints != null ? Arrays.toString(ints) : Arrays.toString(floats)) + "]";
    }
}
