// Stand-in for Minecraft 1.21.1 (net.minecraft.client): written from the mod's calls; not the real class.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import org.joml.Quaternionf;

/**
 * Finds the renderer of an entity's type (made from the registered providers on first use). Types without a
 * registered renderer get one that draws nothing (living ones: a LivingEntityRenderer, their box as the model).
 */
public class EntityRenderDispatcher {
    public Camera camera = new Camera();
    private final java.util.function.Supplier<EntityRendererProvider.Context> contextFactory;
    private Map<net.minecraft.world.entity.EntityType<?>, EntityRenderer<?>> renderers;
    private EntityRenderer<Entity> fallback;
    private LivingEntityRenderer<net.minecraft.world.entity.LivingEntity, ?> livingFallback;

    public EntityRenderDispatcher(java.util.function.Supplier<EntityRendererProvider.Context> contextFactory) {
        this.contextFactory = contextFactory;
    }

    /** Rebuilds the renderers from the registered providers (as a resource reload does). */
    public void onResourceManagerReload() {
        EntityRendererProvider.Context context = contextFactory.get();
        renderers = EntityRenderers.createEntityRenderers(context);
        fallback = new EntityRenderer<>(context) {
            @Override
            public ResourceLocation getTextureLocation(Entity entity) {
                return TextureAtlas.LOCATION_BLOCKS;
            }
        };
        livingFallback = new LivingEntityRenderer<>(context) {
            @Override
            public ResourceLocation getTextureLocation(net.minecraft.world.entity.LivingEntity entity) {
                return ResourceLocation.withDefaultNamespace("textures/entity/" + net.minecraft.world.entity.EntityType.getKey(entity.getType()).getPath() + ".png");
            }
        };
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        // Builds the renderers on first use; Minecraft leaves them empty until a resource reload
        // fills them.
        if (renderers == null) onResourceManagerReload();
        EntityRenderer<?> r = renderers.get(entity.getType());
        // Unregistered types get a fallback renderer here, where Minecraft's lookup would give
        // null.
        return r != null ? (EntityRenderer<? super T>) r : entity instanceof net.minecraft.world.entity.LivingEntity
                ? (EntityRenderer<? super T>) (EntityRenderer<?>) livingFallback : fallback;
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    /** Draws the entity at the given camera-relative position. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        try {
            // No shadow or debug hitbox is drawn, unlike Minecraft's render.
            renderer.render(entity, rotationYaw, partialTick, poseStack, buffers, packedLight);
            if (entity.isOnFire() && !entity.isSpectator()) renderFlame(poseStack, buffers, entity, cameraOrientation());
        } finally {
            poseStack.popPose();
        }
    }

    /** The flame on a burning entity: white quads facing the camera up its height, all through one consumer. */
    private void renderFlame(PoseStack poseStack, MultiBufferSource buffers, Entity entity, Quaternionf rotation) {
        // The quads span the whole block sheet, where Minecraft maps them to its fire sprites.
        VertexConsumer consumer = buffers.getBuffer(Sheets.cutoutBlockSheet());
        float w = Math.max(0.25F, entity.getBbWidth() * 0.7F);
        poseStack.pushPose();
        poseStack.mulPose(rotation);
        PoseStack.Pose pose = poseStack.last();
        for (float y = 0; y < entity.getBbHeight(); y += 2 * w) {
            for (int k = 0; k < 4; k++) {
                consumer.addVertex(pose, k == 1 || k == 2 ? w : -w, k >= 2 ? y + 2 * w : y, 0).setColor(-1)
                        .setUv(k == 1 || k == 2 ? 1 : 0, k >= 2 ? 0 : 1).setOverlay(OverlayTexture.NO_OVERLAY)
                        .setLight(0xF000F0).setNormal(pose, 0, 1, 0);
            }
        }
        poseStack.popPose();
    }
}
