package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.quaberix.OAWMod;
import com.quaberix.block.entity.WeaponModificationStationBlockEntity;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.model.DefaultedBlockGeoModel;
import software.bernie.geckolib.renderer.GeoBlockRenderer;
import software.bernie.geckolib.renderer.layer.AutoGlowingGeoLayer;

/**
 * Shared GeckoLib renderer of the OAW machine blocks: the default block model, an auto-glowing layer,
 * and an assembly gate that skips rendering until the machine is assembled.
 */
public class MachineGeoRenderer<T extends BlockEntity & GeoAnimatable> extends GeoBlockRenderer<T> {

    /**
     * Gates the model and renderExtras alike.
     */
    private final Predicate<T> assembled;

    public MachineGeoRenderer(String geoName, Predicate<T> assembled) {
        super(new DefaultedBlockGeoModel<>(OAWMod.id(geoName)));
        this.assembled = assembled;
        addRenderLayer(new AutoGlowingGeoLayer<>(this));
    }

    @Override
    public void render(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // An unassembled machine draws nothing, not even extras.
        if (!assembled.test(blockEntity)) return;
        // Lit from the brightest surrounding cell, so a model standing
        // partly inside a neighbor block doesn't render dark.
        packedLight = machineLight(blockEntity, packedLight);
        super.render(blockEntity, partialTick, poseStack, bufferSource, packedLight, packedOverlay);
        // Extras get the adjusted light, not the value passed in.
        renderExtras(blockEntity, partialTick, poseStack, bufferSource, packedLight);
    }

    /** Maximum block and sky light over the block's cell, the two cells above it and its horizontal neighbors. */
    private static int machineLight(BlockEntity entity, int fallback) {
        Level level = entity.getLevel();
        // Without a level, the light passed in is kept.
        if (level == null) return fallback;
        BlockPos at = entity.getBlockPos();
        int block = 0;
        int sky = 0;
        // Seven cells are sampled; the cell below and the diagonals are not.
        BlockPos[] cells = {
                at, at.above(), at.above(2),
                at.north(), at.south(), at.east(), at.west(),
        };
        for (BlockPos cell : cells) {
            int combined = LevelRenderer.getLightColor(level, cell);
            // Block and sky light are maxed separately, so the result can pair block light from
            // one cell with sky light from another.
            block = Math.max(block, LightTexture.block(combined));
            sky = Math.max(sky, LightTexture.sky(combined));
        }
        return LightTexture.pack(block, sky);
    }

    /** Hook for extra rendering on top of the model (the modification station floats its weapon here). */
    protected void renderExtras(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
    }

    /** Render bounds enlarged beyond the block so the whole model stays visible. */
    public AABB getRenderBoundingBox(T animatable) {
        // The box grows 2 blocks horizontally and 2.5 vertically on each side, giving 5 by 6 by 5
        // blocks.
        return new AABB(animatable.getBlockPos()).inflate(2.0, 2.5, 2.0);
    }

    /**
     * Always true, so the model keeps drawing when its own block would be culled, since the model
     * extends past the block.
     */
    public boolean shouldRenderOffScreen(T blockEntity) {
        return true;
    }

    /** The weapon modification station, with its held weapon spinning above it. */
    public static final class Station extends MachineGeoRenderer<WeaponModificationStationBlockEntity> {
        public Station() {
            super("weapon_modification_station", WeaponModificationStationBlockEntity::isAssembled);
        }

        @Override
        protected void renderExtras(WeaponModificationStationBlockEntity station, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
            ItemStack weapon = station.getWeapon();
            if (weapon.isEmpty() || station.getLevel() == null) return;
            float time = station.getLevel().getGameTime() + partialTick;
            poseStack.pushPose();
            // The weapon floats 1.5 blocks up and bobs by ±0.04 over roughly 78.5 ticks
            // (2*pi/0.08).
            poseStack.translate(0.5, 1.5 + 0.04 * Math.sin(time * 0.08), 0.5);
            // 1.5 degrees per tick is one turn every 240 ticks. The modulo keeps the angle below
            // 360.
            poseStack.mulPose(Axis.YP.rotationDegrees(time * 1.5F % 360.0F));
            poseStack.scale(0.85F, 0.85F, 0.85F);
            // FULL_BRIGHT is full block and sky light, so the weapon draws fully lit whatever the
            // machine's light.
            Minecraft.getInstance().getItemRenderer().renderStatic(weapon, ItemDisplayContext.FIXED,
                    LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY, poseStack, bufferSource, station.getLevel(), 0);
            poseStack.popPose();
        }
    }
}
