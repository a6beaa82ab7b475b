/*
 * Applies weapon status effects to living entities and reports each change through condition() to
 * players tracking the entity and to the entity itself. Cryo hits are counted in the entity's
 * persistent data and cycle through two stages before a freeze. Stun swaps Zapped for Stunned plus
 * Weakness. The antimatter burn is kept as three persistent keys (flag, remaining ticks, owner
 * UUID). ignite() starts or refreshes it, and tickFire() counts it down every server tick, keeps
 * vanilla fire showing, and once per second sends the status and deals 2 damage credited to the
 * stored owner.
 */
package com.quaberix.weapon.system;

import com.quaberix.network.ConditionPayload;
import com.quaberix.registry.OAWDamageTypes;
import com.quaberix.registry.OAWEffects;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Weapon status effects: cryo freeze stages, flare stun and the BFG burn.
 * Status changes are sent to tracking clients for rendering.
 */
public final class ConversionEffects {

    /**
     * Persistent-data key whose value cycles 0, 1, 2 and back to 0 on the freeze.
     */
    private static final String CRYO_HITS = "oaw_cryo_hits";

    public static final String BURNING = "oaw_bfg_burning";
    /**
     * 640 ticks is 32 seconds at 20 ticks per second, which allows up to 32 damage pulses of 2.0
     * each.
     */
    public static final int BURN_TICKS = 640;
    private static final String BURN_REMAINING = "oaw_bfg_burn_ticks";
    private static final String BURN_OWNER = "oaw_bfg_owner";

    private ConversionEffects() {
    }

    /**
     * Cryo rifle shot: hits 1-2 advance the frost stage, the third freezes the
     * target for 20 ticks. Ignored while the target is already frozen.
     */
    public static void cryoHit(LivingEntity target) {
        // A frozen target gains no hits, so the counter stays at 0 from the freeze until the
        // effect ends.
        if (target.hasEffect(OAWEffects.FROZEN)) return;

        // Trace: a stored 0 becomes 1 (stage 1), 1 becomes 2 (stage 2), and 2 wraps to 0, which
        // triggers the freeze and also restarts the cycle.
        int hits = (target.getPersistentData().getInt(CRYO_HITS) + 1) % 3;
        target.getPersistentData().putInt(CRYO_HITS, hits);

        if (hits != 0) {
            condition(target, hits == 1 ? ConditionPayload.CRYO_STAGE_1 : ConditionPayload.CRYO_STAGE_2, 0);
            return;
        }

        // The effect lasts 20 ticks at amplifier 0, with ambient and particles off and the icon
        // shown.
        target.addEffect(new MobEffectInstance(OAWEffects.FROZEN, 20, 0, false, false, true));
        condition(target, ConditionPayload.FROZEN, 20);
    }

    /**
     * Returns 0 both for a target that was never hit and for one just frozen.
     */
    public static int cryoStage(LivingEntity target) {
        return target.getPersistentData().getInt(CRYO_HITS);
    }

    /** Flare stun: replaces Zapped with Stunned and Weakness for 40 ticks. */
    public static void stun(LivingEntity target) {
        target.removeEffect(OAWEffects.ZAPPED);
        target.addEffect(new MobEffectInstance(OAWEffects.STUNNED, 40, 0, false, false, true));
        target.addEffect(new MobEffectInstance(MobEffects.WEAKNESS, 40, 0, false, false, true));
        condition(target, ConditionPayload.STUNNED, 40);
    }

    public static boolean isBurning(Entity entity) {
        return entity != null && entity.getPersistentData().getBoolean(BURNING);
    }

    public static void ignite(LivingEntity target, Entity owner) {
        // A null owner passes the damage check for any live, non-spectator target, which is how
        // tickFire() ignites without an owner.
        if (target.level().isClientSide || !DamageSystem.canDamage(owner, target)) return;
        if (target instanceof Player player && player.getAbilities().invulnerable) return;

        // This is read before the flag is set, so only the first ignition sends a status packet.
        // Re-igniting resets the countdown to 640, and with a null owner it keeps any earlier
        // owner UUID.
        boolean fresh = !isBurning(target);
        target.getPersistentData().putBoolean(BURNING, true);
        target.getPersistentData().putInt(BURN_REMAINING, BURN_TICKS);
        if (owner != null) target.getPersistentData().putUUID(BURN_OWNER, owner.getUUID());

        // Short, refreshed vanilla fire so the target shows as burning.
        target.setRemainingFireTicks(2);
        // Two fire ticks expire almost at once, so tickFire() re-arms them every tick while the
        // burn lasts.
        target.setSharedFlagOnFire(true);
        if (fresh) condition(target, ConditionPayload.BURNING, 40);
    }

    public static void tickFire(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity target)
                || !(target.level() instanceof ServerLevel level)) return;

        if (target.hasEffect(OAWEffects.BFG_BURN)) {
            // The BFG_BURN effect is turned into the persistent ignition.
            target.removeEffect(OAWEffects.BFG_BURN);
            // The converted burn has no owner, so its damage is unattributed unless an owner UUID
            // is left from an earlier ignite().
            ignite(target, null);
        }

        if (!isBurning(target)) return;
        // Restores a missing counter to the full duration when only the flag is present.
        if (!target.getPersistentData().contains(BURN_REMAINING))
            target.getPersistentData().putInt(BURN_REMAINING, BURN_TICKS);

        int remaining = target.getPersistentData().getInt(BURN_REMAINING) - 1;
        target.getPersistentData().putInt(BURN_REMAINING, remaining);
        // Ends the burn when the countdown reaches 0 or the target is dead, spectating or an
        // invulnerable player. It clears all three keys and the fire and sends a duration of 0 so
        // clients stop rendering.
        if (remaining <= 0 || !target.isAlive() || target.isSpectator()
                || target instanceof Player p && p.getAbilities().invulnerable) {
            target.getPersistentData().remove(BURNING);
            target.getPersistentData().remove(BURN_OWNER);
            target.getPersistentData().remove(BURN_REMAINING);
            target.clearFire();
            target.setSharedFlagOnFire(false);
            condition(target, ConditionPayload.BURNING, 0);
            return;
        }

        target.setRemainingFireTicks(2);
        target.setSharedFlagOnFire(true);
        // Pulses follow the entity's own tickCount, so the first one can come less than a second
        // after ignition.
        if (target.tickCount % 20 != 0) return;

        // Once per second: refresh the client status and deal burn damage.
        condition(target, ConditionPayload.BURNING, Math.min(40, remaining));
        // The owner is looked up by UUID in this level only, and becomes null when no such entity
        // is found there.
        Entity owner = target.getPersistentData().hasUUID(BURN_OWNER)
                ? level.getEntity(target.getPersistentData().getUUID(BURN_OWNER)) : null;
        DamageSystem.hurt(target, DamageSystem.source(level, OAWDamageTypes.ANTIMATTER, null, owner), 2.0F, owner);
    }

    /**
     * style picks the client-side status and ticks its display duration, where 0 ends it.
     */
    public static void condition(LivingEntity target, int style, int ticks) {
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(target,
                new ConditionPayload(target.getId(), style, ticks));
    }
}
