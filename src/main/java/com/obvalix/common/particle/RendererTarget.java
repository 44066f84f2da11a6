/*
 * Mutable value holder that its Animation reuses on every step.
 */
package com.obvalix.common.particle;

/**
 * The current value of an Animation, handed to its RendererHolder.
 */
public class RendererTarget
{
	public float value;
}
