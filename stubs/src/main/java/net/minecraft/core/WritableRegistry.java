// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface WritableRegistry<T> extends Registry<T> {
    /**
     * This takes no RegistrationInfo, unlike the game's three-argument register.
     */
    Holder.Reference<T> register(ResourceKey<T> key, T value);
}
