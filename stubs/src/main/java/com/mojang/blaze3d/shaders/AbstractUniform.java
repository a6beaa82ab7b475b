// Stand-in for Minecraft 1.21.1 (com.mojang.blaze3d): written from the mod's calls; not the real class.
package com.mojang.blaze3d.shaders;

/** A uniform that ignores what it is given: what safeGetUniform returns for a name the shader does not declare. */
public class AbstractUniform {
    public void set(float x) {
    }

    public void set(float x, float y, float z) {
    }

    public void set(int x) {
    }
}
