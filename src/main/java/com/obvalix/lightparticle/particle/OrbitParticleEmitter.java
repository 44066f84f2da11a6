/*
 * Draws a ring of sprites spread around a touch point, each wobbling on a small circle while a
 * pulse value pushes the ring outward and enlarges the sprites. The lifecycle matches the fading
 * emitter: onReset finds the shader locations, and onViewSizeChanged spawns particles and builds
 * the mesh and static GPU buffers. onDownPos sets the centre and picks each particle's slot, and
 * onUpdateFrame recomputes positions, sizes and alphas for onRender. Alpha stays fixed per
 * particle and nothing depends on elapsed time.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.particle.BaseParticle;
import com.obvalix.common.particle.ParticleMesh;
import com.obvalix.common.particle.ParticleMeshBuilder;
import com.obvalix.common.particle.ParticleShader;
import com.obvalix.common.particle.ScreenInfo;
import com.obvalix.common.particle.Units;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class OrbitParticleEmitter extends LightParticleLayer {

    private float alpha = 1.0f;
    private int alphaUniformLocation = -1;

    private short[] indices = null;
    private ShortBuffer indexBuffer = null;

    private int count = 0;

    /**
     * Starts at 1, so sizes follow baseSize plus pulse until setSizeScale changes it.
     */
    private float sizeScale = 1.0f;

    private float angularSpeed = 0.0f;

    private float ringRadius = 0.0f;

    /**
     * Scale for each particle's random extra distance beyond ringRadius.
     */
    private float orbitRadius = 0.0f;

    private float wobbleRadius = 0.0f;

    private float[] texCoords = null;
    private FloatBuffer texCoordBuffer = null;
    private int texCoordLocation = 0;

    /**
     * Set through onUpdate; it widens the ring by half its value and grows every sprite by its
     * full value.
     */
    private float pulse = 0;

    private float[] alphas = null;
    private int alphaAttribLocation = 0;
    private FloatBuffer alphaBuffer = null;

    private int[] bufferIds = null;

    private float[] positions = null;
    private FloatBuffer positionBuffer = null;

    ParticleMesh geometry = new ParticleMesh();

    private float centerX = 0.0f;
    private float centerY = 0.0f;

    public OrbitParticleEmitter(Context context, int count, ScreenInfo screen) {
        super(context, count, screen);
        orbitRadius = Units.fromDp(context, 9.6f);
        wobbleRadius = Units.fromDp(context, 6.25f);
        angularSpeed = Units.fromDp(context, 0.125f);
    }

    @Override
    public void setAlpha(float value) {
        alpha = value;
    }

    @Override
    public void setSizeScale(float value) {
        sizeScale = value;
    }

    @Override
    public void onRadius(float value) {
        ringRadius = Units.toGl(value);
    }

    @Override
    public void onDownPos(float cx, float cy) {
        // Centres the origin on the view and flips y so it grows upward, then spreads the
        // particles around the new centre.
        centerX = Units.toGl(cx) - screenWidth * 0.5f;
        centerY = (screenHeight * 0.5f) - Units.toGl(cy);
        initMotion();
    }

    @Override
    void onUpdate(float value) {
        pulse = Units.toGl(value);
    }

    @Override
    public void onReset() {
        ParticleShader shader = getShader();
        texCoordLocation = GLES20.glGetAttribLocation(shader.getProgram(), "aTexCoord");
        alphaAttribLocation = GLES20.glGetAttribLocation(shader.getProgram(), "aUserAttrib");
        alphaUniformLocation = shader.getUniformLocation("uAlpha");
        GLES20.glUniform1f(alphaUniformLocation, 1.0f);
    }

    @Override
    protected void onViewSizeChanged() {
        // Order matters: buffers are built from the geometry, which is built from the spawned
        // particles.
        count = getParticleCount();
        spawnParticles();
        buildGeometry();
        createBuffers();
    }

    @Override
    protected void onRender() {
        ParticleShader shader = getShader();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, getScreen().getTextureId());
        // Client-memory pointers are set before the texture-coordinate buffer is bound, since a
        // bound array buffer would make GL treat them as offsets.
        GLES20.glEnableVertexAttribArray(shader.getPositionLocation());
        GLES20.glVertexAttribPointer(shader.getPositionLocation(), 2, GLES20.GL_FLOAT, false, 8, ((Buffer) positionBuffer).position(0));
        GLES20.glEnableVertexAttribArray(alphaAttribLocation);
        // One alpha float per vertex, so the stride is 4 bytes, against two floats and 8 bytes for
        // positions.
        GLES20.glVertexAttribPointer(alphaAttribLocation, 1, GLES20.GL_FLOAT, false, 4, ((Buffer) alphaBuffer).position(0));
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(shader.getPositionLocation());
        GLES20.glDisableVertexAttribArray(alphaAttribLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void onUpdateFrame() {
        GLES20.glUniform1f(alphaUniformLocation, alpha);
        updateParticles();
        // put advances the buffer position, so it is rewound to 0 for the draw and for the next
        // frame's put.
        ParticleMeshBuilder.buildVertices(geometry, count, particles);
        ((Buffer) positionBuffer.put(positions)).position(0);
        updateAlphas(count, particles);
        ((Buffer) alphaBuffer.put(alphas)).position(0);
    }

    private void updateAlphas(int count, ArrayList<BaseParticle> particles) {
        for (int i = 0; i < count; i++) {
            // Four floats per particle, one alpha per quad vertex; particle 3 starts at index 12.
            int idx = i * 1 * 4;

            Particle p = (Particle) particles.get(i);

            alphas[idx + 0] = p.alpha;
            alphas[idx + 1] = p.alpha;
            alphas[idx + 2] = p.alpha;
            alphas[idx + 3] = p.alpha;
        }
    }

    private void buildGeometry() {
        positions = geometry.createPositions(count, 2, 4);
        texCoords = geometry.createTexCoords(count, 2, 4);
        indices = geometry.createIndices(count, 6);
        alphas = new float[count * 1 * 4];
        ParticleMeshBuilder.buildMesh(geometry, count, particles);
        ParticleMeshBuilder.buildIndices(geometry, count);
        updateAlphas(count, particles);
        positionBuffer = Units.toFloatBuffer(positions);
        texCoordBuffer = Units.toFloatBuffer(texCoords);
        indexBuffer = Units.toShortBuffer(indices);
        alphaBuffer = Units.toFloatBuffer(alphas);
    }

    private void spawnParticles() {
        int count = getParticleCount();
        for (int i = 0; i < count; i++) {
            Particle p = new Particle(i);

            p.size = p.baseSize = nextSize();

            p.x = 0.0f;
            p.y = 0.0f;

            // nextInt(2) is 0 or 1, so every particle gets alpha 0.2 or 0.6.
            p.alpha = p.baseAlpha = (0.4f * (float) random.nextInt(2)) + 0.2f;

            particles.add(p);
        }
    }

    private void createBuffers() {
        bufferIds = new int[2];

        // generate
        GLES20.glGenBuffers(2, bufferIds, 0);

        // copy texture coordinates
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

        // copy indices
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    private void initMotion() {
        int count = getParticleCount();
        // The circle is cut into count equal sectors and particle i lands at a random angle inside
        // sector i, so the particles spread around the whole ring. With five particles the step is
        // about 1.257 radians, and particle 2 falls between 2.513 and 3.770.
        float step = 6.283186f / ((float) count);
        for (int i = 0; i < count; i++) {
            Particle p = (Particle) particles.get(i);
            p.angle = (step * ((float) i)) + (random.nextFloat() * step);
            // Each particle sits 1.5 to 3 times orbitRadius beyond the ring, with a wobble speed
            // within ±0.05 times angularSpeed and a wobble radius up to wobbleRadius.
            p.orbitOffset = (random.nextFloat() * 1.5f + 1.5f) * orbitRadius;
            p.wobbleSpeed = ((0.1f * random.nextFloat()) - 0.05f) * angularSpeed;
            p.wobbleRadius = wobbleRadius * random.nextFloat();
        }
    }

    private void updateParticles() {
        int count = getParticleCount();

        for (int i = 0; i < count; i++) {
            Particle p = (Particle) particles.get(i);

            // Example: with ringRadius 100, pulse 20 and orbitOffset 30, the particle is 100 + 10
            // + 30 = 140 from the centre.
            float distance = ringRadius + (0.5f * pulse) + p.orbitOffset;

            p.x = (((float) Math.cos(p.angle)) * distance) + centerX;
            p.y = (((float) Math.sin(p.angle)) * distance) + centerY;

            // The wobble circle is centred wobbleRadius to the left, so at wobbleAngle 0 the
            // particle sits exactly on its ring point.
            p.wobbleCenterX = p.x - p.wobbleRadius;
            p.wobbleCenterY = p.y;

            p.wobbleAngle += p.wobbleSpeed;

            p.x = p.wobbleCenterX + (((float) Math.cos(p.wobbleAngle)) * p.wobbleRadius);
            p.y = p.wobbleCenterY + (((float) Math.sin(p.wobbleAngle)) * p.wobbleRadius);

            // Unlike the orbit distance, size takes the full pulse: baseSize 150 with pulse 20
            // gives 170 before sizeScale.
            p.size = p.baseSize + pulse;

            // Size is base plus pulse, then multiplied by the value from setSizeScale.
            p.size *= sizeScale;
        }
    }
}
