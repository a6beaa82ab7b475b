package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.quaberix.OAWMod;
import com.quaberix.util.FxFlags;

import java.io.IOException;

import net.minecraft.client.renderer.ShaderInstance;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.Nullable;

/**
 * GLSL-backed render pipelines for the weapon FX. The shaders are loaded in
 * separate groups so a failure in one group leaves the others usable; once the
 * core group has loaded, {@link FxFlags#shadersActive} is set.
 */
public final class OAWShaders {
	/**
	 * The fields stay null until their shader's registration callback runs, and stay null if
	 * loading that shader failed, so every user must null-check.
	 */
	@Nullable public static ShaderInstance energyBeam;
	@Nullable public static ShaderInstance energyOrb;
	@Nullable public static ShaderInstance shockwave;
	@Nullable public static ShaderInstance singularity;
	@Nullable public static ShaderInstance flare;
	@Nullable public static ShaderInstance reticle;
	@Nullable public static ShaderInstance energyField;
	@Nullable public static ShaderInstance portal;
	@Nullable public static ShaderInstance crystal;
	@Nullable public static ShaderInstance stasisSphere;
	@Nullable public static ShaderInstance gravitySphere;
	@Nullable public static ShaderInstance death;
	@Nullable public static ShaderInstance freeze;
	@Nullable public static ShaderInstance portalCore;
	@Nullable public static ShaderInstance disruptorShard;
	@Nullable public static ShaderInstance bfgFire;
	/** BFG fire shader in the block vertex format. */
	@Nullable public static ShaderInstance bfgFireBlock;
	/** BFG fire shader in the position/uv/color vertex format. */
	@Nullable public static ShaderInstance bfgFireScreen;
	@Nullable public static ShaderInstance phaseGlow;
	@Nullable public static ShaderInstance moduleTint;

	private OAWShaders() {
	}

	/**
	 * Whether every effect-critical shader is loaded; also stores the result in
	 * {@link FxFlags#shadersActive}.
	 */
	public static boolean ready() {
		// Only these eleven count. portalCore, disruptorShard, freeze, death and the textured
		// group are optional, so effects using them must check their own field.
		boolean ready = energyBeam != null && energyOrb != null && shockwave != null && singularity != null
				&& flare != null && reticle != null && energyField != null && portal != null && crystal != null
				&& stasisSphere != null && gravitySphere != null;
		FxFlags.shadersActive = ready;
		return ready;
	}

	/**
	 * This helper always uses POSITION_TEX_COLOR. Shaders that need another vertex format are
	 * built inline below.
	 */
	private static ShaderInstance load(RegisterShadersEvent event, String name) throws IOException {
		return new ShaderInstance(event.getResourceProvider(), OAWMod.id(name),
				DefaultVertexFormat.POSITION_TEX_COLOR);
	}

	/**
	 * There are three independent try blocks. An IOException stops only the rest of its own group;
	 * shaders registered earlier in that group stay registered. The shadersActive flag is only
	 * re-evaluated from the gravity_sphere callback, so if the core group fails before that point,
	 * the flag stays false.
	 */
	public static void register(RegisterShadersEvent event) {
		// A reload starts from nothing, so no shader of the previous load, already released, is kept.
		energyBeam = energyOrb = shockwave = singularity = flare = reticle = energyField = portal = crystal
				= stasisSphere = gravitySphere = death = freeze = portalCore = disruptorShard = bfgFire
				= bfgFireBlock = bfgFireScreen = phaseGlow = moduleTint = null;
		ready();
		try {
			// These use the entity vertex format, so they must be drawn with entity-style vertex
			// data.
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("module_tint"),
					DefaultVertexFormat.NEW_ENTITY), s -> moduleTint = s);
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("bfg_fire"),
					DefaultVertexFormat.NEW_ENTITY), s -> bfgFire = s);
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("bfg_fire_block"),
					DefaultVertexFormat.BLOCK), s -> bfgFireBlock = s);
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("bfg_fire_screen"),
					DefaultVertexFormat.POSITION_TEX_COLOR), s -> bfgFireScreen = s);
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("phase_glow"),
					DefaultVertexFormat.NEW_ENTITY), s -> phaseGlow = s);
		} catch (IOException e) {
			OAWMod.LOGGER.error("Failed to load textured flame / coil shaders; using native shaders", e);
		}
		try {

			// Keep gravity_sphere registered after every other core shader, because its callback
			// runs the readiness check over all core fields.
			event.registerShader(load(event, "energy_beam"), s -> energyBeam = s);
			event.registerShader(load(event, "energy_orb"), s -> energyOrb = s);
			event.registerShader(load(event, "shockwave"), s -> shockwave = s);
			event.registerShader(load(event, "singularity"), s -> singularity = s);
			event.registerShader(load(event, "flare"), s -> flare = s);
			event.registerShader(load(event, "reticle"), s -> reticle = s);
			event.registerShader(load(event, "energy_field"), s -> energyField = s);
			event.registerShader(load(event, "portal"), s -> portal = s);
			event.registerShader(load(event, "portal_core"), s -> portalCore = s);
			event.registerShader(load(event, "disruptor_shard"), s -> disruptorShard = s);
			// These shaders consume POSITION_TEX_COLOR_NORMAL, so they also receive normals.
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("freeze"),
					DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL), s -> freeze = s);
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("crystal"),
					DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL), s -> crystal = s);
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("stasis_sphere"),
					DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL), s -> stasisSphere = s);
			// last shader of this group: re-evaluate readiness once it is in place
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("gravity_sphere"),
					DefaultVertexFormat.POSITION_TEX_COLOR_NORMAL), s -> {
						gravitySphere = s;
						ready();
					});
		} catch (IOException e) {
			OAWMod.LOGGER.error("Failed to load Oritech Advanced Warfare shaders, falling back to particles", e);
		}
		// The death shader is its own group, so a failure here cannot disable the core effects. It
		// is also not part of ready().
		try {
			event.registerShader(new ShaderInstance(
					event.getResourceProvider(), OAWMod.id("death"),
					DefaultVertexFormat.NEW_ENTITY), s -> death = s);
		} catch (IOException e) {
			OAWMod.LOGGER.error("Failed to load the death effect shader", e);
		}
	}
}
