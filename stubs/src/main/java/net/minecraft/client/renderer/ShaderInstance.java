// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.jetbrains.annotations.Nullable;

/**
 * A core shader read from assets/&lt;ns&gt;/shaders/core/&lt;name&gt;.json: its vertex/fragment programs must exist
 * (mod namespaces) and its declared uniforms are kept with their types. Nothing is compiled.
 */
public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY = new AbstractUniform();
    private final String name;
    private final VertexFormat vertexFormat;
    private final Map<String, Uniform> uniforms;

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        this.vertexFormat = format;
        ResourceLocation file = ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "shaders/core/" + id.getPath() + ".json");
        JsonObject json = readJson(provider, file);
        // Only the program files' existence is checked here; vanilla compiles and links them,
        // reads samplers and attributes, and fails on GLSL errors.
        requireProgram(provider, json, "vertex", ".vsh", "shaders/core/");
        requireProgram(provider, json, "fragment", ".fsh", "shaders/core/");
        this.uniforms = readUniforms(json, file);
    }

    static JsonObject readJson(ResourceProvider provider, ResourceLocation file) throws IOException {
        try (InputStream in = provider.getResourceOrThrow(file).open()) {
            JsonElement e = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            if (!e.isJsonObject()) throw new IOException("Shader file " + file + " is not a json object");
            return e.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException("Invalid shader file " + file + ": " + e.getMessage(), e);
        }
    }

    /** The program named in the json must exist; (unprefixed =) minecraft programs are not on the classpath. */
    static void requireProgram(ResourceProvider provider, JsonObject json, String key, String ext, String dir) throws IOException {
        if (!json.has(key)) throw new IOException("Shader json has no '" + key + "' program");
        ResourceLocation loc = ResourceLocation.parse(json.get(key).getAsString());
        if (loc.getNamespace().equals("minecraft")) return;
        provider.getResourceOrThrow(ResourceLocation.fromNamespaceAndPath(loc.getNamespace(), dir + loc.getPath() + ext)).open().close();
    }

    static Map<String, Uniform> readUniforms(JsonObject json, ResourceLocation file) throws IOException {
        Map<String, Uniform> out = new LinkedHashMap<>();
        if (!json.has("uniforms")) return out;
        try {
            for (JsonElement el : json.getAsJsonArray("uniforms")) {
                JsonObject u = el.getAsJsonObject();
                String uname = u.get("name").getAsString();
                String type = u.get("type").getAsString();
                int count = u.has("count") ? u.get("count").getAsInt() : 1;
                Uniform uniform = new Uniform(uname, type, count);
                if (u.has("values")) {
                    JsonArray values = u.getAsJsonArray("values");
                    if (values.size() != count && values.size() != 1)
                        throw new IOException("Uniform " + uname + " in " + file + " declares count " + count + " but gives " + values.size() + " values");
                    float[] v = new float[count];
                    for (int i = 0; i < count; i++) v[i] = values.get(values.size() == 1 ? 0 : i).getAsFloat();
                    uniform.setFromJson(v);
                }
                out.put(uname, uniform);
            }
        } catch (RuntimeException e) {
            throw new IOException("Invalid uniforms in " + file + ": " + e.getMessage(), e);
        }
        return out;
    }

    public String getName() {
        return name;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    @Nullable
    public Uniform getUniform(String name) {
        return uniforms.get(name);
    }

    /** The declared uniform, or a uniform that ignores values when the shader does not declare that name. */
    public AbstractUniform safeGetUniform(String name) {
        Uniform u = uniforms.get(name);
        return u != null ? u : DUMMY;
    }

    public Map<String, Uniform> uniforms() {
        return Collections.unmodifiableMap(uniforms);
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
