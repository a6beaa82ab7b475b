/*
 * Checks the arc cannon's shots by equipping a filled cannon, sometimes with a module, placing
 * zombies at fixed x/z spots and firing with click, action or held input. Each test then reads the
 * health each creature lost. The numbers fix the chain's 0.7 kept per hop, the focus multiplier of
 * 1.5, the overload's stun with 0.85 kept per hop, and the held beam's fifth of a shot per hit.
 * Zap and stun effects and the packets recorded by LocalNetwork are checked alongside damage.
 */
package com.quaberix.weapon.types;

import static com.quaberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.ZapPayload;
import com.quaberix.registry.OAWEffects;
import com.quaberix.registry.OAWItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.network.registration.LocalNetwork;

import org.junit.jupiter.api.Test;

class ArcCannonTest {
    @Test
    void chainHopsToNearestInRangeWithFalloffAndZaps() {
        holding(filled(OAWItems.ARC_CANNON));
        // a, b and c form a path with three blocks from a to b and four from b to c, while far
        // sits eleven blocks along x from c.
        LivingEntity a = zombie(0.5, 5.5, 500), b = zombie(3.5, 5.5, 500), c = zombie(3.5, 9.5, 500),
                far = zombie(14.5, 9.5, 500);
        // Clears earlier packets so the anyMatch below sees only what this click sent.
        LocalNetwork.clearSent();
        click();
        // The chain runs a, b, c: 18, then 18 * 0.7 = 12.6, then 12.6 * 0.7 = 8.82, each hop
        // keeping 0.7 of the one before.
        assertEquals(18.0, lost(a), 0.01);
        assertEquals(18.0 * 0.7, lost(b), 0.01);
        assertEquals(18.0 * 0.7 * 0.7, lost(c), 0.01);
        // far is eleven blocks from c, so the chain ends before it.
        assertEquals(0, lost(far));
        assertTrue(a.hasEffect(OAWEffects.ZAPPED) && c.hasEffect(OAWEffects.ZAPPED));
        // The hop to b is reported by a ZapPayload carrying b's entity id.
        assertTrue(LocalNetwork.sent().stream().anyMatch(s -> s.payload() instanceof ZapPayload z && z.entityId() == b.getId()));
    }

    @Test
    void chainSkipsArmorStandsAndTargetsOutOfSight() {
        holding(filled(OAWItems.ARC_CANNON));
        LivingEntity a = zombie(0.5, 5.5, 500), hidden = zombie(0.5, 8.5, 500), seen = zombie(4.5, 5.5, 500);
        // The stand is two blocks from a, nearer than seen at four, so seen being hit shows the
        // stand is passed over rather than merely out of reach.
        LivingEntity stand = spawn(EntityType.ARMOR_STAND, -1.5, 5.5);
        // The stone wall across z 7 blocks the line from a at z 5.5 to hidden at z 8.5; seen,
        // beside a on x, still has a clear line.
        fill(new BlockPos(-1, 64, 7), new BlockPos(2, 67, 7), Blocks.STONE.defaultBlockState());
        click();
        assertEquals(18.0, lost(a), 0.01);
        assertEquals(18.0 * 0.7, lost(seen), 0.01);
        assertEquals(0, lost(hidden));
        assertEquals(stand.getMaxHealth(), stand.getHealth());
    }

    @Test
    void focusHitsOneTargetWithMultiplier() {
        holding(filled(OAWItems.ARC_CANNON));
        LivingEntity a = zombie(0.5, 5.5, 500), b = zombie(3.5, 5.5, 500);
        // action(1) switches to focus: a takes 18 * 1.5 = 27, and b, which the chain would reach,
        // takes nothing.
        action(1);
        click();
        assertEquals(18.0 * 1.5, lost(a), 0.01);
        assertEquals(0, lost(b));
    }

    @Test
    void teslaOverloadStunsInsteadOfZapping() {
        holding(withModules(filled(OAWItems.ARC_CANNON), OAWModifiers.TESLA_OVERLOAD));
        LivingEntity a = zombie(0.5, 5.5, 500), b = zombie(3.5, 5.5, 500);
        click();
        assertTrue(a.hasEffect(OAWEffects.STUNNED) && b.hasEffect(OAWEffects.STUNNED));
        assertFalse(a.hasEffect(OAWEffects.ZAPPED));
        // With the overload the hop keeps 0.85 rather than 0.7, so b loses 15.3.
        assertEquals(18.0 * 0.85, lost(b), 0.01);
    }

    @Test
    void teslaBeamKeepsFiringWhileHeld() {
        holding(withModules(filled(OAWItems.ARC_CANNON), OAWModifiers.TESLA_BEAM));
        LivingEntity a = zombie(0.5, 2.5, 500);
        // A knockback resistance of 1 keeps a from being pushed along by the hits, so every hit of
        // the hold can land on it.
        a.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1);
        input(true, false);
        ticks(10);
        input(false, false);
        // Ten ticks of hold give six hits of 18 * 0.2 = 3.6, 21.6 in all, with no zap.
        assertEquals(18.0 * 0.2 * 6, lost(a), 0.01);
        assertFalse(a.hasEffect(OAWEffects.ZAPPED));
        // Ten more ticks after release add nothing, so the beam stops with the input.
        ticks(10);
        assertEquals(18.0 * 0.2 * 6, lost(a), 0.01);
    }
}
