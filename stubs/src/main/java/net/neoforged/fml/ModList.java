// Stand-in for NeoForge 21.1 (net.neoforged): written from the mod's calls; not the real class.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.neoforged.neoforgespi.language.IModFileInfo;
import net.neoforged.neoforgespi.locating.IModFile;

/**
 * The loaded mods. A mod's "file" is the classpath: resources are looked up through the class loader
 * and answered as java.nio Paths (plain directories or entries of a jar file system).
 */
public final class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> containers = new ConcurrentHashMap<>();

    private ModList() {
    }

    public static ModList get() { return INSTANCE; }

    void add(ModContainer container) { containers.put(container.getModId(), container); }

    public IModFileInfo getModFileById(String modId) {
        // Answers non-null for any id with an assets or data folder on the classpath, even with no
        // container; NeoForge answers only for a loaded mod.
        if (!containers.containsKey(modId) && resource("assets/" + modId) == null && resource("data/" + modId) == null) return null;
        // Every id shares the whole classpath as its file; NeoForge looks only inside that mod's
        // own file.
        IModFile file = ModList::findResource;
        return () -> file;
    }

    private static URL resource(String name) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL url = cl == null ? null : cl.getResource(name);
        return url != null ? url : ModList.class.getClassLoader().getResource(name);
    }

    private static Path findResource(String... parts) {
        String name = String.join("/", parts);
        URL url = resource(name);
        if (url == null) return Path.of("/nonexistent-mod-resource").resolve(name);
        try {
            return toPath(url);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot open resource " + url, e);
        }
    }

    private static Path toPath(URL url) throws IOException, URISyntaxException {
        URI uri = url.toURI();
        if ("jar".equals(uri.getScheme())) {
            String s = uri.toString();
            int sep = s.indexOf("!/");
            URI jar = URI.create(s.substring(0, sep));
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(jar, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(jar);
            }
            return fs.getPath(s.substring(sep + 1));
        }
        return Path.of(uri);
    }
}
