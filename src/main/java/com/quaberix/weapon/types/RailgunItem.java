/*
 * Fires a charged, hitscan rail shot that pierces entities along its path, with damage, knockback
 * and effects scaled by how long the trigger was held. releaseCharge turns the stored charge start
 * tick into a fraction clamped to 0.10..1.0 and puts it in the player's shared trigger state. It
 * then calls tryFire and resets the fraction to 1.0 afterwards. shoot reads that fraction back
 * from WeaponServerHandler.state. The SIEGE modifier lengthens the charge, pins the player while
 * charging, raises pierce count and falloff, and adds a backward recoil impulse on firing.
 */
package com.quaberix.weapon.types;

import com.quaberix.OAWMod;
import com.quaberix.config.OAWConfig;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.BeamPayload;
import com.quaberix.network.EffectPayload;
import com.quaberix.particle.EnergyParticleOptions;
import com.quaberix.registry.OAWComponents;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWItems;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.TriggerState;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponServerHandler;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;
import com.quaberix.weapon.system.DamageSystem;
import com.quaberix.weapon.system.ProjectileTerrain;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class RailgunItem extends WeaponItem {
    /**
     * Key for the siege slow; updateSiege uses it to find and remove the modifier.
     */
    private static final ResourceLocation SIEGE_SLOW = OAWMod.id("siege_mode");
    /**
     * ADD_MULTIPLIED_TOTAL multiplies final speed by (1 - 0.90), so a sieging player keeps 10% of
     * their movement speed.
     */
    private static final AttributeModifier SIEGE_MODIFIER = new AttributeModifier(
            SIEGE_SLOW,
            -0.90D,
            AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);

    public RailgunItem(Properties properties) {
        super(
                properties,
                OAWConfig.RAILGUN,
                WeaponType.KINETIC,
                WeaponColors.RAILGUN,
                java.util.List.of(FireMode.CHARGED),
                OAWItems.RAILGUN_ROD);
    }

    @Override
    public boolean hasSingleRoundChamber() {
        return true;
    }

    @Override
    protected int animationTransitionTicks() {
        return 0;
    }

    @Override
    public int getChargeTicks(ItemStack stack) {
        // Example: a configured charge time of 3.0 s gives 2.0 s, or 3.4 s with SIEGE, which is 68
        // ticks after the conversion below.
        double seconds = OAWConfig.d(OAWConfig.RAILGUN_CHARGE_TIME) / 1.5D;
        seconds *= ModifierSystem.has(stack, OAWModifiers.SIEGE) ? 1.7D : 1.0D;

        // The floor of one tick keeps this usable as the divisor in releaseCharge.
        return Math.max(1, (int) Math.round(seconds * 20.0D));
    }

    /**
     * Applies the slow only while a railgun with SIEGE is charging in the main hand. The slow is
     * removed only by a later call that finds those conditions false, so this must run again after
     * charging stops.
     */
    public static void updateSiege(Player player) {
        ItemStack stack = player.getMainHandItem();
        boolean siege = stack.getItem() instanceof RailgunItem
                && isCharging(stack)
                && ModifierSystem.has(stack, OAWModifiers.SIEGE);

        AttributeInstance speed = player.getAttribute(Attributes.MOVEMENT_SPEED);
        // Entities without a movement speed attribute are left alone.
        if (speed == null) {
            return;
        }

        if (siege) {
            // addOrUpdate lets repeated calls keep one modifier instead of stacking copies.
            speed.addOrUpdateTransientModifier(SIEGE_MODIFIER);
        } else if (speed.getModifier(SIEGE_SLOW) != null) {
            speed.removeModifier(SIEGE_SLOW);
        }
    }

    @Override
    protected void tickCharge(ServerPlayer player, ItemStack stack, TriggerState state) {
        super.tickCharge(player, stack, state);
        // Siege effects run only on game ticks divisible by 3, so every third tick while charging.
        if (!isCharging(stack)
                || !ModifierSystem.has(stack, OAWModifiers.SIEGE)
                || player.level().getGameTime() % 3L != 0L) {
            return;
        }

        WeaponEffects.particles(
                player.level(),
                EnergyParticleOptions.spark(getColor(stack), 0.09F),
                player.position().add(0.0D, 0.1D, 0.0D),
                4,
                0.50D,
                0.04D);
        // Horizontal velocity drops to 20% and vertical is untouched, so gravity and jumps still
        // work; hurtMarked flags the new velocity for the client.
        player.setDeltaMovement(player.getDeltaMovement().multiply(0.20D, 1.0D, 0.20D));
        player.hurtMarked = true;
    }

    @Override
    protected void releaseCharge(ServerPlayer player, ItemStack stack, TriggerState state) {
        Long start = stack.get(OAWComponents.CHARGE_START.get());
        // With no recorded start there is no charge to release, so nothing fires.
        if (start == null) {
            return;
        }

        // The start is cleared before firing so a second release finds nothing and returns.
        stack.remove(OAWComponents.CHARGE_START.get());
        long elapsed = player.level().getGameTime() - start;
        // Example with 40 charge ticks: 20 elapsed gives 0.5, 2 elapsed gives 0.05 and is raised
        // to 0.10, and 60 elapsed is capped at 1.0.
        state.chargeFraction = Math.max(0.10F, Math.min(1.0F, (float) elapsed / getChargeTicks(stack)));
        try {
            tryFire(player, stack, state, FireMode.CHARGED, true);
        } finally {
            state.chargeFraction = 1.0F;
        }
    }

    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats s, FireMode m, boolean aim) {
        boolean siege = ModifierSystem.has(stack, OAWModifiers.SIEGE);
        float charge = WeaponServerHandler.state(player).chargeFraction;
        Vec3 origin = player.getEyePosition();
        Vec3 direction = WeaponRaycast.direction(player, spread(s, aim), player.getRandom());
        Vec3 maxPoint = origin.add(direction.scale(s.range()));
        BlockHitResult blockHit = WeaponRaycast.clipBlocks(player.level(), origin, maxPoint, player);
        Vec3 end = blockHit.getType() == HitResult.Type.MISS ? maxPoint : blockHit.getLocation();
        List<EntityHitResult> hits = WeaponRaycast.entitiesAlong(
                player.level(), player, origin, end, entity -> DamageSystem.canDamage(player, entity));
        int maxTargets = OAWConfig.i(OAWConfig.RAILGUN_PIERCE_COUNT) + (siege ? 5 : 0);
        // SIEGE keeps at least 95% of damage per pierced target, whatever the config falloff.
        float dropOff = siege
                ? Math.max(0.95F, (float) OAWConfig.d(OAWConfig.RAILGUN_PIERCE_FALLOFF))
                : (float) OAWConfig.d(OAWConfig.RAILGUN_PIERCE_FALLOFF);
        float damage = s.damage() * charge;
        DamageSource source = DamageSystem.source(player.level(), OAWDamageTypes.KINETIC, player, player);
        boolean hitEntity = false;
        // The loop stops at whichever comes first, the end of the hit list or maxTargets.
        for (int i = 0; i < hits.size() && i < maxTargets; i++) {
            EntityHitResult hit = hits.get(i);
            // OR-accumulation means energy is recovered if any single target was hurt.
            hitEntity |= DamageSystem.hurt(hit.getEntity(), source, damage, player);
            // Full-charge knockback is 1.6, or 2.24 with SIEGE.
            DamageSystem.extraKnockback(
                    hit.getEntity(), direction, 1.6D * charge * (siege ? 1.4D : 1.0D), 0.25D);
            WeaponEffects.jet(
                    player.level(),
                    EnergyParticleOptions.spark(getColor(stack), 0.10F),
                    hit.getLocation(),
                    direction,
                    12,
                    1.20D,
                    0.15D,
                    0.50D);
            WeaponEffects.effect(
                    player.level(), hit.getLocation(), getColor(stack), EffectPayload.IMPACT, siege ? 2.0F : 1.2F);
            damage *= dropOff;
        }
        if (hitEntity) {
            recoverEnergy(stack, s);
        }
        Vec3 muzzle = WeaponRaycast.muzzle(player);
        int color = getColor(stack);
        // Particle counts grow with charge; this jet emits 24 sparks at full charge and 11 at the
        // 0.10 minimum.
        WeaponEffects.jet(
                player.level(),
                EnergyParticleOptions.spark(color, 0.11F),
                muzzle.add(direction.scale(0.30D)),
                direction,
                (int) (10.0F + 14.0F * charge),
                0.25D,
                0.50D,
                1.40D);
        WeaponEffects.jet(
                player.level(),
                EnergyParticleOptions.spark(color, 0.08F),
                muzzle.add(direction.scale(0.30D)),
                direction,
                (int) (6.0F + 8.0F * charge),
                1.10D,
                0.15D,
                0.55D);
        WeaponEffects.jet(
                player.level(),
                EnergyParticleOptions.mote(color, 0.22F),
                muzzle.add(direction.scale(0.25D)),
                direction,
                (int) (5.0F + 6.0F * charge),
                1.60D,
                0.01D,
                0.06D);
        // The beam runs to the block hit or range end, not to the last entity, since entities do
        // not stop the shot.
        WeaponEffects.beam(player.level(), muzzle, end, getColor(stack), BeamPayload.RAIL);
        if (blockHit.getType() != HitResult.Type.MISS) {
            WeaponEffects.jet(
                    player.level(),
                    EnergyParticleOptions.spark(getColor(stack), 0.10F),
                    end,
                    direction.scale(-1.0D),
                    18,
                    1.40D,
                    0.15D,
                    0.60D);
            WeaponEffects.particles(
                    player.level(),
                    EnergyParticleOptions.mote(getColor(stack), 0.25F),
                    end,
                    6,
                    0.15D,
                    0.02D);
            WeaponEffects.effect(
                    player.level(), end, getColor(stack),
                    siege ? EffectPayload.EXPLOSION : EffectPayload.IMPACT, siege ? 2.5F : 1.6F);
        }
        // Terrain damage is applied only for an actual block hit.
        if (blockHit.getType() == HitResult.Type.BLOCK) {
            ProjectileTerrain.hit(player.serverLevel(), blockHit.getBlockPos(), player, true, getColor(stack));
        }
        if (siege) {
            // The recoil uses yaw only with zero pitch, so the shove is horizontal and points
            // backwards from where the player faces, with a length of 1.15.
            Vec3 recoil = Vec3.directionFromRotation(0.0F, player.getYRot()).scale(-1.15D);
            Vec3 velocity = player.getDeltaMovement();
            // Vertical speed is raised to at least 0.30 on the ground or 0.12 in the air, so the
            // push lifts the player instead of dragging them along the floor.
            player.setDeltaMovement(
                    velocity.x + recoil.x,
                    Math.max(velocity.y, player.onGround() ? 0.30D : 0.12D),
                    velocity.z + recoil.z);
            player.hasImpulse = true;
            player.hurtMarked = true;
            // The motion packet is sent directly so the client applies the recoil at once.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }
        // Example: a full-charge SIEGE shot plays at volume 1.6 and pitch 0.88; a normal shot at
        // 0.10 charge plays at about 0.74 and 1.07.
        float volume = (siege ? 1.6F : 1.25F) * (0.55F + 0.45F * charge);
        float pitch = (siege ? 0.88F : 0.98F) + (1.0F - charge) * 0.10F;
        WeaponEffects.play(player.level(), player, OAWSounds.RAILGUN_FIRE.get(), volume, pitch);
    }

    @Override
    protected float recoil() {
        return 5.0F;
    }

    @Override
    protected float muzzleFlashScale() {
        return 2.2F;
    }
}
