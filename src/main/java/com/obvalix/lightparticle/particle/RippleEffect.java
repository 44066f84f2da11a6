/*
 * Draws a four-vertex textured strip whose shader receives an alpha, a radius, a band width and
 * the touch position. Callers set alpha, tint, radius and down position; initUniforms looks up the
 * shader locations, applyUniforms pushes the stored values each draw, and drawMesh picks a blend
 * mode from the texture mode before drawing.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.particle.GlStateHelper;
import com.obvalix.common.particle.ParticleBase;
import com.obvalix.common.particle.Textures;
import com.obvalix.common.particle.Units;

public class RippleEffect extends ParticleBase {
    private float alpha = 1.0f;
    private int alphaLocation = -1;
    private float bandwidth = 0.0f;
    private int bandwidthLocation = -1;
    /**
     * Upper limit for the band width, read once from ParticleConfig at construction.
     */
    private float maxBandwidth = 0.0f;
    private float[] downPos = new float[2];
    private int downPosLocation = -1;
    private float radius = 0.0f;
    private int radiusLocation = -1;
    private float tintR = 1.0f;
    private float tintG = 1.0f;
    private float tintB = 1.0f;

    public RippleEffect(Context context, boolean opaque, boolean textured, Textures.TextureMode textureMode) {
        super(context, opaque, textured, textureMode);
        reset();
    }

    private void reset() {
        this.alpha = 1.0f;
        this.downPos[0] = 0.0f;
        this.downPos[1] = 0.0f;
        // maxUpRange is read only here, and reset runs only from the constructor. Set
        // ParticleConfig.maxUpRange before creating the effect.
        this.maxBandwidth = Units.toGl(ParticleConfig.maxUpRange);
    }

    @Override
    public void drawMesh() {
        // The blend mode depends on the ordinal of the texture mode: the first two use the default
        // blend and the third disables blending. Reordering the TextureMode constants changes this.
        switch (textureMode.ordinal()) {
            case 0:
            case 1:
                GlStateHelper.setDefaultBlend();
                break;
            case 2:
                GlStateHelper.setBlend(false);
                break;
            default:
                break;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
        // Positions have three floats per vertex, hence the 12-byte stride; texture coordinates
        // are bound only when the mesh has them.
        GLES20.glVertexAttribPointer(this.shader.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.shader.getPositionLocation());
        if (this.hasTexCoords) {
            GLES20.glVertexAttribPointer(this.shader.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(this.shader.getTexCoordLocation());
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.shader.getPositionLocation());
        // Restoring the default blend keeps the disabled blending of the third mode from carrying
        // into later draws.
        GlStateHelper.setDefaultBlend();
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setTint(float r, float g, float b) {
        this.tintR = r;
        this.tintG = g;
        this.tintB = b;
    }

    public void setRadius(float value) {
        this.radius = Units.toGl(value);
        // The band is 80% of the radius, capped at 80% of maxBandwidth: with maxBandwidth 100,
        // radius 50 gives 40 and radius 200 gives 80.
        if (this.radius < this.maxBandwidth) {
            this.bandwidth = this.radius * 0.8f;
        } else {
            this.bandwidth = this.maxBandwidth * 0.8f;
        }
    }

    public void setDownPos(float x, float y) {
        // Shifts the touch point so the view centre is the origin and y grows upward, then
        // converts to GL units; a touch at the centre becomes 0,0.
        this.downPos[0] = Units.toGl(x - (this.viewWidth * 0.5f));
        this.downPos[1] = Units.toGl((0.5f * this.viewHeight) - y);
    }

    @Override
    protected void initUniforms() {
        // use() comes first because glUniform1f affects the current program; uAlpha starts at 1 to
        // match the field.
        this.shader.use();
        this.alphaLocation = this.shader.getUniformLocation("uAlpha");
        GLES20.glUniform1f(this.alphaLocation, 1.0f);
        this.radiusLocation = this.shader.getUniformLocation("uRadius");
        this.downPosLocation = this.shader.getUniformLocation("uDownPos");
        this.bandwidthLocation = this.shader.getUniformLocation("uBandwith");
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(this.alphaLocation, this.alpha);
        GLES20.glUniform1f(this.radiusLocation, this.radius);
        GLES20.glUniform2f(this.downPosLocation, this.downPos[0], this.downPos[1]);
        GLES20.glUniform1f(this.bandwidthLocation, this.bandwidth);
        this.tint.reset();
        this.tint.setColor(this.tintR, this.tintG, this.tintB);
        applyMatrices();
    }
}
