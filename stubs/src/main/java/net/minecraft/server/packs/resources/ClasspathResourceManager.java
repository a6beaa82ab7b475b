// Stand-in for Minecraft 1.21.1 (net.minecraft): not a Minecraft class; the stand-in's resource manager that
// reads assets/ and data/ from the classpath (directories and jars), in classpath order.
package net.minecraft.server.packs.resources;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ClasspathResourceManager implements ResourceManager {
    private static final ClasspathResourceManager CLIENT = new ClasspathResourceManager(PackType.CLIENT_RESOURCES);
    private static final ClasspathResourceManager SERVER = new ClasspathResourceManager(PackType.SERVER_DATA);
    /** "assets/ns/path" -> every copy, in classpath order. Built on first use; {@link #rescan()} rebuilds it. */
    private static Map<String, List<Resource>> index;

    private final PackType type;

    private ClasspathResourceManager(PackType type) { this.type = type; }

    /** The manager of assets/ ({@code CLIENT_RESOURCES}) or data/ ({@code SERVER_DATA}). */
    public static ClasspathResourceManager of(PackType type) { return type == PackType.CLIENT_RESOURCES ? CLIENT : SERVER; }

    public static synchronized void rescan() { index = null; }

    private static synchronized Map<String, List<Resource>> index() {
        if (index == null) index = scan();
        return index;
    }

    private static Map<String, List<Resource>> scan() {
        Map<String, List<Resource>> out = new LinkedHashMap<>();
        for (Path root : roots()) {
            try {
                if (Files.isDirectory(root)) {
                    for (String top : new String[]{"assets", "data"}) {
                        Path dir = root.resolve(top);
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> files = Files.walk(dir)) {
                            files.filter(Files::isRegularFile).sorted().forEach(f -> {
                                Resource r = new Resource(root.toString(), () -> Files.newInputStream(f));
                                r.url = url(f.toUri().toString());
                                out.computeIfAbsent(root.relativize(f).toString().replace(File.separatorChar, '/'), k -> new ArrayList<>()).add(r);
                            });
                        }
                    }
                } else if (Files.isRegularFile(root)) {
                    ZipFile zip = new ZipFile(root.toFile());
                    List<String> names = new ArrayList<>();
                    for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                        ZipEntry entry = e.nextElement();
                        String n = entry.getName();
                        if (!entry.isDirectory() && (n.startsWith("assets/") || n.startsWith("data/"))) names.add(n);
                    }
                    Collections.sort(names);
                    for (String n : names) {
                        Resource r = new Resource(root.getFileName().toString(), () -> zip.getInputStream(zip.getEntry(n)));
                        r.url = url("jar:" + root.toUri() + "!/" + n);
                        out.computeIfAbsent(n, k -> new ArrayList<>()).add(r);
                    }
                    if (names.isEmpty()) zip.close();
                }
            } catch (IOException e) {
                throw new UncheckedIOException("Could not scan " + root, e);
            }
        }
        return out;
    }

    private static URL url(String spec) {
        try { return java.net.URI.create(spec).toURL(); } catch (IOException | IllegalArgumentException e) { return null; }
    }

    /** Classpath directories and jars: java.class.path plus whatever the class loader can see. */
    private static List<Path> roots() {
        LinkedHashSet<Path> roots = new LinkedHashSet<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ClasspathResourceManager.class.getClassLoader();
        try {
            for (String probe : new String[]{"", "assets", "data", "META-INF/MANIFEST.MF"}) {
                for (URL url : Collections.list(cl.getResources(probe))) {
                    Path p = rootOf(url, probe);
                    if (p != null) roots.add(p.toAbsolutePath().normalize());
                }
            }
        } catch (IOException ignored) {
        }
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) roots.add(Paths.get(entry).toAbsolutePath().normalize());
        }
        return new ArrayList<>(roots);
    }

    private static Path rootOf(URL url, String probe) {
        try {
            if ("file".equals(url.getProtocol())) {
                Path p = Paths.get(url.toURI());
                for (String ignored : probe.isEmpty() ? new String[0] : probe.split("/")) p = p.getParent();
                return p;
            }
            if ("jar".equals(url.getProtocol())) {
                URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                return "file".equals(jar.getProtocol()) ? Paths.get(jar.toURI()) : null;
            }
        } catch (URISyntaxException | IOException | RuntimeException ignored) {
        }
        return null;
    }

    private String file(ResourceLocation id) { return type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath(); }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        List<Resource> stack = index().get(file(id));
        // The first copy in classpath order wins here, while the real multi-pack manager returns
        // the copy from the highest-priority pack, which is the last one applied.
        return stack == null ? Optional.empty() : Optional.of(stack.get(0));
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation id) { return index().getOrDefault(file(id), List.of()); }

    @Override
    public Map<ResourceLocation, Resource> listResources(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        listResourceStacks(path, filter).forEach((id, stack) -> out.put(id, stack.get(0)));
        return out;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String path, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> out = new TreeMap<>(Comparator.comparing(ResourceLocation::toString));
        String top = type.getDirectory() + "/";
        String dir = path.endsWith("/") ? path : path + "/";
        index().forEach((name, stack) -> {
            if (!name.startsWith(top)) return;
            String rest = name.substring(top.length());
            int slash = rest.indexOf('/');
            if (slash <= 0 || !rest.startsWith(dir, slash + 1)) return;
            ResourceLocation id = ResourceLocation.tryParse(rest.substring(0, slash) + ":" + rest.substring(slash + 1));
            if (id != null && filter.test(id)) out.put(id, stack);
        });
        return out;
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> out = new TreeSet<>();
        String top = type.getDirectory() + "/";
        for (String name : index().keySet()) {
            if (!name.startsWith(top)) continue;
            int slash = name.indexOf('/', top.length());
            if (slash > top.length()) out.add(name.substring(top.length(), slash));
        }
        return out;
    }
}
