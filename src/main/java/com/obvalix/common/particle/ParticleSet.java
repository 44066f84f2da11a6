/*
 * Base for one group of particles, holding the particle list, a random source, the view sizes and
 * the ranges from which subclasses draw lifetimes and sizes. The controller sets the view size,
 * which triggers onViewSizeChanged, and then the shader. Each frame it calls update and then
 * render, and each of these activates the shader before the subclass hook.
 */
package com.obvalix.common.particle;

import android.content.Context;
import android.util.Log;

import com.xlocker.core.sdk.LogUtil;

import java.util.ArrayList;
import java.util.Random;

public abstract class ParticleSet
{
	private long durationRange = 0L;
	private long minDuration = 0L;
	
	protected ArrayList particles = new ArrayList();
	protected Random random = new Random();
	
	protected float viewWidth = 0.0F;
	protected float viewHeight = 0.0F;
	
	protected float screenWidth = 0.0F;
	protected float screenHeight = 0.0F;
	
	private Context context = null;
	private ScreenInfo screen = null;
	
	private ParticleShader shader = null;
	private ParticleBase emitter = null;
	
	private int particleCount = 0;
	
	private float sizeMin = 0.0F;
	private float sizeRange = 0.0F;
	
	public ParticleSet(Context context, int particleCount, ScreenInfo screen)
	{
		this.context=context;
		this.particleCount = particleCount;
		this.screen = screen;
	}
	
	/**
	 * With setDuration(200, 500) the range is 300 and the result lies from 200 to 499, since
	 * nextInt excludes its bound; a zero range returns the minimum without drawing a number.
	 */
	protected long nextDuration()
	{
		return this.durationRange == 0L
				? this.minDuration
				: this.minDuration 
				+ this.random.nextInt((int) this.durationRange);
	}
	
	/**
	 * Lies from sizeMin up to but not including sizeMin plus sizeRange; both stay 0 until
	 * setSizeRange succeeds, so sizes are 0 before that.
	 */
	protected float nextSize()
	{
		return this.sizeMin + this.random.nextFloat() * sizeRange;
	}

	public void onRadius(float radius)
	{
		
	}

	public void onDownPos(float x, float y)
	{
		
	}
	
	public void onReset()
	{ 
		
	}
	
	protected abstract void onViewSizeChanged();
	
	protected abstract void onRender();
	
	protected abstract void onUpdateFrame();
	
	/**
	 * setShader must have been called first, otherwise shader.use() throws. The same holds for
	 * update.
	 */
	public void render()
	{
		this.shader.use();
		onRender();
	}
	
	public void setAlpha(float alpha)
	{
		
	}

	public void update()
	{
		this.shader.use();
		onUpdateFrame();
	}
	
	/**
	 * Both the raw and the pixel sizes are stored before onViewSizeChanged, so the subclass sees
	 * both updated.
	 */
	public void setViewSize(float width, float height)
	{
		viewWidth = width;
		viewHeight = height;
		
		screenWidth = Units.toPixels(width);
		screenHeight = Units.toPixels(height);	
		
		onViewSizeChanged();
	}

	public void setDuration(long min, long max)
	{
		// On bad input the previous duration settings are kept.
		if(max < min)
		{
			Log.e("quilt GLESParticleSet", "setParticleDuration() max is smaller than min");
		}
		else
		{
			this.minDuration = min;
			this.durationRange = (max - min);
		}
	}
	
	public void setShader(ParticleShader shader)
	{
		this.shader = shader;
	}
	
	public int getParticleCount()
	{
		return this.particleCount;
	}

	public void setSizeScale(float scale)
	{
		
	}
	
	public void setSizeRange(float min, float max)
	{
		if (max < min)
		{
			Log.e("quilt GLESParticleSet", "setParticleSizeRangeByPercentageOfBitmap() max is smaller than min");
		}
		else
		{
			// min and max are percentages of the bitmap size
			float min2 = this.screen.getBitmapSize() * (min * 0.01F);
			float max2 = this.screen.getBitmapSize() * (0.01F * max);
		
			// Example: a bitmap size of 400 with min 5 and max 10 gives sizeMin 20 and sizeRange
			// 20.
			this.sizeMin = min2;
			this.sizeRange = (max2 - min2);
		}		
	}
	
	/**
	 * Returns null, after logging, if setShader has not run.
	 */
	public ParticleShader getShader()
	{
		if(this.shader == null)
		{
			LogUtil.e("quilt GLESParticleSet", "getShader() mShader is null");
		}
		
		return this.shader;
	}
	
	public ScreenInfo getScreen()
	{
		return this.screen;
	}
}
