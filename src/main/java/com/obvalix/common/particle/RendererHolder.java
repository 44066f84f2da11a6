package com.obvalix.common.particle;

/**
 * Holder that a RendererTarget is handed back to through onUpdate, on each step of an Animation.
 */
public interface RendererHolder
{
	void onUpdate(RendererTarget target);
	
	void onIdle();
}
