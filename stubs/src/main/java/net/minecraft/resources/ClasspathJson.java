// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/**
 * Host-internal: the JSON files a pack would hold, read from the class path (a folder or a jar):
 * every {@code <top>/<namespace>/<dir>/**.json}, such as data/flungus/tags/worldgen/biome/humid.json.
 */
public final class ClasspathJson {
    private ClasspathJson() {}

    /** Each file as its id ("flungus:humid", the path under dir without ".json") and its parsed JSON, in class path order. */
    public static List<Map.Entry<String, Object>> read(String top, String dir) {
        List<Map.Entry<String, Object>> out = new ArrayList<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = ClasspathJson.class.getClassLoader();
        try {
            Enumeration<URL> roots = cl.getResources(top);
            Set<String> seen = new HashSet<>();
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if (!seen.add(url.toString())) continue;
                if ("file".equals(url.getProtocol())) {
                    try (Stream<Path> namespaces = Files.list(Paths.get(url.toURI()))) {
                        for (Path ns : namespaces.sorted().toList()) {
                            Path base = ns.resolve(dir);
                            if (!Files.isDirectory(base)) continue;
                            try (Stream<Path> walk = Files.walk(base)) {
                                for (Path f : walk.filter(p -> p.toString().endsWith(".json")).sorted().toList()) {
                                    String rel = base.relativize(f).toString().replace('\\', '/');
                                    add(out, ns.getFileName() + ":" + rel.substring(0, rel.length() - 5),
                                            Files.readString(f, StandardCharsets.UTF_8));
                                }
                            }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarURLConnection conn = (JarURLConnection) url.openConnection();
                    conn.setUseCaches(false);
                    String prefix = dir + "/";
                    try (JarFile jar = conn.getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String[] parts = e.getName().split("/", 3);
                            if (parts.length == 3 && parts[0].equals(top) && parts[2].startsWith(prefix)
                                    && parts[2].endsWith(".json")) {
                                String rel = parts[2].substring(prefix.length());
                                try (InputStream in = jar.getInputStream(e)) {
                                    add(out, parts[1] + ":" + rel.substring(0, rel.length() - 5),
                                            new String(in.readAllBytes(), StandardCharsets.UTF_8));
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot read " + top + "/*/" + dir + " from the class path", e);
        }
        return out;
    }

    private static void add(List<Map.Entry<String, Object>> out, String id, String json) {
        out.add(new AbstractMap.SimpleImmutableEntry<>(id, new Json(json, id).value()));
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
            return new IllegalStateException("Bad JSON in " + source + " at " + i + ": " + what);
        }
    }
}
