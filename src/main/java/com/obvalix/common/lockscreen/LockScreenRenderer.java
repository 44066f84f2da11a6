/*
 * Base for a GL lock screen renderer that subclasses complete with initSurface,
 * onSurfaceSizeChanged and drawScene. onSurfaceCreated clears the frame counter and readiness,
 * onSurfaceChanged marks the surface ready after the size callback, and onDrawFrame draws and
 * counts frames. After the second drawn frame a handler message invalidates the view and hands the
 * renderer back to its owner.
 */
package com.obvalix.common.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.obvalix.common.particle.RenderSurface;
import com.obvalix.common.particle.SurfaceRenderer;
import com.obvalix.common.sound.LockAnimations;
import com.xlocker.core.sdk.LogUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class LockScreenRenderer implements SurfaceRenderer
{
	protected boolean active;
	
	protected RenderSurface surfaceView;

	protected RendererOwner renderOwner;

	protected Context context = null;

	// set when a new lock screen image arrives
	protected boolean mBitmapChanged = false;
	
	/**
	 * Set only after onSurfaceSizeChanged returns and cleared on each surface creation;
	 * releaseOwner without force waits for it.
	 */
	private boolean surfaceReady = false;
	
	// counts the first drawn frames; after the second one the view is invalidated
	private int frameStage = 0;
	
	private int defaultValue = 0;
	private int phase = 0;
	private int currentValue = 0;
	
	public LockScreenRenderer(Context context)
	{
	}

	/**
	 * Hands the renderer back at most once per owner, because the owner is nulled after
	 * releaseRenderer and later calls find nothing to release; force skips the readiness check.
	 */
	private void releaseOwner(boolean force)
	{
		if((this.surfaceReady || force) && this.renderOwner != null)
		{
			this.renderOwner.releaseRenderer(this);
			this.renderOwner = null;
		}
	}
	
	public abstract void initSurface(EGLConfig config);
	
	protected int getDefaultState()
	{
		return 0;
	}
	
	@Override
	public void onRelease()
	{
		
	}

	public void onPause()
	{
		
	}
	
	public void detachSurface()
	{
		this.surfaceView = null;
	}

	protected boolean isSurfaceReady()
	{
		return surfaceReady;
	}
	
	public abstract void onSurfaceSizeChanged(int width, int height);
	
	public void setBitmap(Bitmap bitmap)
	{

	}
	
	/**
	 * NONE and DOWN match no case and log nothing.
	 */
	protected void logAnimationFinished(LockAnimations.AnimResult result)
	{
		switch(result)
		{
		case UNLOCK:
			Log.d("quilt lockscreen LockScreenRenderer", "onAnimFinished() : UNLOCK");
			break;

		case CANCEL:
			Log.d("quilt lockscreen LockScreenRenderer", "onAnimFinished() : CANCEL");
			break;

		case FADEOUT:
			Log.d("quilt lockscreen LockScreenRenderer", "onAnimFinished() : FADEOUT");
			break;
		}
	}
	
	@Override
	public void setSurfaceView(RenderSurface view)
	{
		// A null view is logged and ignored, so an earlier view stays attached.
		if(view == null)
		{
			LogUtil.e("quilt LockScreenRenderer", "setSurfaceView() surfaceView is null");
			return;
		}
		else
		{
			this.surfaceView = view;
		}
	}
	
	public abstract void drawScene();

	/**
	 * Passes the runnable to the surface's queueEvent with no null check, so a view must be
	 * attached.
	 */
	protected void runOnGlThread(Runnable runnable)
	{
		this.surfaceView.queueEvent(runnable);
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			case 101:
				// After detachSurface the message is dropped and the owner is kept.
				if(LockScreenRenderer.this.surfaceView != null)
				{
					LockScreenRenderer.this.surfaceView.invalidate();
					LockScreenRenderer.this.releaseOwner(false);
				}
				break;
			}
		}		
	};
	
	protected void requestFrame()
	{
		if(this.surfaceView != null)
		{
			this.surfaceView.requestRender();
		}
	}
	
	public void onFrameStart()
	{
		
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		switch(this.phase)
		{
		case 0:
			//draw
			drawScene();
			break;
		}

		// Example: frame one moves the stage from 0 to 1, frame two moves it from 1 to 2 and posts
		// 101, and every later frame leaves stage 2 alone, so the message is sent once per
		// surface.
		if (this.frameStage == 0)
		{
			this.frameStage = 1;
		}
		else 
		{
			if(this.frameStage == 1)
			{
                this.frameStage = 2;
                this.handler.sendEmptyMessage(101);
			}
		}
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		onSurfaceSizeChanged(width, height);	
		surfaceReady = true;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{		
		frameStage = 0;
		surfaceReady = false;
		// A 101 still queued from an earlier surface is removed, so it cannot invalidate or
		// release before this surface has drawn two frames.
		this.handler.removeMessages(101);
        
		initSurface(config);

		this.defaultValue = getDefaultState();
		this.currentValue = this.defaultValue;
	}
}
