// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.Component;

import java.util.function.Function;
import java.util.function.Supplier;

/** Turns a key mapping name into the name of its bound key; the client installs the real lookup. */
public final class KeybindResolver {
    static Function<String, Supplier<Component>> keyResolver = name -> () -> Component.translatable(name);

    private KeybindResolver() {}

    public static void setKeyResolver(Function<String, Supplier<Component>> resolver) { keyResolver = resolver; }
}
