/*
 * Per-particle state for star and orbit emitters, kept in public mutable fields on top of the base
 * particle's place and size.
 */
package com.obvalix.lightparticle.particle;

/**
 * A star or orbit particle: its place on the ring, its wobble, its fade and its timing.
 */
public class Particle extends com.obvalix.common.particle.Particle {
    public final int index;

    public float angle;
    public float rotation;
    public float alpha;
    public float baseAlpha;
    public float baseSize;
    /**
     * Reciprocal of the lifetime in ms, so elapsed ms times this gives the lifetime fraction.
     */
    public float inverseDuration;
    public float orbitOffset;
    public float wobbleSpeed;
    public float wobbleRadius;
    public float wobbleCenterX;
    public float wobbleCenterY;
    public float wobbleAngle;
    public long startTime;

    public Particle(int index) {
        this.index = index;
    }
}
