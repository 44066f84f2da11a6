/*
 * Position and size fields shared by the particle types.
 */
package com.obvalix.common.particle;

/**
 * A particle's place and size, in GL units.
 */
public class BaseParticle
{
	public float x;
	public float y;
	public float size;
}
