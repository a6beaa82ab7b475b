// Stand-in for GeckoLib (software.bernie.geckolib): written from the mod's calls; not the real class.
package software.bernie.geckolib.animation;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.jetbrains.annotations.Nullable;
import software.bernie.geckolib.animatable.GeoAnimatable;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.model.GeoModel;

/**
 * One animation layer of an animatable: each pass asks its state handler which {@link RawAnimation}
 * to play, resolves its stages against the model's animation file, blends into a new animation over
 * {@code transitionLength} ticks and writes the sampled keyframes onto the model's bones.
 */
public class AnimationController<T extends GeoAnimatable> {
    public enum State { RUNNING, TRANSITIONING, PAUSED, STOPPED }

    /** A resolved stage: the clip and its effective loop type. */
    public record QueuedAnimation(Animation animation, Animation.LoopType loopType) {}

    @FunctionalInterface
    public interface AnimationStateHandler<A extends GeoAnimatable> {
        PlayState handle(AnimationState<A> state);
    }

    protected final T animatable;
    protected final String name;
    protected final AnimationStateHandler<T> stateHandler;
    protected final Map<String, RawAnimation> triggerableAnimations = new LinkedHashMap<>();
    protected final ArrayDeque<QueuedAnimation> animationQueue = new ArrayDeque<>();
    protected int transitionLength;
    protected double animationSpeed = 1.0D;
    protected State animationState = State.STOPPED;
    @Nullable protected RawAnimation currentRawAnimation;
    @Nullable protected QueuedAnimation currentAnimation;
    @Nullable protected RawAnimation triggeredAnimation;
    @Nullable protected GeoModel<T> lastModel;
    protected boolean needsAnimationReload;
    protected boolean shouldResetTick;
    protected boolean justStartedTransition;
    protected double tickOffset;
    private Map<String, float[]> lastPose = new HashMap<>();
    private Map<String, float[]> transitionFrom = new HashMap<>();

    public AnimationController(T animatable, String name, int transitionTickTime, AnimationStateHandler<T> handler) {
        this.animatable = animatable;
        this.name = name;
        this.transitionLength = transitionTickTime;
        this.stateHandler = handler;
    }

    public String getName() { return name; }

    /** Registers an animation that {@link #tryTriggerAnimation} can start by name. */
    public AnimationController<T> triggerableAnim(String name, RawAnimation animation) {
        triggerableAnimations.put(name, animation);
        return this;
    }

    public boolean tryTriggerAnimation(String animName) {
        RawAnimation anim = triggerableAnimations.get(animName);
        if (anim == null) return false;
        triggeredAnimation = anim;
        if (animationState == State.STOPPED) {
            animationState = State.TRANSITIONING;
            shouldResetTick = true;
            needsAnimationReload = true;
        }
        return true;
    }

    public void forceAnimationReset() { needsAnimationReload = true; }

    public AnimationController<T> transitionLength(int ticks) {
        transitionLength = ticks;
        return this;
    }

    public AnimationController<T> setAnimationSpeed(double speed) {
        animationSpeed = speed;
        return this;
    }

    @Nullable
    public RawAnimation getCurrentRawAnimation() { return currentRawAnimation; }

    public State getAnimationState() { return animationState; }

    public boolean hasAnimationFinished() { return currentRawAnimation != null && animationState == State.STOPPED; }

    public void stop() { animationState = State.STOPPED; }

    /** Switches to the given animation (a no-op when it is already playing, unless a reset was forced). */
    public void setAnimation(@Nullable RawAnimation animation) {
        if (animation == null || animation.getAnimationStages().isEmpty()) {
            stop();
            return;
        }
        if (!needsAnimationReload && animation.equals(currentRawAnimation)) return;
        animationQueue.clear();
        if (lastModel != null) {
            for (RawAnimation.Stage stage : animation.getAnimationStages()) {
                Animation clip = lastModel.getAnimation(animatable, stage.animationName());
                if (clip == null) continue;
                Animation.LoopType loop = stage.loopType() == Animation.LoopType.DEFAULT ? clip.loopType() : stage.loopType();
                animationQueue.add(new QueuedAnimation(clip, loop));
            }
        }
        currentRawAnimation = animation;
        needsAnimationReload = false;
        if (animationQueue.isEmpty()) {
            currentAnimation = null;
            stop();
            return;
        }
        shouldResetTick = true;
        justStartedTransition = true;
        animationState = State.TRANSITIONING;
    }

    /** Runs a triggered animation until it finishes, else the state handler. */
    protected PlayState handleAnimationState(AnimationState<T> state) {
        if (triggeredAnimation != null) {
            if (currentRawAnimation != triggeredAnimation) currentAnimation = null;
            setAnimation(triggeredAnimation);
            if (!hasAnimationFinished()) return PlayState.CONTINUE;
            triggeredAnimation = null;
            needsAnimationReload = true;
        }
        return stateHandler.handle(state);
    }

    /** Ticks since the current animation (or transition) started, scaled by the animation speed. */
    protected double adjustTick(double tick) {
        if (shouldResetTick) {
            tickOffset = tick;
            shouldResetTick = false;
            return 0;
        }
        return animationSpeed * Math.max(tick - tickOffset, 0);
    }

    /** One animation pass at the given clock (ticks): picks the animation and poses the model's bones. */
    public void process(GeoModel<T> model, AnimationState<T> state, BakedGeoModel bakedModel, double seekTime) {
        lastModel = model;
        state.withController(this);
        PlayState play = handleAnimationState(state);
        if (play == PlayState.STOP) needsAnimationReload = true;
        if (play == PlayState.STOP || animationState == State.STOPPED
                || currentAnimation == null && animationQueue.isEmpty()) {
            animationState = State.STOPPED;
            lastPose = new HashMap<>();
            return;
        }
        double tick = adjustTick(seekTime);
        if (animationState == State.TRANSITIONING) {
            if (justStartedTransition || currentAnimation == null) {
                justStartedTransition = false;
                transitionFrom = lastPose;
                currentAnimation = animationQueue.poll();
                if (currentAnimation == null) {
                    stop();
                    return;
                }
            }
            if (transitionLength > 0 && tick < transitionLength) {
                float f = (float) (tick / transitionLength);
                Map<String, float[]> to = currentAnimation.animation().sample(0);
                Map<String, float[]> pose = new HashMap<>();
                for (String bone : union(transitionFrom, to)) {
                    float[] a = transitionFrom.getOrDefault(bone, Animation.IDENTITY), b = to.getOrDefault(bone, Animation.IDENTITY);
                    float[] p = new float[9];
                    for (int i = 0; i < 9; i++) p[i] = a[i] + (b[i] - a[i]) * f;
                    pose.put(bone, p);
                }
                apply(bakedModel, pose);
                return;
            }
            animationState = State.RUNNING;
            shouldResetTick = true;
            tick = adjustTick(seekTime);
        }
        Animation clip = currentAnimation.animation();
        if (tick >= clip.length()) {
            switch (currentAnimation.loopType()) {
                case LOOP -> tick = clip.length() > 0 ? tick % clip.length() : 0;
                case HOLD_ON_LAST_FRAME -> {
                    tick = clip.length();
                    animationState = State.PAUSED;
                }
                default -> {
                    QueuedAnimation next = animationQueue.poll();
                    if (next == null) {
                        animationState = State.STOPPED;
                        lastPose = new HashMap<>();
                        return;
                    }
                    currentAnimation = next;
                    clip = next.animation();
                    shouldResetTick = true;
                    tick = adjustTick(seekTime);
                }
            }
        }
        apply(bakedModel, clip.sample(tick));
    }

    private static java.util.Set<String> union(Map<String, float[]> a, Map<String, float[]> b) {
        java.util.Set<String> keys = new java.util.LinkedHashSet<>(a.keySet());
        keys.addAll(b.keySet());
        return keys;
    }

    private void apply(BakedGeoModel model, Map<String, float[]> pose) {
        lastPose = pose;
        pose.forEach((name, p) -> model.getBone(name).ifPresent(bone -> {
            bone.setRotX(bone.getInitialRotX() + p[0]);
            bone.setRotY(bone.getInitialRotY() + p[1]);
            bone.setRotZ(bone.getInitialRotZ() + p[2]);
            bone.setPosX(p[3]);
            bone.setPosY(p[4]);
            bone.setPosZ(p[5]);
            bone.setScaleX(p[6]);
            bone.setScaleY(p[7]);
            bone.setScaleZ(p[8]);
        }));
    }
}
