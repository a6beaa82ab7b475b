/*
 * Checks which death effect the server sends when a mob dies, by reading DeathFxPayload packets
 * from LocalNetwork's record of sent packets. The helper deathFx picks out the packets about one
 * entity, and styles kills a mob and returns only their style ordinals. Each test compares those
 * ordinals with DeathEffects.Style constants: plasma fire, every damage type, the disintegration
 * and railgun overrides, and the cases that must keep the normal death, including the deathEffects
 * config switch.
 */
package com.quaberix.util;

import static com.quaberix.TestGame.*;
import static com.quaberix.registry.OAWDamageTypes.*;
import static com.quaberix.util.DeathEffects.Style.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.config.OAWConfig;
import com.quaberix.network.DeathFxPayload;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWItems;
import com.quaberix.weapon.system.DamageSystem;

import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.neoforge.network.registration.LocalNetwork;
import org.junit.jupiter.api.Test;

/**
 * Packets are compared as plain int lists, so an empty list means no death effect was sent for
 * that entity.
 */
class DeathEffectsTest {
    /** The death effects sent about {@code mob}, as [style, color] pairs. */
    static List<List<Integer>> deathFx(LivingEntity mob) {
        // Matches on entity id, so packets about other entities in the shared record are ignored;
        // the style is cast to int so it equals a Style ordinal.
        return LocalNetwork.sent().stream().map(LocalNetwork.Sent::payload)
                .filter(p -> p instanceof DeathFxPayload d && d.entityId() == mob.getId())
                .map(p -> List.of((int) ((DeathFxPayload) p).style(), ((DeathFxPayload) p).color())).toList();
    }

    /** Kills {@code mob} with {@code source} and returns the death styles sent about it. */
    static List<Integer> styles(LivingEntity mob, DamageSource source) {
        // Clearing first means only packets caused by this kill are counted.
        LocalNetwork.clearSent();
        // 1000 damage is far above the starting health used in these tests (20, the third argument
        // of zombie), so the hit always kills.
        mob.hurt(source, 1000);
        return deathFx(mob).stream().map(List::getFirst).toList();
    }

    @Test
    void aCreatureKilledByAPlasmaBoltTurnsToAshAndItsBodyGoes() {
        holding(filled(OAWItems.PLASMA_RIFLE));
        LivingEntity zombie = zombie(0.5, 5, 5);
        // Clearing after spawning the zombie keeps only packets sent while the shot is in flight.
        LocalNetwork.clearSent();
        input(true, false);
        ticks(5);
        input(false, false);
        // Exactly one packet, carrying the ASH ordinal and that colour value; a second effect or
        // another style fails here.
        assertEquals(List.of(List.of(ASH.ordinal(), 0xB04DFF)), deathFx(zombie));
        // An effect death takes the body away right away, unlike the normal death checked below.
        assertTrue(zombie.isRemoved());
    }

    @Test
    void theStyleFollowsTheDamageType() {
        ServerPlayer player = player();
        // Each damage type gets a fresh 20-health zombie and no attacker; the type name is the
        // failure message, so a wrong entry names itself.
        Map.of(ANTIMATTER, SHRAPNEL, PLASMA, ASH, CRYO, ICE, ARC, CHARRED, GRAVITY, IMPLODE, ENERGY, DISSOLVE, KINETIC, CHUNKS)
                .forEach((type, style) -> assertEquals(List.of(style.ordinal()),
                        styles(zombie(0.5, 5, 20), DamageSystem.source(level(), type, null, null)), type.toString()));
        LivingEntity disintegrating = zombie(0.5, 5, 20);
        // Disintegration, given for 120 ticks, overrides the damage type: a KINETIC kill that
        // would give CHUNKS gives DISSOLVE instead.
        disintegrating.addEffect(new MobEffectInstance(OAWEffects.DISINTEGRATION, 120));
        assertEquals(List.of(DISSOLVE.ordinal()), styles(disintegrating, DamageSystem.source(level(), KINETIC, null, null)));
        // The railgun in the player's slot 0 and the player as the source's attacker turn the same
        // KINETIC kill into BIG_CHUNKS.
        player.getInventory().setItem(0, filled(OAWItems.RAILGUN));
        assertEquals(List.of(BIG_CHUNKS.ordinal()), styles(zombie(0.5, 5, 20), DamageSystem.source(level(), KINETIC, player, player)));
        LivingEntity crushed = zombie(0.5, 5, 20), slain = zombie(0.5, 5, 20);
        // MASS damage and vanilla generic damage send no effect at all.
        assertEquals(List.of(), styles(crushed, DamageSystem.source(level(), MASS, null, null)));
        assertEquals(List.of(), styles(slain, level().damageSources().generic()));
        // A normal death keeps the body for the vanilla death animation, so one tick later it is
        // still there.
        ticks(1);
        assertFalse(slain.isRemoved());
    }

    @Test
    void playersArmourStandsAndTheSettingOffKeepTheNormalDeath() {
        player();
        DamageSource plasma = DamageSystem.source(level(), PLASMA, null, null);
        // Neither an armour stand nor a player gets a death effect, even from plasma, which turns
        // a zombie to ash.
        assertEquals(List.of(), styles(spawn(EntityType.ARMOR_STAND, 3.5, 5), plasma));
        ServerPlayer victim = new ServerPlayer(level(), "Victim");
        victim.moveTo(-3.5, 64, 5, 0, 0);
        level().addFreshEntity(victim);
        assertEquals(List.of(), styles(victim, plasma));
        // The victim is discarded so it does not stay in the shared level for the rest of the
        // test.
        victim.discard();
        // Switching deathEffects off must also keep the normal death for a mob that would
        // otherwise turn to ash.
        OAWConfig.SPEC.load("[general]\ndeathEffects = false\n");
        try {
            LivingEntity zombie = zombie(0.5, 5, 20);
            assertEquals(List.of(), styles(zombie, plasma));
            ticks(1);
            assertFalse(zombie.isRemoved());
        } finally {
            // Runs in finally so the config is reloaded even when an assertion in the try block
            // fails.
            OAWConfig.SPEC.load("");
        }
    }
}
