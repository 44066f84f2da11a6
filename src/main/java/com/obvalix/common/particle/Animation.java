/*
 * Holds a tween's range, delay, duration and easing; it advances only when isRunning() is called,
 * so without that polling nothing updates.
 */
package com.obvalix.common.particle;

import android.view.animation.Interpolator;

/**
 * A tween stepped by wall-clock time each time the renderer asks isRunning() while drawing. Each
 * step hands the interpolated value, from the start to the end of the progress range, to the
 * holder; the last step hands the end value, then calls onIdle once.
 */
public class Animation
{
	private final RendererHolder holder;
	private final RendererTarget target = new RendererTarget();
	private Interpolator interpolator = null;

	private long delay = 0L;
	private long duration = 0L;
	private float from = 0.0F;
	private float to = 1.0F;

	private long startTime = 0L;
	private boolean running = false;

	public Animation(RendererHolder holder)
	{
		this.holder = holder;
	}

	public void setInterpolator(Interpolator interpolator)
	{
		this.interpolator = interpolator;
	}

	public void setDuration(long delay, long duration)
	{
		this.delay = delay;
		this.duration = duration;
	}

	/**
	 * Starts the animation from now, after the delay.
	 */
	public void setProgressRange(float from, float to)
	{
		this.from = from;
		this.to = to;
		// Restarts from the beginning even if already running; the delay is counted from this
		// call.
		this.startTime = System.currentTimeMillis() + this.delay;
		this.running = true;
	}

	/**
	 * Stops the animation without calling onIdle.
	 */
	public void reset()
	{
		this.running = false;
	}

	public boolean isRunning()
	{
		if(!this.running)
		{
			return false;
		}

		long elapsed = System.currentTimeMillis() - this.startTime;
		// Still inside the delay: reports running without updating the holder.
		if(elapsed < 0L)
		{
			return true;
		}

		// A zero duration jumps straight to the end. Example: from 0 to 1 over 200 ms, 50 ms
		// elapsed gives fraction 0.25 and, with no interpolator, value 0.25.
		float fraction = this.duration > 0L ? Math.min(1.0F, (float) elapsed / this.duration) : 1.0F;
		// The last step skips the interpolator, so the final value is exactly to.
		float eased = (this.interpolator == null || fraction == 1.0F) ? fraction : this.interpolator.getInterpolation(fraction);
		// The same target object is reused on every step, so a holder should copy value rather
		// than keep the object.
		this.target.value = this.from + (this.to - this.from) * eased;
		this.holder.onUpdate(this.target);

		if(fraction == 1.0F)
		{
			this.running = false;
			this.holder.onIdle();
		}
		return this.running;
	}
}
