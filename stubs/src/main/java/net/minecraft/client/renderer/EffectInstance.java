// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;

/** A post-processing program read from shaders/program/&lt;name&gt;.json with its declared uniforms. */
public class EffectInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY = new AbstractUniform();
    private final String name;
    private final Map<String, Uniform> uniforms;

    public EffectInstance(ResourceProvider provider, String name) throws IOException {
        this.name = name;
        ResourceLocation id = ResourceLocation.parse(name);
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/program/" + id.getPath() + ".json");
        // A vanilla program whose json is missing gives an effect with no uniforms, so every
        // safeGetUniform call returns the dummy; Minecraft fails to load such a program.
        if (id.getNamespace().equals("minecraft") && provider.getResource(file).isEmpty()) {
            this.uniforms = Map.of(); // vanilla programs are not on the classpath
            return;
        }
        JsonObject json = ShaderInstance.readJson(provider, file);
        ShaderInstance.requireProgram(provider, json, "vertex", ".vsh", "shaders/program/");
        ShaderInstance.requireProgram(provider, json, "fragment", ".fsh", "shaders/program/");
        this.uniforms = ShaderInstance.readUniforms(json, file);
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    public AbstractUniform safeGetUniform(String name) {
        Uniform u = uniforms.get(name);
        return u != null ? u : DUMMY;
    }

    /**
     * Nothing is released here, whereas Minecraft's close frees the shader program.
     */
    @Override
    public void close() {
    }
}
