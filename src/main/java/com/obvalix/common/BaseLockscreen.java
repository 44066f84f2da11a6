/*
 * Declares the two calls a host makes on a plug-in and their order: getEffectContainer builds the
 * container, and the container's renderer is then passed with the drag layer to getEffectBridge.
 * The base constructor keeps neither of its contexts.
 */
package com.obvalix.common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.obvalix.common.lockscreen.BaseEffectContainer;
import com.obvalix.common.widget.BaseEffectBridge;
import com.obvalix.common.widget.LockDragLayerEffect;

/**
 * A lock screen plug-in as the host loads it: constructed with the host's context and the plug-in's
 * own, then asked for its effect container and, with the renderer that the container made, for its
 * effect bridge.
 */
public abstract class BaseLockscreen
{
	public BaseLockscreen(Context context, Context pluginContext)
	{
	}

	public abstract BaseEffectBridge getEffectBridge(LockDragLayerEffect lockDragLayerEffect, GLSurfaceView.Renderer renderer);

	public abstract BaseEffectContainer getEffectContainer(Context context, View view, float screenWidth, float screenHeight, View dragLayer);
}
