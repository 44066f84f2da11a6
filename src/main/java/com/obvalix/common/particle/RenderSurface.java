/*
 * Ties a view to a SurfaceRenderer: the constructor sets up EGL and installs the renderer, the
 * window callbacks start and end the renderer's use, and touches are split by action into three
 * hooks that subclasses override.
 */
package com.obvalix.common.particle;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * A translucent GLES 2 view that renders when dirty. It hands itself to its renderer, readies the
 * renderer when shown, detaches it when taken away, and turns touches into onTouchDown, onTouchMove
 * and onTouchUp.
 */
public class RenderSurface extends GLSurfaceView
{
	protected SurfaceRenderer renderer;

	public RenderSurface(Context context, SurfaceRenderer renderer)
	{
		super(context);
		this.renderer = renderer;
		// GLSurfaceView needs the context version and config chooser before setRenderer, and the
		// render mode after it.
		setEGLContextClientVersion(2);
		// 8 bits for each colour and for alpha, a 16-bit depth buffer and no stencil; the alpha
		// and the translucent format let what lies under the view show through.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setRenderer(renderer);
		// Frames are drawn only when requestRender is called.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		renderer.setSurfaceView(this);
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		this.renderer.onInit();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		this.renderer.detachSurface();
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x = event.getX();
		float y = event.getY();
		float pressure = event.getPressure();
		switch(event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Returning false from the down hook means this view gets no further events of the
			// gesture.
			return onTouchDown(x, y, pressure);

		case MotionEvent.ACTION_MOVE:
			return onTouchMove(x, y, pressure);

		case MotionEvent.ACTION_UP:
		// A cancel ends the stroke like a lift, so onTouchUp runs for every gesture whose down was
		// taken.
		case MotionEvent.ACTION_CANCEL:
			onTouchUp(x, y, pressure);
			return true;
		}
		// Other actions, such as a second pointer going down, are not consumed.
		return false;
	}

	public boolean onTouchDown(float x, float y, float pressure)
	{
		return false;
	}

	public boolean onTouchMove(float x, float y, float pressure)
	{
		return false;
	}

	public void onTouchUp(float x, float y, float pressure)
	{
	}
}
