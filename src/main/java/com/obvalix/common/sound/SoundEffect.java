/*
 * Base for a sound effect played through a SoundPool that the subclass creates in loadSounds and
 * tags with setSoundId. release frees the pool only once the tagged sample has loaded. Before
 * that, release records the request, and onLoadComplete carries it out.
 */
package com.obvalix.common.sound;

import android.content.Context;
import android.media.SoundPool;

import com.xlocker.core.sdk.GlobalSettings;

public abstract class SoundEffect implements SoundPool.OnLoadCompleteListener
{
	protected Context context = null;
	protected SoundPool soundPool;
	
	private int soundId;
	/**
	 * False until refreshSoundEnabled reads the global setting; the unlock setting, by contrast,
	 * is read again on each call.
	 */
	private boolean soundEnabled;
	
	private boolean loaded;
	private boolean releaseRequested;
	
	public SoundEffect(Context context)
	{
		this.context = context;
	}

	protected abstract void loadSounds();

	public void refreshSoundEnabled()
	{
		// check whether user enabled this sound or not
		soundEnabled = GlobalSettings.isSoundEnabled(
				this.context.getApplicationContext());
	}

	protected void setSoundId(int id)
	{
		this.soundId = id;
	}
	
	public void release()
	{
		if(this.loaded)
		{
			if(this.soundPool != null)
			{
				this.soundPool.release();
				this.soundPool.setOnLoadCompleteListener(null);
				this.soundPool = null;
			}
			this.releaseRequested = false;
		}
		else
		{
			// release is deferred until the sound has finished loading
			this.releaseRequested = true;
		}	
	}

	protected int getSoundId()
	{
		return this.soundId;
	}

	protected boolean isSoundEnabled()
	{
		return soundEnabled;
	}
	
	protected boolean isUnlockSoundEnabled()
	{
		return GlobalSettings.isUnlockSoundEnabled(
				this.context.getApplicationContext());
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
	{
		// Load events for other sample ids are ignored.
		if(this.soundId == sampleId)
		{
			this.loaded = true;
			if(this.releaseRequested)
			{
				this.release();
			}
		}
	}
}
