/*
 * Enums shared by the layers to pick the projection, blend, shape and depth.
 */
package com.obvalix.common.particle;

/**
 * The projections, blend modes, shapes and depth layers of the GL layers.
 */
public class Textures
{
	public enum Texture
	{
		ORTHO,
		FRUSTUM
	}

	/**
	 * Read by ordinal: OPAQUE and TRANSLUCENT draw with the default blend; TRANPARENT draws
	 * premultiplied colour (quads) or replaces what is under it (the light).
	 */
	public enum TextureMode
	{
		/**
		 * Reordering these constants changes which blend each layer gets.
		 */
		OPAQUE,
		TRANSLUCENT,
		TRANPARENT
	}

	public enum Shape
	{
		PLANE
	}

	/**
	 * LOW_LEVEL_DEPTH is nearer the viewer than NORMAL, so such a layer stays in front of the
	 * layers drawn after it at NORMAL depth.
	 */
	public enum DepthMode
	{
		NORMAL,
		LOW_LEVEL_DEPTH;

		public static float getDepth(DepthMode mode)
		{
			// NORMAL gives depth 0 and LOW_LEVEL_DEPTH gives 1.
			return mode == LOW_LEVEL_DEPTH ? 1.0F : 0.0F;
		}
	}
}
