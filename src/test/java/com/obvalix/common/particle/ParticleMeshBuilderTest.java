/*
 * Builds meshes for two particles and checks the quad corner order, the texture coordinates, the
 * two triangles per quad, and that a point mesh holds only positions.
 */
package com.obvalix.common.particle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class ParticleMeshBuilderTest {
    private static Particle particle(float x, float y, float size) {
        Particle p = new Particle();
        p.x = x;
        p.y = y;
        p.size = size;
        return p;
    }

    private final ArrayList<Particle> particles = new ArrayList<>(Arrays.asList(particle(10f, 20f, 4f), particle(-5f, 0f, 2f)));

    @Test
    public void quadsRunTopLeftTopRightBottomLeftBottomRightWithTwoTrianglesEach() {
        ParticleMesh mesh = new ParticleMesh();
        // Four vertices per particle make quads, and the indices take six entries per particle.
        mesh.createPositions(2, 2, 4);
        mesh.createTexCoords(2, 2, 4);
        mesh.createIndices(2, 6);
        ParticleMeshBuilder.buildMesh(mesh, 2, particles);
        ParticleMeshBuilder.buildIndices(mesh, 2);
        // Corners sit half the size from the centre, with the top at y + half, so the 4 px
        // particle at (10, 20) spans x 8..12 and y 18..22.
        assertArrayEquals(new float[] {8f, 22f, 12f, 22f, 8f, 18f, 12f, 18f, -6f, 1f, -4f, 1f, -6f, -1f, -4f, -1f}, mesh.getVertices(), 0f);
        assertArrayEquals(new float[] {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f}, mesh.getTexCoords(), 0f);
        // Each quad's triangles are (0, 2, 1) and (1, 2, 3), offset by four for each later
        // particle.
        assertArrayEquals(new short[] {0, 2, 1, 1, 2, 3, 4, 6, 5, 5, 6, 7}, mesh.getIndices());
    }

    @Test
    public void pointsTakeOnlyEachParticlesPlace() {
        ParticleMesh mesh = new ParticleMesh();
        // One vertex per particle makes a point mesh.
        mesh.createPositions(2, 2, 1);
        ParticleMeshBuilder.buildMesh(mesh, 2, particles);
        assertArrayEquals(new float[] {10f, 20f, -5f, 0f}, mesh.getVertices(), 0f);
        assertFalse(mesh.hasTexCoords());
    }
}
