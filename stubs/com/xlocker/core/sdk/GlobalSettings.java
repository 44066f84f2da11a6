/*
 * Stand-in for the lock screen host's SDK, which no registry serves: the host's sound settings,
 * read from its shared preferences, so that a test or the host can change them.
 */
package com.xlocker.core.sdk;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalSettings
{
	public static final String PREFERENCES = "xlocker_global_settings";
	public static final String KEY_SOUND_ENABLED = "sound_enabled";
	public static final String KEY_UNLOCK_SOUND_ENABLED = "unlock_sound_enabled";
	public static final String KEY_SOUND_VOLUME = "sound_volume";

	private static SharedPreferences preferences(Context context)
	{
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static boolean isSoundEnabled(Context context)
	{
		return preferences(context).getBoolean(KEY_SOUND_ENABLED, true);
	}

	public static boolean isUnlockSoundEnabled(Context context)
	{
		return preferences(context).getBoolean(KEY_UNLOCK_SOUND_ENABLED, true);
	}

	public static float getSoundVolume(Context context)
	{
		return preferences(context).getFloat(KEY_SOUND_VOLUME, 1.0f);
	}
}
