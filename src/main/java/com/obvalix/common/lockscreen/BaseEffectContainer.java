/*
 * Base of a plug-in's container: the constructor keeps none of its arguments, and a subclass sets
 * renderer, which getRenderer returns and which stays null until the subclass sets it.
 */
package com.obvalix.common.lockscreen;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

/**
 * Made by the plug-in for the host's view: it holds the renderer that the host then hands to
 * getEffectBridge.
 */
public abstract class BaseEffectContainer
{
	protected GLSurfaceView.Renderer renderer;

	public BaseEffectContainer(Context context, View view, float screenWidth, float screenHeight, View dragLayer)
	{
	}

	public GLSurfaceView.Renderer getRenderer()
	{
		return this.renderer;
	}
}
