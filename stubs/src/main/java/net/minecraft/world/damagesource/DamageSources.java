// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/** Ready-made sources of the game's own damage (level.damageSources()). */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registries) { this.damageTypes = registries.registryOrThrow(Registries.DAMAGE_TYPE); }

    /**
     * Builds a new source on each call; the game builds generic, fall, inFire and onFire once and
     * always returns that same object.
     */
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.getHolderOrThrow(key)); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }
    public DamageSource fall() { return source(DamageTypes.FALL); }
    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }
    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }
    public DamageSource playerAttack(Player player) { return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.PLAYER_ATTACK), player); }
    public DamageSource explosion(@Nullable Entity direct, @Nullable Entity attacker) {
        return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.EXPLOSION), direct, attacker);
    }
    public DamageSource fallingBlock(Entity block) { return new DamageSource(damageTypes.getHolderOrThrow(DamageTypes.FALLING_BLOCK), block); }
}
