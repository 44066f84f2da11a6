/*
 * Shadows GLES20 to track whether blending is on and to record the blend function in force at each
 * draw. Each layer gets a shader, a plane, a texture and an ortho projection, and is shown and
 * drawn. It is then checked for the blend used at draw time and for the default blend being back
 * afterwards.
 */
package com.obvalix.lightparticle.particle;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvalix.common.particle.ParticleBase;
import com.obvalix.common.particle.ParticleShader;
import com.obvalix.common.particle.Textures;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The blend each layer draws with, by its mode; after drawing, the default blend is back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BlendTest.BlendState.class)
public class BlendTest {

    /** Keeps GL's blend state, and what it was at the last draw ("off" with blending off). */
    @Implements(GLES20.class)
    public static class BlendState {
        /**
         * These fields are static, so the state carries from one drawn layer to the next, and
         * blending starts on, as the layers leave it.
         */
        static boolean blending = true;
        static String function = "";
        static String atDraw = "";

        @Implementation
        protected static void glEnable(int cap) {
            // Only GL_BLEND changes the flag, and other capabilities leave it as it is.
            blending |= cap == GLES20.GL_BLEND;
        }

        @Implementation
        protected static void glDisable(int cap) {
            blending &= cap != GLES20.GL_BLEND;
        }

        @Implementation
        protected static void glBlendFuncSeparate(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha) {
            // Recorded as the source and destination factors for colour, then the same for alpha.
            function = srcRgb + "," + dstRgb + "," + srcAlpha + "," + dstAlpha;
        }

        @Implementation
        protected static void glDrawArrays(int mode, int first, int count) {
            // Taken at draw time, since the layer restores the default right after drawing.
            atDraw = blending ? function : "off";
        }
    }

    private String drawn(ParticleBase layer) {
        Context context = RuntimeEnvironment.getApplication();
        layer.setShader(new ParticleShader(context));
        layer.setShape(Textures.Shape.PLANE, 0f, 0f, 64f, 64f, -1);
        layer.loadTexture(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), false, false);
        layer.setTexture(Textures.Texture.ORTHO, 1080, 1920);
        layer.show();
        layer.draw();
        // Blending must be on again, with the default factors.
        assertEquals("770,771,1,771", BlendState.blending ? BlendState.function : "off");
        return BlendState.atDraw;
    }

    @Test
    public void quadsDrawStraightAlphaUnlessTransparentWhichIsPremultiplied() {
        Context context = RuntimeEnvironment.getApplication();
        // The expectations are indexed by TextureMode ordinal, so they follow the enum's order,
        // and the last mode differs only in its colour source factor.
        String[] expected = {"770,771,1,771", "770,771,1,771", "1,771,1,771"};
        for (Textures.TextureMode mode : Textures.TextureMode.values()) {
            assertEquals(mode.name(), expected[mode.ordinal()], drawn(new QuadRenderer(context, true, false, mode)));
        }
    }

    @Test
    public void theLightDrawsStraightAlphaUnlessTransparentWhichReplacesWhatIsUnder() {
        Context context = RuntimeEnvironment.getApplication();
        // For the light, the last mode turns blending off for the draw.
        String[] expected = {"770,771,1,771", "770,771,1,771", "off"};
        for (Textures.TextureMode mode : Textures.TextureMode.values()) {
            assertEquals(mode.name(), expected[mode.ordinal()], drawn(new RippleEffect(context, true, false, mode)));
        }
    }
}
