package com.obvalix.common.particle;

/**
 * Holder that a RendererTarget is handed back to through release.
 */
public interface RendererHolder
{
	void release(RendererTarget target);
	
	void onIdle();
}
