/*
 * Draws short-lived sprites that circle a touch point, each fading in and growing, then fading out
 * and respawning on its own timer. onReset finds the shader locations. onViewSizeChanged spawns
 * the particles and builds the quad mesh plus two static GPU buffers for texture coordinates and
 * indices. onDownPos sets the centre and restarts all motion, and each frame onUpdateFrame
 * recomputes position, alpha, rotation and size, which onRender then draws.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.opengl.GLES20;
import android.view.animation.DecelerateInterpolator;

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

public class FadeParticleEmitter extends LightParticleLayer {

    private float alpha = 1.0f;
    private int alphaUniformLocation = -1;

    private short[] indices = null;
    private ShortBuffer indexBuffer = null;

    private DecelerateInterpolator interpolator = new DecelerateInterpolator();

    private int count = 0;

    /**
     * Multiplies every particle size; while it stays at its initial 0, every visible particle gets
     * size 0.
     */
    private float sizeScale = 0.0f;

    private float angularSpeed = 0.0f;

    private float orbitRadius = 0.0f;

    private float radialSpread = 0.0f;

    private float wobbleRadius = 0.0f;

    private float[] texCoords = null;
    private FloatBuffer texCoordBuffer = null;
    private int texCoordLocation = 0;

    private float[] attribs = null;
    private int attribLocation = 0;
    private FloatBuffer attribBuffer = null;

    private int[] bufferIds = null;

    private float[] positions = null;
    private FloatBuffer positionBuffer = null;

    ParticleMesh geometry = new ParticleMesh();

    private float centerX = 0.0f;
    private float centerY = 0.0f;

    public FadeParticleEmitter(Context context, int count, ScreenInfo screen) {
        super(context, count, screen);
        radialSpread = Units.fromDp(context, 4.375f);
        wobbleRadius = Units.fromDp(context, 1.25f);
        angularSpeed = Units.fromDp(context, 0.25f);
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
        orbitRadius = Units.toGl(value);
    }

    @Override
    public void onDownPos(float cx, float cy) {
        // Moves the origin to the view centre and flips y so it grows upward, matching the centred
        // coordinates the orbit math adds to.
        centerX = Units.toGl(cx) - screenWidth * 0.5f;
        centerY = (screenHeight * 0.5f) - Units.toGl(cy);
        initMotion();
    }

    @Override
    public void onReset() {
        ParticleShader shader = getShader();
        texCoordLocation = GLES20.glGetAttribLocation(shader.getProgram(), "aTexCoord");
        attribLocation = GLES20.glGetAttribLocation(shader.getProgram(), "aUserAttrib");
        alphaUniformLocation = shader.getUniformLocation("uAlpha");
        GLES20.glUniform1f(alphaUniformLocation, 1.0f);
    }

    @Override
    protected void onViewSizeChanged() {
        // Order matters: createBuffers uploads the buffers built by buildGeometry, which reads the
        // particles that spawnParticles creates.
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
        // Position and attribute pointers are set while no array buffer is bound, so GL reads them
        // from these client buffers; only then is the texture-coordinate buffer bound and
        // addressed by byte offset 0.
        GLES20.glEnableVertexAttribArray(shader.getPositionLocation());
        GLES20.glVertexAttribPointer(shader.getPositionLocation(), 2, GLES20.GL_FLOAT, false, 8, ((Buffer) positionBuffer).position(0));
        GLES20.glEnableVertexAttribArray(attribLocation);
        GLES20.glVertexAttribPointer(attribLocation, 2, GLES20.GL_FLOAT, false, 8, ((Buffer) attribBuffer).position(0));
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, 0);
        // Unbinding both buffers stops later client-memory pointers and draws from being read as
        // offsets into these buffers.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
        GLES20.glDisableVertexAttribArray(shader.getPositionLocation());
        GLES20.glDisableVertexAttribArray(attribLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void onUpdateFrame() {
        GLES20.glUniform1f(alphaUniformLocation, alpha);
        updateParticles();
        // Rebuilds vertex positions from the particles. The put below copies them in, and the
        // position is rewound to 0 because put advances it and the next frame's put would
        // otherwise overflow.
        ParticleMeshBuilder.buildVertices(geometry, count, particles);
        ((Buffer) positionBuffer.put(positions)).position(0);
        updateAttribs(count, particles);
        ((Buffer) attribBuffer.put(attribs)).position(0);
    }

    private void updateAttribs(int count, ArrayList<BaseParticle> particles) {
        for (int i = 0; i < count; i++) {
            // Eight floats per particle: alpha and rotation repeated for each of the quad's four
            // vertices, matching the two-float, 8-byte stride in onRender; particle 2 starts at
            // index 16.
            int idx = i * 2 * 4;
            Particle p = (Particle) particles.get(i);
            attribs[idx + 0] = p.alpha;
            attribs[idx + 1] = p.rotation;
            attribs[idx + 2] = p.alpha;
            attribs[idx + 3] = p.rotation;
            attribs[idx + 4] = p.alpha;
            attribs[idx + 5] = p.rotation;
            attribs[idx + 6] = p.alpha;
            attribs[idx + 7] = p.rotation;
        }
    }

    /**
     * Used when a particle's cycle ends: it gets a fresh direction and spin, with zero alpha and
     * size until the next update computes them.
     */
    private void resetParticle(Particle p) {
        p.angle = 6.283186f * random.nextFloat();
        p.rotation = 6.283186f * random.nextFloat();
        p.alpha = 0.0f;
        p.size = 0.0f;
    }

    /**
     * Piecewise fade over eased time t: a linear rise to 1 by t = 0.3, held at 1 until 0.35, then
     * a linear fall to 0 at t = 1. For example, t = 0.15 gives 0.5, t = 0.32 gives 1 and t = 0.675
     * gives 0.325 / 0.65 = 0.5.
     */
    private float computeFade(float t) {
        float fade = 1.0f;
        if (t < 0.3f) {
            fade = t / 0.3f;
        } else if (t < 0.35f) {
        } else {
            fade = (1.0f - t) / 0.65f;
        }
        return fade;
    }

    private void buildGeometry() {
        positions = geometry.createPositions(count, 2, 4);
        texCoords = geometry.createTexCoords(count, 2, 4);
        indices = geometry.createIndices(count, 6);
        attribs = new float[(count * 2) * 4];
        ParticleMeshBuilder.buildMesh(geometry, count, particles);
        ParticleMeshBuilder.buildIndices(geometry, count);
        updateAttribs(count, particles);
        positionBuffer = Units.toFloatBuffer(positions);
        texCoordBuffer = Units.toFloatBuffer(texCoords);
        indexBuffer = Units.toShortBuffer(indices);
        attribBuffer = Units.toFloatBuffer(attribs);
    }

    private void spawnParticles() {
        int count = getParticleCount();
        for (int i = 0; i < count; i++) {
            Particle p = new Particle(i);
            // One random draw sets both baseAlpha (0.7 to 1.0) and the starting rotation; x = 0.5
            // gives alpha 0.85 and rotation pi.
            float x = random.nextFloat();
            p.x = 0;
            p.y = 0;
            p.size = p.baseSize = nextSize();
            p.alpha = p.baseAlpha = 0.7f + (0.3f * x);
            // Storing the reciprocal lets updateParticles turn elapsed clock time into cycle
            // progress with a single multiply.
            p.inverseDuration = 1.0f / nextDuration();
            p.rotation = 6.283186f * x;
            particles.add(p);
        }
    }

    private void createBuffers() {
        bufferIds = new int[2];
        GLES20.glGenBuffers(2, bufferIds, 0);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, bufferIds[0]);
        // Sizes are in bytes: four per float and two per short index.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, texCoordBuffer.capacity() * 4, texCoordBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, bufferIds[1]);
        GLES20.glBufferData(GLES20.GL_ELEMENT_ARRAY_BUFFER, indexBuffer.capacity() * 2, indexBuffer, GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    private void initMotion() {
        int count = getParticleCount();
        // With seven particles, offset is 2, so particles 0 and 1 start now and the other five
        // wait 0 to 1499 ms.
        int offset = count / 3;
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            Particle p = (Particle) particles.get(i);
            float angleRand = random.nextFloat();
            float radiusRand = random.nextFloat();
            p.angle = 6.283185f * angleRand;
            // orbitOffset spans [-1, 2) times radialSpread and wobbleSpeed spans [-0.05, 0.05)
            // times angularSpeed, both from the same draw; wobbleRadius reuses the angle draw.
            p.orbitOffset = (3.0f * radiusRand - 1.0f) * radialSpread;
            p.wobbleSpeed = ((0.1f * radiusRand) - 0.05f) * angularSpeed;
            p.wobbleRadius = wobbleRadius * angleRand;
            // the first third starts at once, the rest with a random delay
            if (i < offset) {
                p.startTime = now;
            } else {
                p.startTime = now + ((long) random.nextInt(1500));
            }
        }
    }

    private void updateParticles() {
        int count = getParticleCount();
        long now = System.currentTimeMillis();
        for (int i = 0; i < count; i++) {
            Particle p = (Particle) particles.get(i);
            // t is progress through the cycle: it is negative during the start delay, 0 to 1 while
            // visible, and 1 or more when finished. For example, 500 ms after startTime with a
            // duration of 2000, t = 0.25.
            float t = ((float) (now - p.startTime)) * p.inverseDuration;
            float distance = orbitRadius + p.orbitOffset;
            p.x = (((float) Math.cos(p.angle)) * distance) + centerX;
            p.y = (((float) Math.sin(p.angle)) * distance) + centerY;
            // The wobble circle's centre sits wobbleRadius to the left of the orbit point, so at
            // wobbleAngle 0 the particle lands exactly on the orbit point and traces a small
            // circle through it as the angle changes.
            p.wobbleCenterX = p.x - p.wobbleRadius;
            p.wobbleCenterY = p.y;
            p.wobbleAngle += p.wobbleSpeed;
            p.x = p.wobbleCenterX + (((float) Math.cos(p.wobbleAngle)) * p.wobbleRadius);
            p.y = p.wobbleCenterY + (((float) Math.sin(p.wobbleAngle)) * p.wobbleRadius);
            if (t < 0.0f) {
                p.alpha = 0.0f;
                p.size = 0.0f;
            } else if (t < 1.0f) {
                // The decelerate curve is applied before fade and size, so both change fastest
                // early in the cycle.
                t = interpolator.getInterpolation(t);
                p.alpha = computeFade(t) * p.baseAlpha;
                // Size grows from 70% to 100% of baseSize, then is multiplied by sizeScale.
                p.size = (0.3f * t) + 0.7f;
                p.size *= p.baseSize;
                p.size *= sizeScale;
            } else {
                // A finished particle restarts at once with no delay, unlike the staggered starts
                // from initMotion.
                resetParticle(p);
                p.startTime = now;
            }
        }
    }
}
