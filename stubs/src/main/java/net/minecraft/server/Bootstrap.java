// Stand-in for Minecraft 1.21.1 (net.minecraft.server): written from the mod's calls; not the real class.
package net.minecraft.server;

/** The game's bootstrap: fills the vanilla registries (each constant class registers its entries) before mods load. */
public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) return;
        done = true;
        // Bootstrapping here only loads and initialises the listed classes; the real bootStrap
        // does much more, such as freezing the built-in registries.
        for (String c : new String[] {"net.minecraft.core.component.DataComponents", "net.minecraft.world.level.block.Blocks",
                "net.minecraft.world.item.Items", "net.minecraft.sounds.SoundEvents", "net.minecraft.world.effect.MobEffects",
                "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.entity.ai.attributes.Attributes",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.level.block.entity.BlockEntityType",
                "net.minecraft.world.item.crafting.RecipeType", "net.minecraft.world.item.crafting.RecipeSerializer"}) {
            try {
                Class.forName(c, true, Bootstrap.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
