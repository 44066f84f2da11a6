package com.obvalix.common.particle;

/**
 * A particle that ParticleMeshBuilder builds quads and points from.
 */
public class Particle extends BaseParticle
{
}
