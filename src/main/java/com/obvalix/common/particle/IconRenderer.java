/*
 * A QuadRenderer whose texture is a replaceable icon: the first load uploads at once, and later
 * ones go through updateTexture, which deletes the previous texture.
 */
package com.obvalix.common.particle;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvalix.lightparticle.particle.QuadRenderer;

/**
 * Draws an icon the way QuadRenderer draws the shortcut square.
 */
public class IconRenderer extends QuadRenderer
{
	public IconRenderer(Context context, boolean unused, boolean hasTexCoords, Textures.TextureMode textureMode)
	{
		super(context, unused, hasTexCoords, textureMode);
	}

	public void loadTexture(Bitmap bitmap, boolean recycle)
	{
		// Uploads at once, so this must run on the GL thread.
		loadTexture(bitmap, recycle, true);
	}

	/**
	 * On the GL thread: the icon becomes the texture at once. The caller's bitmap is not recycled.
	 */
	public void setIconBitmap(Bitmap bitmap)
	{
		updateTexture(bitmap, false, true);
	}
}
