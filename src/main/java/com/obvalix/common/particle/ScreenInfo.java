/*
 * Wraps one bitmap and its texture; the upload happens once, on first request, and later calls
 * return the cached id.
 */
package com.obvalix.common.particle;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * A bitmap that becomes a GL texture the first time its id is asked for, on the GL thread. With
 * recycle set, the bitmap is recycled once uploaded.
 */
public class ScreenInfo
{
	private Bitmap bitmap;
	private final boolean recycle;
	private final int bitmapSize;
	private int textureId = 0;

	public ScreenInfo(Bitmap bitmap, boolean recycle)
	{
		this.bitmap = bitmap;
		this.recycle = recycle;
		// Taken now because the bitmap may be recycled at upload; it is the larger side, for
		// example 1080 for a 1080 by 1920 bitmap.
		this.bitmapSize = Math.max(bitmap.getWidth(), bitmap.getHeight());
	}

	public int getBitmapSize()
	{
		return this.bitmapSize;
	}

	public int getTextureId()
	{
		// 0 marks a texture not yet uploaded, since glGenTextures never returns 0.
		if(this.textureId == 0)
		{
			int[] ids = new int[1];
			GLES20.glGenTextures(1, ids, 0);
			this.textureId = ids[0];
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId);
			// Linear filtering without mipmaps, plus edge clamping, is what GLES 2 needs for
			// textures whose sizes are not powers of two.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, this.bitmap, 0);
			if(this.recycle)
			{
				// Once recycled the bitmap is dropped, and later calls only return the id.
				this.bitmap.recycle();
				this.bitmap = null;
			}
		}
		return this.textureId;
	}
}
