/*
 * Fires one projectile per shot along the spread-adjusted aim, moving at the stats' projectile
 * speed and carrying the stats' damage. By default it is a plasma bolt that ignites for the
 * configured time. With the Cryogenic modifier it is a freezing shard instead. Each branch plays
 * the fire sound after spawning its projectile.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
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

/**
 * Plasma Rifle — fires energy projectiles that ignite what they hit, for a
 * configured number of seconds. Accepts plasma cells.
 */
public class PlasmaRifleItem extends WeaponItem {
    public PlasmaRifleItem(Item.Properties properties) {
        super(properties, OAWConfig.PLASMA_RIFLE, WeaponType.ENERGY, WeaponColors.PLASMA_RIFLE, List.of(FireMode.AUTO, FireMode.BURST), null);
    }

    @Override
    public boolean acceptsPlasmaCells() {
        return true;
    }

    @Override
    protected void shoot(ServerPlayer player, ItemStack stack, WeaponStats stats, FireMode mode, boolean aiming) {
        Vec3 direction = WeaponRaycast.direction(player, spread(stats, aiming), player.getRandom());
        // Seconds become ticks at 20 per second, so 2.5 s gives 50. It is computed before the
        // branch, though only the bolt uses it.
        int ignite = (int) Math.round(OAWConfig.d(OAWConfig.PLASMA_IGNITE_SECONDS) * 20.0D);
        // Cryogenic modifier replaces the plasma bolt with a freezing shard.
        if (com.quaberix.modifier.ModifierSystem.has(stack, com.quaberix.modifier.OAWModifiers.CRYOGENIC)) {
            // The shard freezes for 40 ticks and carries no ignition.
            EnergyProjectile shard = projectile(player, stack, stats, ProjectileKind.CRYO_SHARD,
                    direction.scale(stats.projectileSpeed()), stats.damage()).withFreeze(40);
            player.level().addFreshEntity(shard);
            WeaponEffects.play(player.level(), player, OAWSounds.PLASMA_FIRE.get(),
                    0.53F, 1.1F);
            // Returning here keeps the bolt from also being fired.
            return;
        }
        // Igniting plasma bolt, fired with a slightly randomized pitch.
        EnergyProjectile bolt = projectile(player, stack, stats, ProjectileKind.PLASMA_BOLT,
                direction.scale(stats.projectileSpeed()), stats.damage()).withIgnite(ignite);
        player.level().addFreshEntity(bolt);
        // The pitch falls in [0.98, 1.04) because nextFloat is in [0, 1). The shard's sound keeps
        // a fixed 1.1.
        float pitchJitter = 0.98F + player.getRandom().nextFloat() * 0.06F;
        WeaponEffects.play(player.level(), player, OAWSounds.PLASMA_FIRE.get(),
                0.53F, pitchJitter);
    }

    @Override
    public boolean firesProjectiles() {
        return true;
    }

    @Override
    protected float recoil() {
        return 0.6F;
    }
}
