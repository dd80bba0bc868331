// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.world.level.biome;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BiomeTags;
import net.minecraft.tags.TagKey;

/**
 * The known biomes (id, key, temperature) and their tags: the vanilla tags the mod asks about are
 * decided here; tags from data/&lt;namespace&gt;/tags/worldgen/biome/*.json on the classpath are added
 * on first use.
 */
public final class Biomes {
    private static final Map<String, Holder.Reference<Biome>> BY_ID = new LinkedHashMap<>();
    private static final Map<TagKey<Biome>, Set<String>> CODE_TAGS = new HashMap<>();
    private static Map<TagKey<Biome>, Set<String>> tags;

    public static final ResourceKey<Biome> plains = biome("plains", 0.8F);
    /** The biome mapped to NECROSE (black rot); taken as the deep dark. */
    public static final ResourceKey<Biome> f_48203_ = biome("deep_dark", 0.8F);
    /** Swamp (LUMINA). */
    public static final ResourceKey<Biome> f_48207_ = biome("swamp", 0.8F);
    /** Mangrove swamp (LUMINA). */
    public static final ResourceKey<Biome> f_220595_ = biome("mangrove_swamp", 0.8F);
    /** Lush caves (LUMINA). */
    public static final ResourceKey<Biome> f_151785_ = biome("lush_caves", 0.5F);
    /** Dark forest (AMANITA). */
    public static final ResourceKey<Biome> f_48151_ = biome("dark_forest", 0.7F);

    static {
        biome("forest", 0.7F);
        biome("flower_forest", 0.7F);
        biome("birch_forest", 0.6F);
        biome("old_growth_birch_forest", 0.6F);
        biome("jungle", 0.95F);
        biome("sparse_jungle", 0.95F);
        biome("bamboo_jungle", 0.95F);
        biome("taiga", 0.25F);
        biome("old_growth_pine_taiga", 0.3F);
        biome("old_growth_spruce_taiga", 0.25F);
        biome("snowy_taiga", -0.5F);
        biome("snowy_plains", 0.0F);
        biome("ice_spikes", 0.0F);
        biome("frozen_peaks", -0.7F);
        biome("desert", 2.0F);
        biome("savanna", 2.0F);
        biome("badlands", 2.0F);
        biome("eroded_badlands", 2.0F);
        biome("wooded_badlands", 2.0F);
        biome("meadow", 0.5F);
        biome("river", 0.5F);
        biome("beach", 0.8F);
        biome("ocean", 0.5F);
        biome("mushroom_fields", 0.9F);
        biome("dripstone_caves", 0.8F);
        biome("nether_wastes", 2.0F);
        biome("soul_sand_valley", 2.0F);
        biome("crimson_forest", 2.0F);
        biome("warped_forest", 2.0F);
        biome("basalt_deltas", 2.0F);

        codeTag(BiomeTags.f_207607_, "nether_wastes", "soul_sand_valley", "crimson_forest", "warped_forest", "basalt_deltas");
        codeTag(BiomeTags.f_215816_, "badlands", "eroded_badlands", "wooded_badlands");
        codeTag(BiomeTags.f_207610_, "jungle", "sparse_jungle", "bamboo_jungle");
        codeTag(BiomeTags.f_207611_, "forest", "flower_forest", "birch_forest", "old_growth_birch_forest", "dark_forest");
        codeTag(BiomeTags.f_207609_, "taiga", "old_growth_pine_taiga", "old_growth_spruce_taiga", "snowy_taiga");
    }

    private Biomes() {
    }

    private static ResourceKey<Biome> biome(String name, float temperature) {
        return register(new ResourceLocation("minecraft", name), temperature).key();
    }

    private static void codeTag(TagKey<Biome> tag, String... names) {
        Set<String> set = CODE_TAGS.computeIfAbsent(tag, t -> new LinkedHashSet<>());
        for (String n : names) set.add("minecraft:" + n);
    }

    /** Registers a biome (or returns the one already known under the id). */
    public static synchronized Holder.Reference<Biome> register(ResourceLocation id, float temperature) {
        String key = id.toString();
        Holder.Reference<Biome> h = BY_ID.get(key);
        if (h == null) {
            h = new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256952_, id), key, new Biome(temperature),
                    tag -> isInTag(key, tag));
            BY_ID.put(key, h);
        }
        return h;
    }

    /** The biome with this id ("minecraft:swamp"), or null if unknown. */
    public static synchronized Holder.Reference<Biome> holder(String id) {
        return BY_ID.get(normalise(id));
    }

    public static Holder.Reference<Biome> defaultBiome() {
        return holder("minecraft:plains");
    }

    public static boolean isInTag(String biomeId, TagKey<Biome> tag) {
        Set<String> members = tags().get(tag);
        return members != null && members.contains(biomeId);
    }

    private static synchronized Map<TagKey<Biome>, Set<String>> tags() {
        if (tags == null) {
            Map<TagKey<Biome>, Set<String>> all = new HashMap<>();
            CODE_TAGS.forEach((k, v) -> all.put(k, new LinkedHashSet<>(v)));
            Map<String, TagFile> files = new LinkedHashMap<>();
            try {
                readTagFiles(files);
            } catch (IOException | URISyntaxException e) {
                throw new IllegalStateException("Cannot read biome tags from the classpath", e);
            }
            Map<String, Set<String>> resolved = new HashMap<>();
            for (String tagId : files.keySet()) resolve(tagId, files, resolved, new HashSet<>());
            resolved.forEach((id, members) -> all.put(tagKey(id), members));
            tags = all;
        }
        return tags;
    }

    private static TagKey<Biome> tagKey(String id) {
        return TagKey.m_203882_(Registries.f_256952_, new ResourceLocation(id));
    }

    /** Members of a tag, following "#tag" references (to other files or to the code's tags). */
    private static Set<String> resolve(String tagId, Map<String, TagFile> files, Map<String, Set<String>> done,
                                       Set<String> visiting) {
        Set<String> known = done.get(tagId);
        if (known != null) return known;
        TagFile file = files.get(tagId);
        if (file == null) return CODE_TAGS.getOrDefault(tagKey(tagId), Set.of());
        if (!visiting.add(tagId)) throw new IllegalStateException("Biome tag " + tagId + " refers to itself");
        // A file adds to the code's tag of the same id unless it says "replace".
        Set<String> out = new LinkedHashSet<>(file.replace ? Set.of() : CODE_TAGS.getOrDefault(tagKey(tagId), Set.of()));
        for (String v : file.values) {
            if (v.startsWith("#")) {
                out.addAll(resolve(normalise(v.substring(1)), files, done, visiting));
            } else {
                out.add(normalise(v));
            }
        }
        visiting.remove(tagId);
        done.put(tagId, out);
        return out;
    }

    private static String normalise(String id) {
        return id.contains(":") ? id : "minecraft:" + id;
    }

    private static final class TagFile {
        boolean replace;
        final List<String> values = new ArrayList<>();
    }

    private static void readTagFiles(Map<String, TagFile> files) throws IOException, URISyntaxException {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = Biomes.class.getClassLoader();
        Enumeration<URL> roots = cl.getResources("data");
        Set<String> seen = new HashSet<>();
        while (roots.hasMoreElements()) {
            URL url = roots.nextElement();
            if (!seen.add(url.toString())) continue;
            if ("file".equals(url.getProtocol())) {
                Path data = Paths.get(url.toURI());
                try (Stream<Path> namespaces = Files.list(data)) {
                    for (Path ns : namespaces.toList()) {
                        Path dir = ns.resolve("tags/worldgen/biome");
                        if (!Files.isDirectory(dir)) continue;
                        try (Stream<Path> walk = Files.walk(dir)) {
                            for (Path f : walk.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                                String rel = dir.relativize(f).toString().replace('\\', '/');
                                String id = ns.getFileName() + ":" + rel.substring(0, rel.length() - 5);
                                addTagFile(files, id, Files.readString(f, StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarURLConnection conn = (JarURLConnection) url.openConnection();
                conn.setUseCaches(false);
                try (JarFile jar = conn.getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        String[] parts = e.getName().split("/", 6);
                        if (parts.length == 6 && parts[0].equals("data") && parts[2].equals("tags")
                                && parts[3].equals("worldgen") && parts[4].equals("biome") && parts[5].endsWith(".json")) {
                            String id = parts[1] + ":" + parts[5].substring(0, parts[5].length() - 5);
                            try (InputStream in = jar.getInputStream(e)) {
                                addTagFile(files, id, new String(in.readAllBytes(), StandardCharsets.UTF_8));
                            }
                        }
                    }
                }
            }
        }
    }

    private static void addTagFile(Map<String, TagFile> files, String id, String json) {
        Object root = new Json(json, id).value();
        if (!(root instanceof Map<?, ?> map) || !(map.get("values") instanceof List<?> values)) {
            throw new IllegalStateException("Biome tag " + id + " has no \"values\" list");
        }
        TagFile file = files.computeIfAbsent(id, k -> new TagFile());
        if (Boolean.TRUE.equals(map.get("replace"))) {
            file.replace = true;
            file.values.clear();
        }
        for (Object v : values) {
            if (v instanceof String s) {
                file.values.add(s);
            } else if (v instanceof Map<?, ?> entry && entry.get("id") instanceof String s) {
                file.values.add(s);
            } else {
                throw new IllegalStateException("Biome tag " + id + " has a bad entry: " + v);
            }
        }
    }

    /** A minimal JSON reader (objects, arrays, strings, numbers, booleans, null). */
    private static final class Json {
        private final String text;
        private final String source;
        private int i;

        Json(String text, String source) {
            this.text = text;
            this.source = source;
        }

        Object value() {
            Object v = read();
            skipSpace();
            if (i != text.length()) throw error("trailing text");
            return v;
        }

        private Object read() {
            skipSpace();
            if (i >= text.length()) throw error("unexpected end");
            char c = text.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                skipSpace();
                if (peek('}')) return m;
                do {
                    skipSpace();
                    if (i >= text.length() || text.charAt(i) != '"') throw error("expected a key");
                    String k = string();
                    skipSpace();
                    expect(':');
                    m.put(k, read());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                skipSpace();
                if (peek(']')) return l;
                do {
                    l.add(read());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            if (text.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (text.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (text.startsWith("null", i)) {
                i += 4;
                return null;
            }
            int start = i;
            while (i < text.length() && "+-0123456789.eE".indexOf(text.charAt(i)) >= 0) i++;
            if (start == i) throw error("unexpected '" + c + "'");
            return Double.parseDouble(text.substring(start, i));
        }

        private String string() {
            i++;
            StringBuilder sb = new StringBuilder();
            while (i < text.length() && text.charAt(i) != '"') {
                char c = text.charAt(i++);
                if (c == '\\' && i < text.length()) {
                    char e = text.charAt(i++);
                    switch (e) {
                        case 'n' -> sb.append('\n');
                        case 't' -> sb.append('\t');
                        case 'r' -> sb.append('\r');
                        case 'b' -> sb.append('\b');
                        case 'f' -> sb.append('\f');
                        case 'u' -> {
                            sb.append((char) Integer.parseInt(text.substring(i, i + 4), 16));
                            i += 4;
                        }
                        default -> sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            expect('"');
            return sb.toString();
        }

        private void skipSpace() {
            while (i < text.length() && Character.isWhitespace(text.charAt(i))) i++;
        }

        private boolean peek(char c) {
            if (i < text.length() && text.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) throw error("expected '" + c + "'");
        }

        private IllegalStateException error(String what) {
            return new IllegalStateException("Bad JSON in biome tag " + source + " at " + i + ": " + what);
        }
    }
}
