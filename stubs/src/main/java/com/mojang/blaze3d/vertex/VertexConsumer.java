// Stand-in for the game, written from the mod's calls (see stubs/ in the README); not the game's code.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Fluent vertex builder: one vertex is m_252986_ (position) followed by its attributes and ended by
 * m_5752_. MultiBufferSource.Collector is the host's implementation.
 */
public interface VertexConsumer {
    /** Start a vertex at (x, y, z) transformed by the matrix. */
    VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z);

    /** Colour, components 0..1. */
    VertexConsumer m_85950_(float r, float g, float b, float a);

    /** Texture coordinates. */
    VertexConsumer m_7421_(float u, float v);

    /** Packed overlay coordinates (see OverlayTexture). */
    VertexConsumer m_86008_(int overlay);

    /** Packed light (see LightTexture). */
    VertexConsumer m_85969_(int light);

    /** Normal transformed by the matrix. */
    VertexConsumer m_252939_(Matrix3f matrix, float x, float y, float z);

    /** End the vertex. */
    void m_5752_();
}
