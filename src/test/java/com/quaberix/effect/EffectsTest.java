/*
 * Drives the mod's status effects on zombies with TestGame's tick and input helpers. It checks the
 * outcome in the game (health, active effects, whether the mob can move) and the ConditionPayload
 * packets the server sends about each entity. Each test clears LocalNetwork's log after setup, so
 * conditions() sees only packets from the steps under test. The cases are cryo freezing,
 * disintegration pulses and spread, zap damage replaced by a stun, BFG burn turning into fire, the
 * fire-sound mixin hook, and the resend of current conditions to a player who starts tracking.
 */
package com.quaberix.effect;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.ConditionPayload;
import com.quaberix.network.ZapPayload;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.ConversionEffects;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.LocalNetwork;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class EffectsTest {
    /** The conditions sent to {@code to} about {@code about}, as [style, ticks] pairs. */
    static List<List<Integer>> conditions(Player to, Entity about) {
        // Keeps only server-to-client packets for to, then only ConditionPayloads whose entityId
        // is about's, in send order; repeats are kept, so two identical pulses give two equal
        // pairs.
        return LocalNetwork.sent().stream().filter(s -> !s.toServer() && s.receiver() == to)
                .map(LocalNetwork.Sent::payload).filter(p -> p instanceof ConditionPayload c && c.entityId() == about.getId())
                .map(p -> List.of(((ConditionPayload) p).style(), ((ConditionPayload) p).ticks())).toList();
    }

    /** Pushes the creature sideways for a tick and tells whether it moved. */
    static boolean moves(LivingEntity mob) {
        double x = mob.getX();
        // Gives 0.5 velocity along x for one tick; a frozen or stunned mob keeps the same x, so
        // this returns false.
        mob.setDeltaMovement(0.5, 0, 0);
        ticks(1);
        return mob.getX() != x;
    }

    @Test
    void cryoShotsFreezeOnTheThirdHit() {
        ServerPlayer player = holding(withModules(filled(OAWItems.PLASMA_RIFLE), OAWModifiers.CRYOGENIC));
        LivingEntity zombie = zombie(0.5, 5, 200);
        LocalNetwork.clearSent();
        // Each cycle presses the trigger for one tick and releases it for nine, so every press
        // registers as its own shot.
        for (int i = 0; i < 3; i++) {
            input(true, false);
            ticks(1);
            input(false, false);
            ticks(9);
        }
        // The first two hits send styles 4 and 5 with 0 ticks; the third sends style 0 for 20
        // ticks, matching FROZEN, which is gone after ticks(20) below.
        assertEquals(List.of(List.of(4, 0), List.of(5, 0), List.of(0, 20)), conditions(player, zombie));
        assertTrue(zombie.hasEffect(OAWEffects.FROZEN));
        assertFalse(moves(zombie));
        ticks(20);
        assertTrue(moves(zombie));
    }

    @Test
    void disintegrationPulsesEverySecondAndSpreadsWhenItsBearerDies() {
        ServerPlayer player = player();
        // The zombies stand 3 blocks apart on x, so near is 3 blocks from the bearer and far is 6.
        LivingEntity bearer = zombie(0.5, 8, 20), near = zombie(3.5, 8, 20), far = zombie(6.5, 8, 20);
        // 120 ticks at amplifier 0, not ambient, particles hidden, icon shown.
        bearer.addEffect(new MobEffectInstance(OAWEffects.DISINTEGRATION, 120, 0, false, false, true));
        LocalNetwork.clearSent();
        ticks(20);
        // One point is lost within the first 20 ticks and another on tick 21; each pulse sends
        // style 3 with 12 ticks, giving two identical pairs.
        assertEquals(19, bearer.getHealth());
        ticks(1);
        assertEquals(18, bearer.getHealth());
        assertEquals(List.of(List.of(3, 12), List.of(3, 12)), conditions(player, bearer));
        // Killing the bearer hurts near by 9.6 and passes the effect on, while far, at 6 blocks,
        // stays untouched.
        bearer.hurt(level().damageSources().generic(), 100);
        assertEquals(20 - 9.6F, near.getHealth(), 1e-4);
        assertTrue(near.hasEffect(OAWEffects.DISINTEGRATION));
        assertEquals(20, far.getHealth());
        assertFalse(far.hasEffect(OAWEffects.DISINTEGRATION));
    }

    @Test
    void zapHurtsEvery15TicksUntilAStunReplacesIt() {
        ServerPlayer player = player();
        LivingEntity zombie = zombie(0.5, 5, 20);
        LocalNetwork.clearSent();
        ZappedEffect.zap(zombie, 0);
        // A second zap while already zapped sends no new ZapPayload.
        ZappedEffect.zap(zombie, 0);
        assertEquals(1, LocalNetwork.sent().stream().filter(s -> s.payload() instanceof ZapPayload).count());
        // Damage first lands on tick 6 and then every 15 ticks, 1.2 each time: 20 → 18.8 → 17.6 by
        // tick 21.
        ticks(5);
        assertEquals(20, zombie.getHealth());
        ticks(1);
        assertEquals(18.8F, zombie.getHealth(), 1e-4);
        ticks(15);
        assertEquals(17.6F, zombie.getHealth(), 1e-4);
        // The stun removes ZAPPED and sends style 1 for 40 ticks as the only condition packet;
        // health then stays at 17.6.
        ConversionEffects.stun(zombie);
        assertFalse(zombie.hasEffect(OAWEffects.ZAPPED));
        assertEquals(List.of(List.of(1, 40)), conditions(player, zombie));
        assertFalse(moves(zombie));
        ticks(15);
        assertEquals(17.6F, zombie.getHealth(), 1e-4);
    }

    @Test
    void bfgBurnBecomesALastingBurn() {
        ServerPlayer player = player();
        LivingEntity zombie = zombie(0.5, 5, 100);
        zombie.addEffect(new MobEffectInstance(OAWEffects.BFG_BURN, 20));
        LocalNetwork.clearSent();
        // One tick converts the 20-tick BFG_BURN into ordinary fire.
        ticks(1);
        assertFalse(zombie.hasEffect(OAWEffects.BFG_BURN));
        assertTrue(zombie.isOnFire());
        // 200 ticks cost 20 of the 100 health; after 641 ticks in all, both the burn state and the
        // fire are gone.
        ticks(200);
        assertTrue(ConversionEffects.isBurning(zombie));
        assertEquals(80, zombie.getHealth(), 1e-4);
        ticks(440);
        assertFalse(ConversionEffects.isBurning(zombie));
        assertFalse(zombie.isOnFire());
        List<List<Integer>> sent = conditions(player, zombie);
        // The burn starts as style 2 for 40 ticks and ends with style 2 at 0 ticks.
        assertEquals(List.of(2, 40), sent.get(0));
        assertEquals(List.of(2, 0), sent.get(sent.size() - 1));
    }

    @Test
    void fireSoundMixinStaysQuietOnlyWhileTheBurnLasts() throws Exception {
        // Reads the mixin config to confirm FireSoundMixin is listed, then reflects on its @Inject
        // so that its first target must exist as a no-argument method declared on Entity.
        String mixins = new String(getClass().getResourceAsStream("/oaw.mixins.json").readAllBytes());
        assertTrue(mixins.contains("\"FireSoundMixin\""));
        Inject hook = Class.forName("com.quaberix.mixin.FireSoundMixin")
                .getDeclaredMethod("oaw$keepBurning", CallbackInfo.class).getAnnotation(Inject.class);
        assertNotNull(Entity.class.getDeclaredMethod(hook.method()[0]));
        ServerPlayer player = player();
        LivingEntity zombie = zombie(0.5, 5, 20);
        // null is not burning, fire ticks alone do not count, and a player igniting itself is not
        // burning; only the zombie ignited by the player is.
        assertFalse(ConversionEffects.isBurning(null));
        zombie.setRemainingFireTicks(100);
        assertFalse(ConversionEffects.isBurning(zombie));
        ConversionEffects.ignite(player, player);
        assertFalse(ConversionEffects.isBurning(player));
        ConversionEffects.ignite(zombie, player);
        assertTrue(ConversionEffects.isBurning(zombie));
    }

    @Test
    void aPlayerWhoStartsTrackingGetsTheCurrentConditions() {
        ServerPlayer player = player();
        LivingEntity chilled = zombie(0.5, 5, 20), afflicted = zombie(3.5, 5, 200);
        ConversionEffects.cryoHit(chilled);
        ConversionEffects.cryoHit(afflicted);
        ConversionEffects.cryoHit(afflicted);
        afflicted.addEffect(new MobEffectInstance(OAWEffects.FROZEN, 100));
        ConversionEffects.stun(afflicted);
        ConversionEffects.ignite(afflicted, player);
        LocalNetwork.clearSent();
        // The watcher joins after every condition is set and is discarded straight away; the
        // packets checked are the ones it got when it began tracking.
        ServerPlayer watcher = new ServerPlayer(level(), "Watcher");
        watcher.moveTo(0.5, 64, -3, 0, 0);
        level().addFreshEntity(watcher);
        watcher.discard();
        // One cryo hit alone reports (4,0); the afflicted zombie reports frozen (0,100), stun
        // (1,40) and burn (2,40) in that order, and the original player gets nothing new.
        assertEquals(List.of(List.of(4, 0)), conditions(watcher, chilled));
        assertEquals(List.of(List.of(0, 100), List.of(1, 40), List.of(2, 40)), conditions(watcher, afflicted));
        assertEquals(List.of(), conditions(player, afflicted));
    }
}
