/*
 * Switches blending on or off and sets its separate colour and alpha factors in one call.
 */
package com.obvalix.common.particle;

import android.opengl.GLES20;

/**
 * Blend state for the layers. The default blend is for straight alpha.
 */
public class GlStateHelper
{
	public static void setBlendFunc(int srcRgb, int dstRgb, int srcAlpha, int dstAlpha, boolean enabled)
	{
		setBlend(enabled);
		GLES20.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
	}

	public static void setDefaultBlend()
	{
		// Colour is weighted by source alpha, while alpha adds source alpha to the rest of the
		// destination's, so coverage builds up over the layers.
		setBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, true);
	}

	public static void setBlend(boolean enabled)
	{
		if(enabled)
		{
			GLES20.glEnable(GLES20.GL_BLEND);
		}
		else
		{
			GLES20.glDisable(GLES20.GL_BLEND);
		}
	}
}
