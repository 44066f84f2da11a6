/*
 * Outcome codes of a lock screen animation; LockScreenRenderer logs three of them.
 */
package com.obvalix.common.sound;

public class LockAnimations
{
	public enum AnimResult
	{
		NONE,
		UNLOCK,
		CANCEL,
		FADEOUT,
		DOWN
	}
}
