// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * A post-processing chain read from a shaders/post json: its targets and passes, each pass with its program
 * (shaders/program json) and uniforms. process() draws nothing; it counts the runs.
 */
public class PostChain implements AutoCloseable {
    private final RenderTarget screenTarget;
    private final String name;
    private final List<String> targets = new ArrayList<>();
    private final List<Pass> passes = new ArrayList<>();
    private int width;
    private int height;
    private int processed;
    private boolean closed;

    public record Pass(String program, EffectInstance effect, String inTarget, String outTarget) {
    }

    public PostChain(TextureManager textureManager, ResourceProvider provider, RenderTarget screenTarget, ResourceLocation location)
            throws IOException, JsonSyntaxException {
        this.screenTarget = screenTarget;
        this.name = location.toString();
        this.width = screenTarget.viewWidth;
        this.height = screenTarget.viewHeight;
        JsonObject json = ShaderInstance.readJson(provider, location);
        Set<String> known = new HashSet<>(Set.of("minecraft:main"));
        if (json.has("targets")) {
            for (JsonElement t : json.getAsJsonArray("targets")) {
                // Only the name is read; Minecraft also reads a target's width and height to size
                // it.
                String n = t.isJsonObject() ? t.getAsJsonObject().get("name").getAsString() : t.getAsString();
                if (!known.add(n)) throw new JsonSyntaxException("Render target '" + n + "' is already defined");
                targets.add(n);
            }
        }
        if (!json.has("passes")) throw new JsonSyntaxException("Post chain " + location + " has no passes");
        for (JsonElement p : json.getAsJsonArray("passes")) {
            JsonObject pass = p.getAsJsonObject();
            // Only name, intarget, outtarget and uniforms are read; Minecraft also reads
            // auxtargets.
            String program = pass.get("name").getAsString();
            String in = pass.get("intarget").getAsString();
            String out = pass.get("outtarget").getAsString();
            if (!known.contains(in)) throw new JsonSyntaxException("Input target '" + in + "' does not exist");
            if (!known.contains(out)) throw new JsonSyntaxException("Output target '" + out + "' does not exist");
            EffectInstance effect = new EffectInstance(provider, program);
            if (pass.has("uniforms")) {
                for (JsonElement ue : pass.getAsJsonArray("uniforms")) {
                    JsonObject u = ue.getAsJsonObject();
                    String uname = u.get("name").getAsString();
                    Uniform uniform = effect.getUniform(uname);
                    if (uniform == null) throw new JsonSyntaxException("Uniform '" + uname + "' does not exist in " + program);
                    JsonArray values = u.getAsJsonArray("values");
                    float[] v = new float[values.size()];
                    for (int i = 0; i < v.length; i++) v[i] = values.get(i).getAsFloat();
                    uniform.setFromJson(v);
                }
            }
            passes.add(new Pass(program, effect, in, out));
        }
    }

    public String getName() {
        return name;
    }

    /** Sets the uniform in every pass whose program declares it. */
    public void setUniform(String name, float value) {
        for (Pass pass : passes) pass.effect().safeGetUniform(name).set(value);
    }

    /**
     * Only the numbers are stored; Minecraft also resizes each target and updates the passes'
     * projection.
     */
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void process(float partialTick) {
        // Calling this after close throws here; Minecraft's process has no such check.
        if (closed) throw new IllegalStateException("Post chain " + name + " is closed");
        processed++;
    }

    public List<Pass> passes() {
        return passes;
    }

    public List<String> targets() {
        return targets;
    }

    public int processCount() {
        return processed;
    }

    public int width() {
        return width;
    }

    public int height() {
        return height;
    }

    /**
     * Only the flag is set; Minecraft also closes each pass and frees the targets.
     */
    @Override
    public void close() {
        closed = true;
    }
}
