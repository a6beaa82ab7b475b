package com.quaberix.client.fx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.quaberix.particle.EnergyParticleOptions;

import it.unimi.dsi.fastutil.ints.Int2LongMap;
import it.unimi.dsi.fastutil.ints.Int2LongOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Client-side zap effect: while an entity is zapped its model jitters and, with shaders,
 * electric arcs are drawn around its hitbox. Without shaders, sparks are spawned instead.
 */
public final class ZapFx {

	/** entity id → client game time at which the zap ends. */
	private static final Int2LongOpenHashMap ZAPPED = new Int2LongOpenHashMap();
	/** The level the entries belong to; entries are dropped when it changes. */
	private static ClientLevel activeLevel;

	private ZapFx() {
	}

	/** Marks {@code targetId} as zapped for {@code ticks}. */
	public static void zap(int targetId, int ticks) {
		// A repeated zap replaces the end time rather than extending it. For example, a 20-tick
		// zap at time 100 ends at 120, and a 5-tick zap at 110 then moves the end to 115.
		ClientLevel level = Minecraft.getInstance().level;
		// The sync happens before the put, so a level change clears the old entries and not this
		// new one.
		syncLevel(level);
		if (level != null) ZAPPED.put(targetId, level.getGameTime() + ticks);
	}

	/** Whether the entity is alive and currently zapped. */
	public static boolean isZapped(Entity entity) {
		if (entity.level() == null) return false;
		// Ids that were never zapped default to 0, which is never after the current game time. The
		// comparison is strict, so the zap ends exactly at the stored time.
		return ZAPPED.getOrDefault(entity.getId(), 0L) > entity.level().getGameTime() && entity.isAlive();
	}

	/**
	 * This is a reference comparison. Switching levels, or going to no level, drops all entries,
	 * because entity ids are only meaningful within one level.
	 */
	private static void syncLevel(ClientLevel level) {
		if (activeLevel != level) {
			activeLevel = level;
			ZAPPED.clear();
		}
	}

	public static void tick(ClientTickEvent.Post event) {
		ClientLevel level = Minecraft.getInstance().level;
		syncLevel(level);
		if (level == null) return;
		long now = level.getGameTime();
		// Entries whose end time has been reached are removed here, using the same boundary as
		// isZapped.
		ZAPPED.int2LongEntrySet().removeIf(e -> e.getLongValue() <= now);
		// ready() also refreshes FxFlags.shadersActive every tick.
		if (OAWShaders.ready()) return; // shader mode draws the arcs in render()
		// Shader-less backend: world-space sparks around zapped entities.
		ObjectIterator<Int2LongMap.Entry> it = ZAPPED.int2LongEntrySet().iterator();
		while (it.hasNext()) {
			Int2LongMap.Entry e = it.next();
			Entity victim = level.getEntity(e.getIntKey());
			if (victim == null || !isZapped(victim)) continue;
			// one spark every 7 ticks, staggered across entities by id
			if (Math.floorMod(now + victim.getId(), 7) != 0) continue;
			double a = level.random.nextDouble() * Math.PI * 2.0;
			double r = victim.getBbWidth() * 0.65;
			level.addParticle(EnergyParticleOptions.spark(0x7DE7FF, 0.038f),
					victim.getX() + Math.cos(a) * r, victim.getY() + victim.getBbHeight() * 0.55,
					victim.getZ() + Math.sin(a) * r,
					Math.cos(a) * 0.045, 0.04, Math.sin(a) * 0.045);
		}
	}

	public static void render(RenderLevelStageEvent event) {
		// Arcs are shown for 3 of every 7 ticks and re-rolled each cycle; the cycles are
		// offset by entity id so several zapped entities don't flicker in unison.
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES
				|| ZAPPED.isEmpty() || !OAWShaders.ready()) return;
		Minecraft client = Minecraft.getInstance();
		if (client.level == null) return;
		long now = client.level.getGameTime();
		float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
		Vec3 cam = event.getCamera().getPosition();

		MultiBufferSource.BufferSource buffers = client.renderBuffers().bufferSource();
		VertexConsumer coil = buffers.getBuffer(OAWRenderTypes.BEAM);
		Matrix4f m = new Matrix4f();
		Vector3f origin = new Vector3f();
		int drawn = 0;
		ObjectIterator<Int2LongMap.Entry> it = ZAPPED.int2LongEntrySet().iterator();
		while (it.hasNext()) {
			Int2LongMap.Entry e = it.next();
			Entity victim = client.level.getEntity(e.getIntKey());
			if (victim == null || !isZapped(victim)
					|| victim.position().distanceToSqr(cam) > 48.0 * 48.0) continue;
			// For example, at time 100 with id 5, frame is 105, age is 0 and the cycle is 15, so
			// the seed is 15*31 + 5*8713 = 44030.
			long frame = now + Math.floorMod(victim.getId(), 13);
			int age = Math.floorMod(frame, 7);
			if (age >= 3) continue;
			// arc shapes are seeded per cycle so they stay stable within one flicker
			RandomSource ray = RandomSource.create((frame / 7) * 31 + victim.getId() * 8713L);
			Vec3 base = victim.getPosition(pt).subtract(cam);
			float h = victim.getBbHeight(), hw = victim.getBbWidth() * 0.55f + 0.035f;
			// The fade is 1 at the start of a cycle and drops to 0.25 by the end of age 2.
			float fade = Math.clamp(1f - (age + pt) * 0.25f, 0f, 1f);
			// two bolts turning in opposite directions
			for (int bolt = 0; bolt < 2; bolt++) {
			double a0 = ray.nextDouble() * Math.PI * 2.0;
			// Turn is between 0.85 and 1.6 radians.
			double turn = (0.85 + ray.nextDouble() * 0.75) * (bolt == 0 ? 1 : -1);
			double y0 = 0.15 + ray.nextDouble() * 0.38;
			double climb = 0.25 + ray.nextDouble() * 0.17;
			Vector3f prev = point(base, hw, h, a0, y0);
			float u = 0f;
			for (int seg = 1; seg <= 5; seg++) {
				double f = seg / 5.0;
				double ang = a0 + turn * f;
				double yk = y0 + climb * f + (ray.nextDouble() - 0.5) * 0.13;
				// slightly varying distance from the hitbox
				Vector3f cur = point(base, hw + ray.nextFloat() * 0.04f, h, ang, yk);
				stroke(coil, m, origin, prev, cur, fade, u);
				// u accumulates the arc length so the ribbon texture runs on continuously across
				// segments.
				u += prev.distance(cur);
				// fork branching off after the second segment
				if (seg == 2) {
					Vector3f bit = point(base, hw * 1.18f, h, ang - turn * 0.26, yk + 0.17);
					stroke(coil, m, origin, cur, bit, fade * 0.62f, u);
				}
				prev = cur;
			}
			}
			// At most 24 entities get arcs per frame. Which ones is decided by hash map iteration
			// order.
			if (++drawn >= 24) break;
		}
		// Flushing the BEAM batch here keeps the arcs in the AFTER_PARTICLES stage.
		buffers.endBatch(OAWRenderTypes.BEAM);
	}

	/** Camera-relative point on the box around the hitbox at angle {@code a} and relative height {@code yk}. */
	private static Vector3f point(Vec3 base, float hw, float h, double a, double yk) {
		double cx = Math.cos(a), cz = Math.sin(a);
		// scale the direction so the point lands on the square outline of the box
		double k = hw / Math.max(Math.abs(cx), Math.abs(cz));
		return new Vector3f((float) (base.x + k * cx), (float) (base.y + h * yk), (float) (base.z + k * cz));
	}

	private static void stroke(VertexConsumer beam, Matrix4f m, Vector3f origin,
			Vector3f from, Vector3f to, float fade, float u) {
		// blue-white arc: a wide blue ribbon under a near-white core
		FxDraw.ribbon(beam, m, from, to, origin, 0.070f, 0x32BFFF, 0.60f * fade, u);
		FxDraw.ribbon(beam, m, from, to, origin, 0.024f, 0xD8F8FF, fade, u);
	}

	/**
	 * This is a single static flag, which relies on each Post following its own Pre with no other
	 * living entity rendered in between.
	 */
	private static boolean pushed; // whether preRender pushed a pose that postRender must pop

	public static void preRender(RenderLivingEvent.Pre<?, ?> event) {
		// It is reset on every Pre, so a Post for an entity that was not jittered does not pop a
		// pose it never pushed.
		pushed = false;
		LivingEntity entity = event.getEntity();
		if (ZAPPED.isEmpty() || !isZapped(entity)) return;
		// Jitter the whole model; render-side only.
		PoseStack pose = event.getPoseStack();
		pose.pushPose();
		pushed = true;
		float t = entity.tickCount + event.getPartialTick();
		float yaw = (float) (Math.cos(t * 3.25) * Math.PI * 0.6); // up to about ±1.9°
		// The tilt is at most ±1.2° and the sideways shift at most ±0.015 blocks.
		float tilt = (float) (Math.sin(t * 4.1) * 1.2);
		pose.translate(Math.sin(t * 7.3) * 0.015, 0.0, Math.cos(t * 6.7) * 0.015);
		pose.mulPose(Axis.YP.rotationDegrees(yaw));
		pose.mulPose(Axis.ZP.rotationDegrees(tilt));
	}

	public static void postRender(RenderLivingEvent.Post<?, ?> event) {
		if (pushed) {
			event.getPoseStack().popPose();
			pushed = false;
		}
	}
}
