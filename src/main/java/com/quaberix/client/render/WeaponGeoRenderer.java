/*
 * Renders weapon items with GeckoLib, adding a glow pass, a glass pass and procedural effects
 * drawn at positions captured from model bones. renderByItem first resets the per-frame instance
 * fields and calls updateState, which turns the stack's fire, charge, heat and reload data into
 * shot age, charge and glow values using a ShotTracker kept per item id. The superclass render
 * then calls preRender for bone visibility, renderRecursively for temporary bone overrides, and
 * the two layers: SurfaceLayer re-renders the model with the mask and glass textures, and
 * AnchorLayer copies the pose matrices of selected bones. After that pass returns, renderByItem
 * draws the singularity core, the recharge bar and the charge and shot effects from those captured
 * poses. The instance fields are shared scratch for one frame, so this call order must hold and
 * calls must not nest.
 */
package com.quaberix.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.quaberix.OAWMod;
import com.quaberix.client.fx.FxDraw;
import com.quaberix.client.fx.OAWRenderTypes;
import com.quaberix.client.fx.OAWShaders;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWComponents;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.system.AmmoSystem;
import com.quaberix.weapon.system.FireRateSystem;
import com.quaberix.weapon.system.HeatSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoItem;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.DefaultedItemGeoModel;
import software.bernie.geckolib.renderer.GeoItemRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

/** Weapon item renderer: skinned model + additive glow + procedural effects at model anchors. */
public class WeaponGeoRenderer extends GeoItemRenderer<WeaponItem> {
    /**
     * Rotation sign for each gauss ring bone, keyed by the exact bone names in the model.
     * renderRecursively multiplies gaussRingPhase by this sign, so neighbouring rings turn in
     * opposite directions; bones not listed keep their animated rotation.
     */
    private static final Map<String, Integer> GAUSS_RING_DIRECTIONS = Map.of(
            "ring 1", -1,
            "ring2", 1,
            "ring3", -1,
            "ring4", 1);
    private final WeaponItem weapon;
    /**
     * Model-specific switches, each set once in the constructor by comparing modelName() with a
     * fixed name, so at most one of them is true for a renderer.
     */
    private final boolean gauss;
    private final boolean phase;
    private final boolean gravity;
    private final boolean antimatter;
    private final boolean singularity;
    /**
     * True only for the singularity model in a world context when its shader (portal or
     * singularity variant) is loaded; preRender then hides the modelled core bone and AnchorLayer
     * records its pose for the shader core.
     */
    private boolean renderSingularityCore;
    private boolean portalCore;
    /**
     * Set by AnchorLayer when the antimatter body bone renders and reset to null at the start of
     * each renderByItem, so the bar is drawn only when that bone was reached this frame.
     */
    private Matrix4f rechargeBarPose;
    private Anchor singularityCore;
    /**
     * NaN means no override: renderRecursively checks Float.isFinite before touching ring or crank
     * bones, and updateState resets both to NaN every frame.
     */
    private float gaussRingPhase = Float.NaN;
    private float teslaCrankPhase = Float.NaN;
    private final WeaponModelData.Fx fx;
    private int deep = 0x2ED15A; // per-frame effect palette seeded from the weapon's own color
    private int bright = 0x7CFF8F;
    private int hot = 0xE9FFEC;
    private float shotTicks = 16f; // shot-flash lifetime scales with the weapon's fire rate
    /**
     * Fire interval divided by 10, clamped to [0.25, 1]; for example an interval of 4 ticks gives
     * 0.4 and shotTicks 6 + 4 = 10.
     */
    private float shotScale = 1f;

    /**
     * pose is a copy of the pose matrix taken when the bone rendered; center is in block units,
     * taken either from the bone pivot divided by 16 or from the muzzle tip.
     */
    private record Anchor(String bone, Matrix4f pose, Vector3f center) {}

    /**
     * Filled by AnchorLayer during the superclass render, read by drawEffects, and cleared before
     * and after every frame so poses from an earlier frame are never reused.
     */
    private final List<Anchor> anchors = new ArrayList<>();
    /**
     * Bone name stored for the muzzle anchor; drawEffects uses it to separate the muzzle from the
     * ring anchors.
     */
    private static final String MUZZLE_KEY = "#muzzle";
    private final ResourceLocation opaqueTexture;

    /**
     * Shot history for one item instance. maxNextFire of -1 marks a tracker that has not seen a
     * value yet, and shotTime of -1000 keeps the first shot age far outside the flash window.
     */
    private static final class ShotTracker {
        double lastNextFire = -1;
        double maxNextFire = -1;
        float shotTime = -1000;
        long seed;
        GaussRotor rotor;
        TeslaCrank crank;
    }

    /**
     * Keyed by GeoItem.getId(stack). Once it holds more than 64 entries it is cleared entirely,
     * which also drops each rotor's and crank's state.
     */
    private final Map<Long, ShotTracker> shots = new HashMap<>();

    public WeaponGeoRenderer(WeaponItem weapon) {
        super(new DefaultedItemGeoModel(OAWMod.id(weapon.modelName())));
        this.weapon = weapon;
        this.gauss = weapon.modelName().equals("gauss_rifle");
        this.phase = weapon.modelName().equals("phase_rifle");
        this.gravity = weapon.modelName().equals("gravity_cannon");
        this.antimatter = weapon.modelName().equals("antimatter_launcher");
        this.singularity = weapon.modelName().equals("singularity_cannon");
        this.fx = WeaponModelData.get(weapon.modelName());
        String texture = "textures/item/" + weapon.modelName();

        // Weapons with glass panes use an *_opaque base texture and draw the *_glass
        // texture as a separate translucent pass on the surface layer.
        String modelName = weapon.modelName();
        // Only these two models get the opaque base texture and the glass pass; every other weapon
        // passes a null glass texture to SurfaceLayer.
        boolean hasGlass = modelName.equals("plasma_rifle") || modelName.equals("railgun");
        this.opaqueTexture = hasGlass ? OAWMod.id(texture + "_opaque.png") : null;
        ResourceLocation mask = OAWMod.id(texture + "_glowmask.png");
        ResourceLocation glass = hasGlass ? OAWMod.id(texture + "_glass.png") : null;
        addRenderLayer(new SurfaceLayer(mask, glass));
        addRenderLayer(new AnchorLayer(this));
    }

    @Override
    public RenderType getRenderType(WeaponItem animatable, ResourceLocation texture, MultiBufferSource bufferSource, float partialTick) {
        // When a glass variant exists, the opaque texture replaces the base texture before the
        // current stack's tint is resolved.
        return super.getRenderType(animatable, WeaponTintTextures.texture(getCurrentItemStack(),
                opaqueTexture != null ? opaqueTexture : texture), bufferSource, partialTick);
    }

    @Override
    public void preRender(PoseStack poseStack, WeaponItem animatable, BakedGeoModel model, MultiBufferSource bufferSource,
                          VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        super.preRender(poseStack, animatable, model, bufferSource, buffer, isReRender, partialTick, packedLight, packedOverlay, colour);
        // Applied only on the main pass, so re-render passes from SurfaceLayer do not scale again.
        if (!isReRender && getCurrentItemStack() != null && ModifierSystem.has(getCurrentItemStack(), OAWModifiers.SIEGE)) {
            poseStack.scale(1.5f, 1.5f, 1.5f);
        }
        ItemStack stack = getCurrentItemStack();
        if (stack != null) {
            // Ammo bones stay visible while rounds are loaded or a reload is in progress. Each
            // spelling is looked up separately and missing bones are ignored, because getBone
            // returns an Optional.
            boolean visible = AmmoSystem.getLoaded(stack) > 0 || stack.has(OAWComponents.RELOAD.get());
            model.getBone("bulets").ifPresent(b -> b.setHidden(!visible)); // bone name as spelled in the model
            model.getBone("bullets").ifPresent(b -> b.setHidden(!visible));
            model.getBone("bullet").ifPresent(b -> b.setHidden(!visible));
            if (gravity) {
                // hide the sphere with the kinetic manipulator or while the weapon awaits a manual cycle
                boolean aside = ModifierSystem.has(stack, OAWModifiers.KINETIC_MANIPULATOR)
                        || (animatable.requiresManualCycle(stack) && !stack.has(OAWComponents.RELOAD.get()));
                model.getBone("sphere").ifPresent(b -> b.setHidden(aside));
            }
            if (singularity) {
                // The modelled core is hidden exactly when the shader core will be drawn in its
                // place.
                model.getBone("core").ifPresent(b -> b.setHidden(renderSingularityCore));
            }
        }
    }

    @Override
    public void renderByItem(ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
                             MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        anchors.clear();
        // GUI and FIXED contexts are treated as not in the world: they get no recharge bar, no
        // shader core and no effects.
        boolean world = displayContext != ItemDisplayContext.GUI && displayContext != ItemDisplayContext.FIXED;
        rechargeBarPose = null;
        singularityCore = null;
        portalCore = ModifierSystem.has(stack, OAWModifiers.PORTAL);
        renderSingularityCore = singularity && world
                && (portalCore ? OAWShaders.portalCore != null : OAWShaders.singularity != null);
        updateState(stack, world); // per-frame state, not reentrant
        super.renderByItem(stack, displayContext, poseStack, bufferSource, packedLight, packedOverlay);
        // singularityCore is only non-null if AnchorLayer met the core bone during the superclass
        // render just above.
        if (singularityCore != null) {
            WeaponEnergyDisplay.core(bufferSource, singularityCore.pose(), singularityCore.center(),
                    0x779DFF, portalCore);
        }
        if (world && rechargeBarPose != null) {
            Minecraft client = Minecraft.getInstance();
            // Without a loaded level the bar shows as fully recharged.
            float recharge = client.level == null ? 1f : FireRateSystem.cooldownProgress(stack, weapon.stats(stack),
                    client.level.getGameTime(), client.getTimer().getGameTimeDeltaPartialTick(true));
            WeaponEnergyDisplay.rechargeBar(bufferSource, rechargeBarPose, recharge, weapon.getColor(stack));
        }
        // Effects need loaded shaders and at least one captured anchor; anchors is empty when the
        // model has no fx data.
        if (world && OAWShaders.ready() && !anchors.isEmpty()) drawEffects(stack, bufferSource);
        anchors.clear();
    }

    @Override
    public void renderRecursively(PoseStack poseStack, WeaponItem animatable, GeoBone bone, RenderType renderType,
                                  MultiBufferSource bufferSource, VertexConsumer buffer, boolean isReRender, float partialTick, int packedLight, int packedOverlay, int colour) {
        // A sphere bone scaled to near zero is skipped together with its children.
        if (gravity && bone.getName().equals("sphere") && bone.getScaleX() <= 0.001f) return;
        // Phase plate colours apply only on re-render passes. The ring index is the sixth
        // character of the name, so "plate3" gives ring 3 and a hue offset of 3 × 0.65 in
        // phaseRingColor.
        if (phase && isReRender)
            if (bone.getName().matches("plate[1-6]")) {
                int ring = bone.getName().charAt(5) - '0';
                colour = phaseRingColor(ring, partialTick);
            }
        // While the tesla crank drives the weapon, the body's animated rotation and Z offset are
        // cut to a third (a rotX of 0.6 renders as 0.2). The finally block restores them so later
        // passes and frames see the animated values.
        if (Float.isFinite(teslaCrankPhase) && bone.getName().equals("body")) {
            float rx = bone.getRotX();
            float pz = bone.getPosZ();
            bone.setRotX(rx / 3f);
            bone.setPosZ(pz / 3f);
            try {
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                        partialTick, packedLight, packedOverlay, colour);
            } finally {
                bone.setRotX(rx);
                bone.setPosZ(pz);
            }
            return;
        }
        // Handle and rotor both take the crank angle, with opposite signs, and get their animated
        // rotation back afterwards.
        if (Float.isFinite(teslaCrankPhase) && (bone.getName().equals("handle") || bone.getName().equals("rotor"))) {
            float rx = bone.getRotX();
            bone.setRotX(bone.getName().equals("handle") ? teslaCrankPhase : -teslaCrankPhase);
            try {
                super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                        partialTick, packedLight, packedOverlay, colour);
            } finally {
                bone.setRotX(rx);
            }
            return;
        }
        // Null when the weapon is not the gauss rifle, when no ring phase was computed this frame,
        // or when the bone is not a ring; these all take the plain path.
        Integer ringDirection = gauss && Float.isFinite(gaussRingPhase)
                ? GAUSS_RING_DIRECTIONS.get(bone.getName()) : null;
        if (ringDirection == null) {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                    partialTick, packedLight, packedOverlay, colour);
            return;
        }
        // The animated Z rotation is saved and restored around the override, for the same reason
        // as the tesla bones.
        float z = bone.getRotZ();
        bone.setRotZ(ringDirection * gaussRingPhase);
        try {
            super.renderRecursively(poseStack, animatable, bone, renderType, bufferSource, buffer, isReRender,
                    partialTick, packedLight, packedOverlay, colour);
        } finally {
            bone.setRotZ(z);
        }
    }

    // Per-frame derived state -----------------------------------------------------------------
    private float curShotAge = 1000;
    /**
     * True while the last detected shot is younger than shotTicks; drawEffects, drawRing colouring
     * and phaseFiring read it.
     */
    private boolean curShotActive;
    private ShotTracker curTracker;
    /**
     * Brightness factor from 0 to 1 that SurfaceLayer turns into a grey tint for the glow pass.
     */
    private float glow = 0.65f;

    /**
     * Advances the gauss rotor and tesla crank and derives the frame's procedural-FX state.
     * Called from renderByItem only: these fields are one-frame scratch.
     */
    private void updateState(ItemStack stack, boolean world) {
        // Every derived field is reset before any early return, so values from the previous item
        // or frame never leak into this one.
        Minecraft mc = Minecraft.getInstance();
        curCharge = 0;
        curShotActive = false;
        curShotAge = 1000;
        curTracker = null;
        gaussRingPhase = Float.NaN;
        teslaCrankPhase = Float.NaN;
        // Outside the world there is no shot or charge tracking, only a fixed glow of 0.85.
        if (!world || mc.level == null) {
            glow = 0.85f;
            return;
        }
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(true);
        // Game time plus the partial tick, so shot ages and animations advance smoothly between
        // ticks.
        double now = (double) mc.level.getGameTime() + pt;
        float t = (float) now;
        WeaponStats stats = weapon.stats(stack);
        // fire rate drives the effect tempo: fast weapons get short shots, slow ones a longer flash
        shotScale = (float) Math.max(0.25, Math.min(1.0, stats.fireIntervalTicks() / 10.0));
        shotTicks = 6f + 10f * shotScale;
        // muzzle burst keyed on nextFire advancing
        long id = GeoItem.getId(stack);
        ShotTracker tracker = shots.computeIfAbsent(id, ignored -> new ShotTracker());
        double nextFire = FireRateSystem.nextFire(stack);
        boolean teslaBeam = ModifierSystem.has(stack, OAWModifiers.TESLA_BEAM);
        if (teslaBeam) {
            if (tracker.crank == null) {
                tracker.crank = new TeslaCrank();
            }
            boolean reloading = stack.has(OAWComponents.RELOAD.get());
            // The crank is updated during reloads too, so its state keeps running, but its angle
            // is applied only when no reload is in progress.
            float phase = tracker.crank.update(now, nextFire, stats.fireIntervalTicks(), reloading);
            if (!reloading) teslaCrankPhase = phase;
        }
        // A shot counts when nextFire climbs past the highest value seen and is not more than 2
        // ticks stale. A fresh tracker instead checks whether nextFire sits about one interval
        // ahead: with interval 10, now 100.3 and nextFire 110, |110 − 10 − 100.3| = 0.3 ≤ 2, so it
        // counts.
        boolean fired = tracker.maxNextFire >= 0 && nextFire > tracker.maxNextFire + 1e-6 && nextFire >= now - 2
                || tracker.maxNextFire < 0 && nextFire > 0 && Math.abs(nextFire - stats.fireIntervalTicks() - now) <= 2;
        if (gauss) {
            if (tracker.rotor == null) {
                tracker.rotor = new GaussRotor();
            }
            // a fresh tracker that first sees a just-fired weapon also counts as a shot for the rotor
            boolean prime = tracker.maxNextFire < 0 && nextFire > 0 && Math.abs(nextFire - stats.fireIntervalTicks() - now) <= 2;
            gaussRingPhase = tracker.rotor.update(now, fired || prime);
        }
        if (fired) {
            tracker.shotTime = t;
            // The seed depends only on the shot's nextFire, so every frame of one flash draws the
            // same particle layout.
            tracker.seed = (long) (nextFire * 1000); // per-shot particle seed
        }
        // maxNextFire only ever grows, so a lower or repeated nextFire cannot set off another
        // flash.
        tracker.maxNextFire = Math.max(tracker.maxNextFire, nextFire);
        tracker.lastNextFire = nextFire;
        if (shots.size() > 64) shots.clear();
        curTracker = tracker;
        curShotAge = t - tracker.shotTime;
        // For example, with shotTicks 10 a shot 3.5 ticks old is active and fades to a flash of
        // 0.65 on the next line.
        curShotActive = curShotAge >= 0 && curShotAge < shotTicks;
        Long chargeStart = stack.get(OAWComponents.CHARGE_START.get());
        // Example: chargeTicks 20 and 5 ticks since chargeStart gives 0.25. The fraction is
        // clamped to [0, 1] and the divisor kept at least 1.
        if (chargeStart != null && weapon.getChargeTicks(stack) > 0)
            curCharge = Math.min(1f, Math.max(0f, (t - chargeStart) / Math.max(1, weapon.getChargeTicks(stack))));
        float flash = curShotActive ? 1f - curShotAge / shotTicks : 0f;
        // heat also drives the surface glow
        float heat = stats.usesHeat() ? HeatSystem.fraction(
                stack, stats, mc.level.getGameTime(), pt) : 0f;
        // Once fully charged, a sine wobble of ±0.08 is added on top of the glow.
        float readyPulse = curCharge >= 1f ? 0.08f * (float) Math.sin(t * 0.8f) : 0f;
        float idle = phase ? 0.98f : gauss ? 0.88f : 0.65f;
        // Glow rises from the idle level toward 1 by the strongest of charge, squared flash and
        // heat. Example: idle 0.65 and charge 0.5 give 0.65 + 0.35 × 0.5 = 0.825; the sum is
        // capped at 1.
        glow = Math.min(1f, idle + (1f - idle) * Math.max(curCharge,
                Math.max(flash * flash, heat)) + readyPulse);
    }

    // Glow pass over the emissive mask, plus a translucent glass pass for weapons with glass panes.
    private final class SurfaceLayer extends GeoRenderLayer<WeaponItem> {
        private final ResourceLocation mask;
        private final ResourceLocation glass;

        SurfaceLayer(ResourceLocation mask, ResourceLocation glass) {
            super(WeaponGeoRenderer.this);
            this.mask = mask;
            this.glass = glass;
        }

        @Override
        public void render(PoseStack poseStack, WeaponItem animatable, BakedGeoModel bakedModel,
                           RenderType renderType, MultiBufferSource bufferSource,
                           VertexConsumer buffer, float partialTick, int packedLight, int packedOverlay) {
            // The phase rifle's glow pass appears only while phaseFiring holds.
            if (phase && !phaseFiring()) return;
            ResourceLocation maskTexture = WeaponTintTextures.texture(getCurrentItemStack(), mask);
            // The phase shader type is used when loaded, eyes for the gauss rifle, otherwise
            // translucent emissive; the mask is tinted per stack like the base texture.
            RenderType layer = phase && OAWShaders.phaseGlow != null ? OAWRenderTypes.phaseGlow(maskTexture)
                    : gauss ? RenderType.eyes(maskTexture)
                    : RenderType.entityTranslucentEmissive(maskTexture, false);
            // Glow becomes an opaque grey tint: 0.825 rounds to 210, giving 0xFFD2D2D2.
            int g = Math.round(255 * glow);
            int colour = phase ? phaseRingColor(0, partialTick) : 0xFF000000 | g << 16 | g << 8 | g;
            // Full-bright light keeps the mask lit regardless of world lighting.
            getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, layer,
                    bufferSource.getBuffer(layer), partialTick, LightTexture.FULL_BRIGHT, packedOverlay, colour);
            if (glass != null) {
                RenderType pane = RenderType.entityTranslucentCull(
                        WeaponTintTextures.texture(getCurrentItemStack(), glass));
                // the glass pass uses the model's normal light
                getRenderer().reRender(bakedModel, poseStack, bufferSource, animatable, pane,
                        bufferSource.getBuffer(pane), partialTick, packedLight, packedOverlay, 0xFFFFFFFF);
            }
        }
    }

    // Records anchor bones under the pose stack of that frame
    private final class AnchorLayer extends GeoRenderLayer<WeaponItem> {
        AnchorLayer(GeoItemRenderer<WeaponItem> renderer) {
            super(renderer);
        }

        @Override
        public void renderForBone(PoseStack poseStack, WeaponItem animatable, GeoBone bone,
                                  RenderType renderType, MultiBufferSource bufferSource, VertexConsumer buffer,
                                  float partialTick, int packedLight, int packedOverlay) {
            String name = bone.getName();
            // The matrix is copied because the pose stack entry keeps changing as later bones
            // render.
            if (antimatter && name.equals("body")) rechargeBarPose = new Matrix4f(poseStack.last().pose());
            if (renderSingularityCore && name.equals("core")) {
                singularityCore = new Anchor(name, new Matrix4f(poseStack.last().pose()), new Vector3f(
                        bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f));
            }
            // With no fx data no anchors are recorded, so drawEffects is never reached for this
            // weapon.
            if (fx == null) return;
            // The muzzle anchor is centred on the configured tip, not on the bone pivot.
            if (name.equals(fx.muzzleBone()))
                anchors.add(new Anchor(MUZZLE_KEY, new Matrix4f(poseStack.last().pose()),
                        new Vector3f(fx.tip())));
            else if (fx.anchors().contains(name))
                anchors.add(new Anchor(name, new Matrix4f(poseStack.last().pose()), new Vector3f(
                        bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f)));
        }
    }

    // Charge fraction of the current frame
    private float curCharge;

    /**
     * Rebuilds the palette from the stack colour, then draws rings at every non-muzzle anchor and
     * charge and shot effects at the first muzzle anchor, using state from updateState.
     */
    private void drawEffects(ItemStack stack, MultiBufferSource bufferSource) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        float pt = mc.getTimer().getGameTimeDeltaPartialTick(true);
        int color = weapon.getColor(stack) & 0xFFFFFF;
        // deep is the colour darkened to 78%: 0x2ED15A becomes 0x24A346. bright and hot move 35%
        // and 85% toward white.
        deep = scale(color, 0.78f);
        bright = blend(color, 0xFFFFFF, 0.35f);
        hot = blend(color, 0xFFFFFF, 0.85f);
        double interval = weapon.stats(stack).fireIntervalTicks();
        // Recomputed from the stack with the same formula as updateState, so it matches the state
        // already derived.
        shotScale = (float) Math.max(0.25, Math.min(1.0, interval / 10.0));
        shotTicks = 6f + 10f * shotScale;
        float t = mc.level.getGameTime() + pt;
        float charge = curCharge;
        float shotAge = curShotAge;
        boolean shotActive = curShotActive;
        ShotTracker tracker = curTracker;
        // Nothing is drawn without charge or an active shot.
        if (tracker == null || charge <= 0 && !shotActive) return;
        VertexConsumer orb = bufferSource.getBuffer(OAWRenderTypes.ORB);
        for (Anchor a : anchors) if (!a.bone().equals(MUZZLE_KEY)) drawRing(orb, a, charge, shotActive ? 1f - shotAge / shotTicks : 0f, t);
        Anchor m = anchors.stream().filter(a -> a.bone().equals(MUZZLE_KEY)).findFirst().orElse(null);
        if (m == null) return;
        if (charge > 0) drawCharge(orb, m, charge, t);
        if (shotActive) drawShot(bufferSource, m, shotAge, tracker.seed);
    }

    /** Bead halo around each non-muzzle anchor while charging or just after a shot. */
    private void drawRing(VertexConsumer orb, Anchor a, float charge, float flash, float t) {
        // The halo uses the stronger of charge and flash; below 0.01 nothing is drawn.
        float k = Math.max(charge, flash);
        if (k <= 0.01f) return;
        int beads = 8;
        float size = 0.022f + 0.022f * k;
        // hot right after a shot outweighs charge, bright when nearly fully charged, deep
        // otherwise.
        int color = flash > charge ? hot : charge > 0.95f ? bright : deep;
        for (int i = 0; i < beads; i++) {
            double ang = Math.PI * 2 * i / beads;
            // Eight beads are spaced 45 degrees apart on a circle of anchorRadius in the anchor
            // pose's XY plane.
            Vector3f p = new Vector3f(a.center()).add((float) Math.cos(ang) * fx.anchorRadius(),
                    (float) Math.sin(ang) * fx.anchorRadius(), 0);
            // Each bead's opacity swings between 0.5 and 1.0 with its own phase offset.
            float shimmer = 0.75f + 0.25f * (float) Math.sin(t * 1.7f + i * 2.1f);
            cross(orb, a.pose(), p, size, color, (0.25f + 0.75f * k) * shimmer);
        }
        cross(orb, a.pose(), a.center(), fx.anchorRadius() * 1.6f, deep, 0.18f * k);
    }

    /**
     * Charge build-up: the seed point grows from spark to hot core and energy motes spiral
     * inward toward the muzzle.
     */
    private void drawCharge(VertexConsumer orb, Anchor m, float charge, float t) {
        Vector3f tip = m.center();
        // A fully charged shot breathes between 0.7 and 1.0 of its size; while still charging the
        // size stays fixed.
        float breathe = charge >= 1f ? 0.85f + 0.15f * (float) Math.sin(t * 1.6f) : 1f;
        // two cross-points: the charge growth and the hot core
        cross(orb, m.pose(), tip, (0.05f + 0.13f * charge) * breathe, charge >= 1f ? bright : deep, 0.45f + 0.55f * charge);
        cross(orb, m.pose(), tip, (0.02f + 0.05f * charge) * breathe, hot, 0.6f + 0.4f * charge);
        // inward spiral motes - speed tracks the charge
        int motes = 14;
        for (int i = 0; i < motes; i++) {
            // Each of the 14 motes gets a phase offset of i/14, and the phase wraps from 0 to 1.
            // Radius and Z distance shrink linearly to zero, and the angle steps by a fixed 2.399
            // radians per mote plus five radians over the path.
            float phase = (t * (0.045f + 0.06f * charge) + (float) i / motes) % 1f; // 0 = far, 1 = at the tip
            float r = 0.32f * (1f - phase);
            double ang = i * 2.399 + phase * 5;
            Vector3f p = new Vector3f(tip).add((float) Math.cos(ang) * r, (float) Math.sin(ang) * r, 0.55f * (1f - phase));
            cross(orb, m.pose(), p, 0.018f + 0.02f * phase, (i % 3 == 0) ? hot : bright, charge * (0.3f + 0.7f * phase));
        }
    }

    /**
     * Shot flash: a front flare and an expanding shock ring, plus a spray of shot particles
     * and a brief smoke band.
     */
    private void drawShot(MultiBufferSource bufferSource, Anchor m, float shotAge, long seed) {
        Matrix4f pose = m.pose();
        Vector3f tip = m.center();
        float t = 1f - shotAge / shotTicks; // 1 -> 0 over the flash lifetime
        // front flash: bright at the barrel, gone within a few ticks
        if (shotAge < 4) {
            float a = 1f - shotAge / 4f;
            cross(bufferSource.getBuffer(OAWRenderTypes.FLARE), pose, tip,
                    (0.75f * a + 0.15f) * (0.45f + 0.55f * shotScale),
                    hot, a);
        }
        // shock ring: expands outward from the tip
        if (shotAge < 9) {
            float k = shotAge / 9f;
            // Ease-out growth: at k = 0.5 the radius is 0.12 + 0.75 × 0.75 = 0.6825, and the ring
            // drifts back along -Z as it fades.
            float radius = 0.12f + 0.75f * (1f - (1f - k) * (1f - k)); // ease-out expand
            FxDraw.oriented(bufferSource.getBuffer(OAWRenderTypes.SHOCKWAVE), pose,
                    new Vector3f(tip).add(0, 0, -0.08f - 0.25f * k), new Vector3f(radius, 0, 0),
                    new Vector3f(0, radius, 0), bright, 1f - k);
        }
        // particles: a tight jet (two thirds) plus a wider spark cone along -Z, seeded per shot
        VertexConsumer orb = bufferSource.getBuffer(OAWRenderTypes.ORB);
        // Between 14 particles (shotScale 0.25) and 30 (shotScale 1).
        int n = 8 + Math.round(22 * shotScale);
        for (int i = 0; i < n; i++) {
            // Each particle hashes its own input and takes three 16-bit fields as r1, r2 and r3 in
            // [0, 1]: angle, spread and speed.
            long h = mix(seed * 31 + i);
            float r1 = (h & 0xFFFFL) / 65535f, r2 = ((h >> 16) & 0xFFFFL) / 65535f, r3 = ((h >> 32) & 0xFFFFL) / 65535f;
            // The first two-thirds are jet particles, for example i < 20 when n is 30.
            boolean jet = i < n * 2 / 3;
            float cone = jet ? 0.45f : 1.4f;
            double a = r1 * Math.PI * 2;
            float spread = r2 * cone;
            Vector3f dir = new Vector3f((float) Math.cos(a) * spread, (float) Math.sin(a) * spread, -1f).normalize();
            // Distance grows with age, but the factor 1 − age/(2.2 × shotTicks) slows it as the
            // flash ages.
            float v = (0.06f + 0.16f * r3) * shotAge * (1f - shotAge / (shotTicks * 2.2f)); // drag
            Vector3f p = new Vector3f(tip).add(dir.mul(v));
            // Only the wide sparks drop, by 0.002 × age².
            p.y += 0.004f * shotAge * shotAge * (jet ? 0 : 1) * -0.5f;
            float alpha = t * t * (jet ? 1f : 0.8f);
            int color = i % 4 == 0 ? hot : i % 4 == 1 ? deep : bright;
            cross(orb, pose, p, (0.035f + 0.03f * r2) * (0.4f + 0.6f * t), color, alpha);
        }
        // smoke: one slow rising band a few ticks after the flash
        if (shotAge > 3 && !phase) { // no smoke for the phase rifle
            for (int i = 0; i < 5; i++) {
                long h = mix(seed * 17 + 100 + i);
                float r1 = (h & 0xFFFFL) / 65535f;
                Vector3f p = new Vector3f(0, tip.y + 0.12f + 0.012f * (shotAge - 3) * (0.5f + r1),
                        tip.z + 0.3f + i * 0.2f);
                cross(orb, pose, p, 0.03f, deep, 0.35f * t);
            }
        }
    }

    /**
     * True while a shot is active and younger than one fire interval.
     */
    private boolean phaseFiring() {
        return curShotActive && getCurrentItemStack() != null
                && curShotAge < weapon.stats(getCurrentItemStack()).fireIntervalTicks();
    }

    /** Phase ring palette: violet by default, teal with the disruptor modifier. */
    private int phaseRingColor(int ring, float partialTick) {
        Minecraft client = Minecraft.getInstance();
        double t = client.level == null ? 0 : client.level.getGameTime() + partialTick;
        boolean focused = getCurrentItemStack() != null
                && ModifierSystem.has(getCurrentItemStack(), OAWModifiers.DISRUPTOR);
        // Hue 0.76 by default or 0.52 with the disruptor, wobbling by ±0.065 over time. Each ring
        // index shifts the wobble's phase, so the plates do not pulse together.
        float base = (focused ? 0.52f : 0.76f) + (float) Math.sin(t * 0.065 + ring * 0.65) * 0.065f;
        // The alpha byte is set to 0xFF only while firing; otherwise it stays zero.
        return (phaseFiring() ? 0xFF000000 : 0) | Mth.hsvToRgb(base, 0.62f, 1f);
    }

    // Colour helpers ---------------------------------------------------------------------------
    private static int scale(int c, float k) {
        // Scales each channel separately, clamping at 255 so factors above 1 cannot spill into the
        // next channel.
        return Math.min(255, Math.round((c >> 16 & 255) * k)) << 16 | Math.min(255, Math.round((c >> 8 & 255) * k)) << 8 | Math.min(255, Math.round((c & 255) * k));
    }

    /** Three axis-aligned quads crossing at c. */
    private static void cross(VertexConsumer vc, Matrix4f pose, Vector3f c, float s, int rgb, float alpha) {
        // Skips near-invisible or empty points before drawing the three quads.
        if (alpha <= 0.005f || s <= 0) return;
        FxDraw.oriented(vc, pose, c, new Vector3f(s, 0, 0), new Vector3f(0, s, 0), rgb, alpha);
        FxDraw.oriented(vc, pose, c, new Vector3f(s, 0, 0), new Vector3f(0, 0, s), rgb, alpha);
        FxDraw.oriented(vc, pose, c, new Vector3f(0, s, 0), new Vector3f(0, 0, s), rgb, alpha);
    }

    /** Stateless 64-bit mixer: per-shot particle seeds without thread-local Randoms. */
    private static long mix(long x) {
        // Multiply and xor-shift rounds spread the input bits, so adjacent inputs such as seed ×
        // 31 + i and seed × 31 + i + 1 give very different results.
        x *= 0x9E3779B97F4A7C15L;
        x ^= x >>> 31;
        x *= 0xBF58476D1CE4E5B9L;
        return x ^ (x >>> 29);
    }

    private static int blend(int a, int b, float f) {
        // Linear interpolation per channel: f = 0 keeps a and f = 1 gives b, each channel rounded
        // to the nearest integer.
        int r = Math.round((a >> 16 & 255) + ((b >> 16 & 255) - (a >> 16 & 255)) * f);
        int g = Math.round((a >> 8 & 255) + ((b >> 8 & 255) - (a >> 8 & 255)) * f);
        int bl = Math.round((a & 255) + ((b & 255) - (a & 255)) * f);
        return r << 16 | g << 8 | bl;
    }

}
