// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.renderer.layer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.renderer.GeoRenderer;

/** Re-renders the model full-bright with the texture's "_glowmask" sibling, when that texture exists. */
public class AutoGlowingGeoLayer<T extends GeoAnimatable> extends GeoRenderLayer<T> {
    public AutoGlowingGeoLayer(GeoRenderer<T> renderer) {
        super(renderer);
    }

    @Override
    public void render(PoseStack poseStack, T animatable, BakedGeoModel bakedModel, RenderType renderType, MultiBufferSource bufferSource,
                       VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
        ResourceLocation texture = renderer.getTextureLocation(animatable);
        String path = texture.getPath();
        ResourceLocation glow = ResourceLocation.fromNamespaceAndPath(texture.getNamespace(),
                (path.endsWith(".png") ? path.substring(0, path.length() - 4) : path) + "_glowmask.png");
        String resource = "assets/" + glow.getNamespace() + "/" + glow.getPath();
        // Only the classpath is searched here, so a mask supplied only by a resource pack is never
        // drawn. GeckoLib's own layer finds the mask through the game's resource manager.
        if (AutoGlowingGeoLayer.class.getClassLoader().getResource(resource) == null
                && (Thread.currentThread().getContextClassLoader() == null
                    || Thread.currentThread().getContextClassLoader().getResource(resource) == null)) return;
        RenderType emissive = RenderType.eyes(glow);
        renderer.reRender(bakedModel, poseStack, bufferSource, animatable, emissive, bufferSource.getBuffer(emissive), partialTick,
                LightTexture.FULL_BRIGHT, packedOverlay, 0xFFFFFFFF);
    }
}
