// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/** Hands out a vertex buffer per render type. */
public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Host-internal: one collected vertex (position already transformed by its matrix) and its colour. */
    record Vertex(float x, float y, float z, float r, float g, float b) {
    }

    /** Host-internal: the projection of a PNG scatter. TOP looks down (x right, z down), SIDE looks along -z (x right, y up). */
    enum View { TOP, SIDE }

    /**
     * Host-internal: the host's buffer source. Rendering is not rebuilt; it keeps one {@link Collector}
     * per render type, and every ended vertex lands in one list in drawing order.
     */
    final class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Collector> collectors = new LinkedHashMap<>();
        private final List<Vertex> vertices = new ArrayList<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return collectors.computeIfAbsent(type, t -> new Collector(vertices));
        }

        public int vertexCount() {
            return vertices.size();
        }

        public void clear() {
            vertices.clear();
            collectors.clear();
        }

        public void writePng(Path file, View view, int size) throws IOException {
            writeScatterPng(vertices, file, view, size);
        }

        /**
         * Writes a square PNG scatter of the vertices in their colours (2x2 dots on a dark ground),
         * scaled to fit, nearer vertices drawn last. Works headless.
         */
        public static void writeScatterPng(List<Vertex> vertices, Path file, View view, int size) throws IOException {
            if (size < 16) {
                throw new IllegalArgumentException("PNG size too small: " + size);
            }
            if (System.getProperty("java.awt.headless") == null) {
                System.setProperty("java.awt.headless", "true");
            }
            BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
            for (int py = 0; py < size; py++) {
                for (int px = 0; px < size; px++) {
                    img.setRGB(px, py, 0x202020);
                }
            }
            if (!vertices.isEmpty()) {
                boolean top = view == View.TOP;
                float minA = Float.MAX_VALUE, maxA = -Float.MAX_VALUE, minB = Float.MAX_VALUE, maxB = -Float.MAX_VALUE;
                for (Vertex v : vertices) {
                    float b = top ? v.z() : v.y();
                    minA = Math.min(minA, v.x());
                    maxA = Math.max(maxA, v.x());
                    minB = Math.min(minB, b);
                    maxB = Math.max(maxB, b);
                }
                int margin = 8;
                float span = Math.max(1e-3f, Math.max(maxA - minA, maxB - minB));
                float scale = (size - 2 * margin - 2) / span;
                // centre the content in the square
                float offA = margin + ((size - 2 * margin - 2) - (maxA - minA) * scale) / 2f;
                float offB = margin + ((size - 2 * margin - 2) - (maxB - minB) * scale) / 2f;
                List<Vertex> sorted = new ArrayList<>(vertices);
                // top view: higher vertices last; side view: vertices with larger z (nearer the viewer) last
                sorted.sort(Comparator.comparingDouble(v -> top ? v.y() : v.z()));
                for (Vertex v : sorted) {
                    int px = Math.round(offA + (v.x() - minA) * scale);
                    int py = top ? Math.round(offB + (v.z() - minB) * scale)
                            : size - 2 - Math.round(offB + (v.y() - minB) * scale);
                    int rgb = (channel(v.r()) << 16) | (channel(v.g()) << 8) | channel(v.b());
                    for (int dy = 0; dy < 2; dy++) {
                        for (int dx = 0; dx < 2; dx++) {
                            int x = px + dx, y = py + dy;
                            if (x >= 0 && y >= 0 && x < size && y < size) {
                                img.setRGB(x, y, rgb);
                            }
                        }
                    }
                }
            }
            Path parent = file.toAbsolutePath().getParent();
            if (parent != null) {
                Files.createDirectories(parent);
            }
            if (!ImageIO.write(img, "png", file.toFile())) {
                throw new IOException("No PNG writer available");
            }
        }

        private static int channel(float c) {
            return Math.round(Math.max(0f, Math.min(1f, c)) * 255f);
        }
    }

    /**
     * Host-internal: the vertex collector for one render type. A vertex starts with m_252986_, takes
     * its attributes, and is kept when m_5752_ ends it.
     */
    final class Collector implements VertexConsumer {
        private final List<Vertex> out;
        private boolean open;
        private float x, y, z, r = 1f, g = 1f, b = 1f;

        Collector(List<Vertex> out) {
            this.out = out;
        }

        @Override
        public VertexConsumer m_252986_(Matrix4f matrix, float px, float py, float pz) {
            if (open) {
                throw new IllegalStateException("vertex started before the previous one was ended");
            }
            Vector3f p = matrix.transformPosition(px, py, pz, new Vector3f());
            x = p.x;
            y = p.y;
            z = p.z;
            r = g = b = 1f;
            open = true;
            return this;
        }

        @Override
        public VertexConsumer m_85950_(float r, float g, float b, float a) {
            requireOpen();
            this.r = r;
            this.g = g;
            this.b = b;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            requireOpen();
            return this;
        }

        @Override
        public VertexConsumer m_86008_(int overlay) {
            requireOpen();
            return this;
        }

        @Override
        public VertexConsumer m_85969_(int light) {
            requireOpen();
            return this;
        }

        @Override
        public VertexConsumer m_252939_(Matrix3f matrix, float nx, float ny, float nz) {
            requireOpen();
            return this;
        }

        @Override
        public void m_5752_() {
            requireOpen();
            out.add(new Vertex(x, y, z, r, g, b));
            open = false;
        }

        private void requireOpen() {
            if (!open) {
                throw new IllegalStateException("vertex attribute set before m_252986_ started a vertex");
            }
        }
    }
}
