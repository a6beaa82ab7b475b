/*
 * Drives the GeckoLib main controller for one weapon, each frame choosing reload, a triggered fire
 * shot, recharge or idle, in that priority. handleAnimationState picks the clip, speed and
 * transition and records which time-driven clip is active. adjustTick reads that state to replace
 * the animation clock with game-time progress for reload and recharge. Clips are named from the
 * item's model name, and a clip the model lacks is skipped.
 */
package com.quaberix.client.render;

import com.quaberix.weapon.ReloadData;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.system.FireRateSystem;
import com.quaberix.weapon.system.ReloadSystem;

import net.minecraft.client.Minecraft;

import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.animation.AnimationState;
import software.bernie.geckolib.animation.PlayState;
import software.bernie.geckolib.animation.RawAnimation;
import software.bernie.geckolib.constant.DataTickets;

public final class WeaponAnimationController extends AnimationController<WeaponItem> {
    private final String prefix;
    private final int idleTransitionTicks;
    private final RawAnimation idle;
    private final RawAnimation fire;
    private final RawAnimation reload;
    private final RawAnimation recharge;
    private final boolean hasRecharge;
    private final boolean mechanicalReload;
    /**
     * Recharge timing set by handleAnimationState for adjustTick: the next allowed shot time, the
     * window length in ticks, and the clip length.
     */
    private double rechargeEnd;
    private double rechargeDuration;
    private double rechargeClipLength;
    private boolean activeRecharge;
    /**
     * Reload the running clip was started for; a different value restarts the clip, and null means
     * no reload is being driven.
     */
    private ReloadData activeReload;
    private double reloadClipLength;

    public WeaponAnimationController(WeaponItem item, int idleTransitionTicks) {
        super(item, "main", 0, animationState -> PlayState.STOP);
        prefix = "animation." + item.modelName() + '.';
        this.idleTransitionTicks = idleTransitionTicks;
        idle = RawAnimation.begin().thenLoop(prefix + "idle");
        fire = RawAnimation.begin().thenPlay(prefix + "fire");
        reload = RawAnimation.begin().thenPlayAndHold(prefix + "reload");
        recharge = RawAnimation.begin().thenPlayAndHold(prefix + "recharge");
        hasRecharge = item.modelName().equals("singularity_cannon");
        // These models, plus the one with a recharge phase, cut to idle with no blend after
        // reload, recharge or fire.
        mechanicalReload = hasRecharge || switch (item.modelName()) {
            case "smart_rifle", "phase_rifle", "mass_driver", "antimatter_launcher" -> true;
            default -> false;
        };
        triggerableAnim("fire", fire);
    }

    @Override
    public boolean tryTriggerAnimation(String name) {
        if (!super.tryTriggerAnimation(name)) return false;
        // Clearing the current animation and forcing a reset restarts the fire clip from its first
        // frame, even while an earlier shot is still playing.
        currentAnimation = null;
        forceAnimationReset();
        return true;
    }

    @Override
    protected PlayState handleAnimationState(AnimationState<WeaponItem> state) {
        var stack = state.getData(DataTickets.ITEMSTACK);
        if (stack == null) return PlayState.STOP;
        // Cleared every frame so that adjustTick drives recharge only when the branch below
        // chooses it.
        activeRecharge = false;
        var reloadData = ReloadSystem.get(stack);
        if (reloadData != null) {
            var clip = lastModel.getAnimation(animatable, prefix + "reload");
            if (clip != null) {
                // A reload cancels any triggered shot. The clip restarts only for new reload data
                // or after another clip took over, so later frames of one reload keep their place.
                triggeredAnimation = null;
                if (!reloadData.equals(activeReload) || getCurrentRawAnimation() != reload) {
                    activeReload = reloadData;
                    reloadClipLength = clip.length();
                    transitionLength(0);
                    setAnimationSpeed(1.0D);
                    forceAnimationReset();
                }
                return state.setAndContinue(reload);
            }
        }
        activeReload = null;
        if (triggeredAnimation != null) {
            var firing = lastModel.getAnimation(animatable, prefix + "fire");
            if (firing == null || hasAnimationFinished()) {
                triggeredAnimation = null;
            } else {
                transitionLength(0);
                // Speed fits the fire clip into one shot interval but never drops below 1: a
                // 20-tick clip with a 5-tick interval plays at 4, and a 3-tick clip with a 10-tick
                // interval plays at 1.
                var shotTicks = Math.max(1.0D, Math.floor(animatable.stats(stack).fireIntervalTicks()));
                setAnimationSpeed(Math.max(1.0D, firing.length() / shotTicks));
                return state.setAndContinue(fire);
            }
        }
        var level = Minecraft.getInstance().level;
        if (hasRecharge && level != null && !FireRateSystem.isReady(stack, level.getGameTime())) {
            var clip = lastModel.getAnimation(animatable, prefix + "recharge");
            var shot = lastModel.getAnimation(animatable, prefix + "fire");
            if (clip != null) {
                var interval = Math.max(1.0D, animatable.stats(stack).fireIntervalTicks());
                // The recharge fills what the fire clip leaves of the interval: with a 40-tick
                // interval and a 12-tick fire clip, the recharge spans the last 28 ticks before
                // the next shot.
                var fireTicks = shot == null ? 0.0D : Math.min(shot.length(), Math.max(1.0D, Math.floor(interval)));
                rechargeEnd = FireRateSystem.nextFire(stack);
                rechargeDuration = Math.max(1.0D, interval - fireTicks);
                rechargeClipLength = clip.length();
                activeRecharge = true;
                transitionLength(0);
                setAnimationSpeed(1.0D);
                return state.setAndContinue(recharge);
            }
        }
        transitionLength(
            mechanicalReload && (currentRawAnimation == reload
                || currentRawAnimation == recharge
                || currentRawAnimation == fire)
                ? 0
                : idleTransitionTicks
        );
        setAnimationSpeed(1.0D);
        return lastModel.getAnimation(animatable, prefix + "idle") != null
            ? state.setAndContinue(idle)
            : PlayState.STOP;
    }

    @Override
    protected double adjustTick(double seekTime) {
        var tick = super.adjustTick(seekTime);
        // Reload and recharge clips follow game-time progress instead of the animation clock.
        if (activeReload != null
            && currentRawAnimation == reload
            && (getAnimationState() == State.RUNNING || getAnimationState() == State.PAUSED)) {
            var client = Minecraft.getInstance();
            if (client.level != null) {
                var partial = client.getTimer().getGameTimeDeltaPartialTick(true);
                // The clip length is scaled by the reload's progress at the current game time plus
                // partial tick.
                return reloadClipLength * activeReload.progress(client.level.getGameTime(), partial);
            }
        }
        if (activeRecharge
            && currentRawAnimation == recharge
            && (getAnimationState() == State.RUNNING || getAnimationState() == State.PAUSED)) {
            var client = Minecraft.getInstance();
            if (client.level != null) {
                var now = client.level.getGameTime() + client.getTimer()
                    .getGameTimeDeltaPartialTick(true);
                // p goes from 0 at rechargeDuration before rechargeEnd to 1 at rechargeEnd, and is
                // clamped outside that window; 14 ticks before the end of a 28-tick window it is
                // 0.5.
                var p = Math.max(0.0D, Math.min(1.0D, 1.0D - (rechargeEnd - now) / rechargeDuration));
                return rechargeClipLength * p;
            }
        }
        return tick;
    }
}
