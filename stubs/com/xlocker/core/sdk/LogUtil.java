/*
 * Stand-in for the lock screen host's SDK, which no registry serves: only the members that this
 * plug-in calls, written to android.util.Log.
 */
package com.xlocker.core.sdk;

import android.util.Log;

public class LogUtil
{
	public static void e(String tag, String msg)
	{
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg)
	{
		Log.i(tag, msg);
	}
}
