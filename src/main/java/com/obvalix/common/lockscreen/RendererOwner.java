/*
 * A callback through which the renderer gives itself back to its owner.
 */
package com.obvalix.common.lockscreen;

/**
 * Told once the renderer has drawn its first frames on a ready surface.
 */
public interface RendererOwner
{
	void releaseRenderer(LockScreenRenderer renderer);
}
