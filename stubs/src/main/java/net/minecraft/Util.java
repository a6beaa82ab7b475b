// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public final class Util {
    private Util() {}

    /** A function that computes each result once per distinct argument and then returns the cached one. */
    public static <T, R> Function<T, R> memoize(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return t -> {
            R r = cache.get(t);
            // Racing callers may both run the function; Minecraft's version runs it once per key.
            if (r == null) {
                r = function.apply(t);
                R prev = cache.putIfAbsent(t, r);
                if (prev != null) r = prev;
            }
            return r;
        };
    }
}
