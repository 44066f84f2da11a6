/*
 * Draws one textured quad as a four-vertex triangle strip; the renderer uses it for the shortcut
 * and the icon. applyUniforms builds the model matrix from a pixel offset and a scale, and
 * drawMesh sets blending from the texture mode, binds the texture and issues the draw. setScale
 * and setTranslation only store values, which take effect at the next applyUniforms.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.opengl.GLES20;

import com.obvalix.common.particle.GlStateHelper;
import com.obvalix.common.particle.ParticleBase;
import com.obvalix.common.particle.Textures;
import com.obvalix.common.particle.Units;

public class QuadRenderer extends ParticleBase {
    private float alpha = 1.0F;
    private int alphaLocation = -1;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float scaleZ = 1.0F;
    private float offsetX = 0.0F;
    private float offsetY = 0.0F;

    public QuadRenderer(Context context, boolean unused, boolean hasTexCoords, Textures.TextureMode textureMode) {
        super(context, unused, hasTexCoords, textureMode);
    }

    @Override
    public void drawMesh() {
        // Branches on the enum's declaration order: ordinals 0 and 1 use the default blend and
        // ordinal 2 uses premultiplied-alpha blending. Any other mode keeps the current blend
        // state.
        switch (this.textureMode.ordinal()) {
            case 0:
            case 1:
                GlStateHelper.setDefaultBlend();
                break;
            case 2:
                GlStateHelper.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, true);
                break;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.texture.getTextureId());
        // A stride of 12 bytes is three floats per position; the stride of 8 for texture
        // coordinates is two floats.
        GLES20.glVertexAttribPointer(this.shader.getPositionLocation(), 3, GLES20.GL_FLOAT, false, 12, this.vertexBuffer);
        GLES20.glEnableVertexAttribArray(this.shader.getPositionLocation());
        if (this.hasTexCoords) {
            GLES20.glVertexAttribPointer(this.shader.getTexCoordLocation(), 2, GLES20.GL_FLOAT, false, 8, this.texCoordBuffer);
            GLES20.glEnableVertexAttribArray(this.shader.getTexCoordLocation());
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(this.shader.getPositionLocation());
        // Restores the default blend so the next drawable does not inherit this quad's blend
        // state.
        GlStateHelper.setDefaultBlend();
    }

    public void setScale(float x, float y, float z) {
        this.scaleX = x;
        this.scaleY = y;
        this.scaleZ = z;
    }

    public void setTranslation(float x, float y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    @Override
    protected void initUniforms() {
        this.shader.use();
        // Looks up uAlpha once while the shader is in use and starts it at 1.
        this.alphaLocation = this.shader.getUniformLocation("uAlpha");
        GLES20.glUniform1f(this.alphaLocation, 1.0F);
    }

    @Override
    public void applyUniforms() {
        GLES20.glUniform1f(this.alphaLocation, this.alpha);
        this.matrix.reset();
        // Converts a top-left pixel offset to centred coordinates with y pointing up. For example,
        // on a 1080 × 1920 view, offset (540, 0) gives (0, 960) pixels before unit conversion.
        float x = Units.pixelsToUnits(this.offsetX - this.viewWidth * 0.5F);
        float y = Units.pixelsToUnits(this.viewHeight * 0.5F - this.offsetY);
        // Under a frustum projection the quad stays at z 0; otherwise its depth comes from
        // depthMode, such as LOW_LEVEL_DEPTH for the shortcut.
        if (this.projection.getMode() == Textures.Texture.FRUSTUM) {
            this.matrix.translate(x, y, 0.0F);
        } else {
            this.matrix.translate(x, y, Textures.DepthMode.getDepth(this.depthMode));
        }
        // Scaling after the translation scales the quad about its own position rather than about
        // the screen centre.
        this.matrix.scale(this.scaleX, this.scaleY, this.scaleZ);
        applyMatrices();
    }
}
