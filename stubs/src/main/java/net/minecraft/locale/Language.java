// Stand-in for Minecraft 1.21.1 (net.minecraft): written from the mod's calls; not the real class.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.Resource;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** en_us translations: every assets/&lt;ns&gt;/lang/en_us.json on the classpath, merged (later files win). */
public class Language {
    public static final String DEFAULT = "en_us";
    private static volatile Language instance;

    private final Map<String, String> storage;

    protected Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = loadDefault();
            }
        }
        return instance;
    }

    public static void inject(Language language) { instance = language; }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        // This reads every namespace's en_us.json; the game's default Language reads only the
        // bundled minecraft one.
        Map<?, List<Resource>> files = ClasspathResourceManager.of(PackType.CLIENT_RESOURCES)
                .listResourceStacks("lang", id -> id.getPath().equals("lang/" + DEFAULT + ".json"));
        for (List<Resource> stack : files.values()) {
            for (Resource r : stack) {
                try (Reader reader = r.openAsReader()) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(reader).getAsJsonObject().entrySet()) {
                        // Values are stored as written; the game's loader first rewrites
                        // unsupported format specifiers such as %d to %s.
                        map.put(e.getKey(), e.getValue().getAsString());
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return new Language(map);
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }
    public boolean has(String key) { return storage.containsKey(key); }
}
