/*
 * Produces recolored copies of weapon textures for stacks with one of three modifiers and returns
 * their location in place of the original. texture picks a target color, and create recolors
 * accent pixels by brightness and registers the result as a dynamic texture. A cache keyed by
 * source and color builds each variant once. A resource reload releases the built textures and
 * empties the cache.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.platform.NativeImage;
import com.quaberix.OAWMod;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;

/** Recolored weapon texture variants for modifiers that change the weapon's tint. */
public final class WeaponTintTextures {
    private static final Map<String, ResourceLocation> CACHE = new HashMap<>();
    private WeaponTintTextures() {}

    public static ResourceLocation texture(ItemStack stack, ResourceLocation source) {
        if (stack == null) return source;
        var micro = ModifierSystem.has(stack, OAWModifiers.MICRO_MISSILE);
        var cryo = ModifierSystem.has(stack, OAWModifiers.CRYOGENIC);
        var disrupt = ModifierSystem.has(stack, OAWModifiers.DISRUPTOR);
        if (!micro && !cryo && !disrupt) return source;
        // Micro missile wins over cryogenic, which wins over disruptor; only micro missile uses
        // the green mask.
        int target = micro ? 0xFF8A1E : cryo ? 0x7FE8FF : 0x59DFFF;
        String key = source + "/" + target;
        // A failed read caches the source itself, so it is not retried until the next resource
        // reload.
        return CACHE.computeIfAbsent(key, ignored -> create(source, target, micro));
    }

    private static ResourceLocation create(
        ResourceLocation source,
        int target,
        boolean greenMask
    ) {
        var client = Minecraft.getInstance();
        try (var input = client.getResourceManager()
            .getResourceOrThrow(source)
            .open()) {
            var image = NativeImage.read(input);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Pixels are stored as ABGR
                    int pixel = image.getPixelRGBA(x, y);
                    int r = pixel & 0xFF;
                    int g = pixel >>> 8 & 0xFF;
                    int b = pixel >>> 16 & 0xFF;
                    int high = Math.max(r, Math.max(g, b));
                    int low = Math.min(r, Math.min(g, b));
                    // Only saturated green (or magenta) accent pixels are recolored
                    boolean mask = greenMask
                        ? g > r * 1.25 && g > b * 1.15
                        : b > g * 1.15 && r > g * 1.18;
                    // Pixels whose brightest and dimmest channels differ by less than 35 are too
                    // gray to recolor.
                    if (!mask || high - low < 35) continue;
                    // The target color is scaled by the brightest channel: target 0xFF8A1E on a
                    // pixel peaking at 204 gives shade 0.8 and channels 204, 110, 24.
                    float shade = high / 255f;
                    int nr = Math.round((target >> 16 & 0xFF) * shade);
                    int ng = Math.round((target >> 8 & 0xFF) * shade);
                    int nb = Math.round((target & 0xFF) * shade);
                    // Alpha is kept, and the channels go back in the order they were read.
                    image.setPixelRGBA(x, y, pixel & 0xFF000000 | nb << 16 | ng << 8 | nr);
                }
            }
            var id = OAWMod.id("converted/" + target + '/' + source.getPath());
            client.getTextureManager().register(
                id,
                new DynamicTexture(image)
            );
            return id;
        } catch (IOException exception) {
            OAWMod.LOGGER.warn("Could not recolor weapon texture {}", source, exception);
            return source;
        }
    }

    public static void registerReload(
        RegisterClientReloadListenersEvent event
    ) {
        event.registerReloadListener(
            (ResourceManagerReloadListener) manager -> {
                // Only converted/ entries are released; fallback entries point at the original
                // texture, which this class did not register.
                CACHE.values().stream()
                    .filter(id -> id.getPath().startsWith("converted/"))
                    .forEach(
                        Minecraft.getInstance()
                            .getTextureManager()::release
                    );
                CACHE.clear();
            }
        );
    }
}
