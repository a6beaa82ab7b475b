/*
 * Kinetic rifle with semi, burst and auto modes whose shots spawn projectiles instead of tracing
 * hits. With MICRO_MISSILE it launches one homing missile aimed at whatever entity the player is
 * looking at. Otherwise it fires one slug, or with SCATTER six weaker slugs over a wider cone, and
 * then plays a fire sound.
 */
package com.quaberix.weapon.types;

import com.quaberix.config.OAWConfig;
import com.quaberix.entity.EnergyProjectile;
import com.quaberix.entity.ProjectileKind;
import com.quaberix.modifier.ModifierSystem;
import com.quaberix.modifier.OAWModifiers;
import com.quaberix.registry.OAWItems;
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
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GaussRifleItem extends WeaponItem {
    public GaussRifleItem(Item.Properties p) { super(p, OAWConfig.GAUSS_RIFLE, WeaponType.KINETIC, WeaponColors.GAUSS_RIFLE, List.of(FireMode.SEMI, FireMode.BURST, FireMode.AUTO), OAWItems.FERROMAGNETIC_ROUND); }
    @Override protected void shoot(ServerPlayer p, ItemStack s, WeaponStats st, FireMode m, boolean aim) {
        // Micro missile takes precedence over scatter, and the early return means scatter never
        // affects a missile shot.
        if (ModifierSystem.has(s, OAWModifiers.MICRO_MISSILE)) {
            Vec3 direction = WeaponRaycast.direction(p, spread(st, aim), p.getRandom());
            // The homing target comes from an unjittered 64-block trace along the view vector, not
            // the spread direction. A block hit or a miss leaves the target null.
            HitResult hit = WeaponRaycast.trace(p.level(), p, p.getEyePosition(), p.getViewVector(1.0F), 64.0D);
            Entity target = hit instanceof EntityHitResult eh ? eh.getEntity() : null;
            // The launch direction is nudged upward by 0.08 before it is normalized and scaled to
            // projectile speed. Splash damage is half the hit damage, within a radius of 2.2.
            EnergyProjectile missile = projectile(p, s, st, ProjectileKind.MICRO_MISSILE, direction.add(0.0D, 0.08D, 0.0D).normalize().scale(st.projectileSpeed()), st.damage()).withAreaDamage(st.damage() * 0.50F, 2.2F).withHoming(target, 0.18F, true);
            p.level().addFreshEntity(missile); WeaponEffects.play(p.level(), p, OAWSounds.GAUSS_FIRE.get(), 0.80F, 0.90F); return;
        }
        // Scatter fires six pellets at 30% damage each. Their spread is four times the normal
        // spread, but at least 6: a spread of 2 becomes 8, and 1 becomes 6.
        boolean scatter = ModifierSystem.has(s, OAWModifiers.SCATTER); int pellets = scatter ? 6 : 1; float spread = scatter ? Math.max(6.0F, spread(st, aim) * 4.0F) : spread(st, aim); float damage = scatter ? st.damage() * 0.30F : st.damage();
        for (int i = 0; i < pellets; i++) { Vec3 direction = WeaponRaycast.direction(p, spread, p.getRandom()); p.level().addFreshEntity(projectile(p, s, st, ProjectileKind.GAUSS_SLUG, direction.scale(st.projectileSpeed()), damage)); }
        // Scatter uses a fixed pitch of 0.94, while a single slug gets a random pitch from 0.98 up
        // to 1.04.
        float pitch = scatter ? 0.94F : 0.98F + p.getRandom().nextFloat() * 0.06F;
        WeaponEffects.play(p.level(), p, OAWSounds.GAUSS_FIRE.get(), 0.75F, pitch);
    }
    @Override public boolean firesProjectiles() { return true; }
    @Override protected float recoil() { return 1.6F; }
}
