/*
 * A view with two runnables, one hiding its content and one showing it again, each then calling
 * effectState; posting them is up to the caller.
 */
package com.obvalix.common.widget;

import android.content.Context;
import android.view.View;

/**
 * The host's drag layer. Its content gives way to the effect while the effect runs: the tasks are
 * posted to the UI thread, and each reports to effectState once done.
 */
public class LockDragLayerEffect extends View
{
	public interface OnFinishListener
	{
		void onFinish();
	}

	/**
	 * Must be set before either task runs, since both call it without a check.
	 */
	public OnFinishListener effectState;

	public final Runnable queueEffectTask = new Runnable()
	{
		@Override
		public void run()
		{
			// INVISIBLE keeps the layer's place in layout while hiding its content.
			setVisibility(View.INVISIBLE);
			effectState.onFinish();
		}
	};

	public final Runnable runEffectTask = new Runnable()
	{
		@Override
		public void run()
		{
			setVisibility(View.VISIBLE);
			effectState.onFinish();
		}
	};

	public LockDragLayerEffect(Context context)
	{
		super(context);
	}
}
