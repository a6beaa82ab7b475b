// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Keys of the vanilla damage types the game itself deals. */
public final class DamageTypes {
    public static final ResourceKey<DamageType> GENERIC = key("generic");
    public static final ResourceKey<DamageType> FALL = key("fall");
    public static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    public static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    public static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    public static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    public static final ResourceKey<DamageType> FALLING_BLOCK = key("falling_block");

    private static ResourceKey<DamageType> key(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
    }

    /** Registers the vanilla types (their data is not on the classpath). */
    public static void bootstrap(MappedRegistry<DamageType> registry) {
        // Registers only these seven types; the game's registry holds every vanilla damage type,
        // so other vanilla keys have no entry here.
        registry.register(GENERIC, new DamageType("generic", 0.0F));
        registry.register(FALL, new DamageType("fall", 0.0F));
        registry.register(IN_FIRE, new DamageType("inFire", 0.1F));
        registry.register(ON_FIRE, new DamageType("onFire", 0.0F));
        registry.register(PLAYER_ATTACK, new DamageType("player", 0.1F));
        registry.register(EXPLOSION, new DamageType("explosion", 0.1F));
        registry.register(FALLING_BLOCK, new DamageType("fallingBlock", 0.1F));
    }

    private DamageTypes() { }
}
