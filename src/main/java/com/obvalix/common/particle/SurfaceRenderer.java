/*
 * Adds start-up, teardown and input calls to GLSurfaceView.Renderer: RenderSurface calls
 * setSurfaceView from its constructor, onInit when attached and detachSurface when detached.
 */
package com.obvalix.common.particle;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The renderer that a RenderSurface drives: GL callbacks on the GL thread, touches from the view.
 */
public interface SurfaceRenderer extends GLSurfaceView.Renderer
{
	void onRelease();

	void setSurfaceView(RenderSurface view);

	void onInit();

	void detachSurface();

	boolean onTouchDown(float x, float y, float pressure);

	boolean onTouchMove(float x, float y, float pressure);

	void onTouchUp(float x, float y, float pressure);

	boolean onHover(MotionEvent event);
}
