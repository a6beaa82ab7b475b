/*
 * Configures an energy weapon with a single IMPACT fire mode. Each shot spawns one orb projectile,
 * then plays muzzle particles, a gravity-wave effect and a fire sound. The BFG modifier on the
 * stack selects the orb kind and also changes the effect scale and the sound pitch. The CLUSTER
 * modifier is only passed to the orb as a flag.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.network.EffectPayload;
import com.quaberix.registry.OAWSounds;
import com.quaberix.util.WeaponEffects;
import com.quaberix.util.WeaponRaycast;
import com.quaberix.weapon.FireMode;
import com.quaberix.weapon.WeaponColors;
import com.quaberix.weapon.WeaponItem;
import com.quaberix.weapon.WeaponStats;
import com.quaberix.weapon.WeaponType;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class AntimatterLauncherItem extends WeaponItem {
    public AntimatterLauncherItem(Item.Properties p) {
        super(p, OAWConfig.ANTIMATTER_LAUNCHER, WeaponType.ENERGY, WeaponColors.ANTIMATTER_LAUNCHER, List.of(FireMode.IMPACT), null);
    }
    @Override protected void shoot(ServerPlayer p, ItemStack s, WeaponStats st, FireMode m, boolean aim) {
        Vec3 direction = WeaponRaycast.direction(p, spread(st, aim), p.getRandom());
        boolean bfg = ModifierSystem.has(s, OAWModifiers.BFG);
        // The velocity is the spread-jittered direction scaled by the configured projectile speed.
        // Area damage and radius are taken straight from the stats, so they follow whatever values
        // the config supplies.
        EnergyProjectile orb = projectile(p, s, st, bfg ? ProjectileKind.BFG_ORB : ProjectileKind.ANTIMATTER_ORB, direction.scale(st.projectileSpeed()), st.damage())
                .withAreaDamage(st.aoeDamage(), st.aoeRadius())
                .withCluster(ModifierSystem.has(s, OAWModifiers.CLUSTER));
        p.level().addFreshEntity(orb);
        // The colour is read from the orb's kind after the orb is built, so BFG and normal shots
        // each get their own colour without a separate lookup.
        Vec3 muzzle = WeaponRaycast.muzzle(p); int color = orb.getKind().color;
        // Both effects are placed ahead of the muzzle along the shot direction, the fire burst
        // further out than the gravity wave. A BFG shot gets the larger 1.55 scale.
        WeaponEffects.effect(p.level(), muzzle.add(direction.scale(1.8)), color, EffectPayload.ANTIMATTER_FIRE, bfg ? 1.55F : 1.20F);
        WeaponEffects.gravityWave(p.level(), muzzle.add(direction.scale(1.4)), direction, 3, 0.45, color, 0.35F, 1.10F);
        WeaponEffects.play(p.level(), p.position(), OAWSounds.ANTIMATTER_FIRE.get(), 1.55F, bfg ? 0.88F : 1.0F);
    }
    @Override public boolean firesProjectiles() { return true; }
    @Override protected float recoil() { return 6.0F; }
    @Override protected float muzzleFlashScale() { return 3.0F; }
}
