package com.obvalix.lightparticle.particle;

public class ParticleConfig {
    public static final int[] DEFAULT_COLOR = new int[]{70, 70, 70, 255};
    public static float bias = 0.0f;
    /**
     * RippleEffect reads gain only when constructed, so set it first.
     */
    public static float gain = 0.0f;

    public static void setGain(float value) {
        gain = value;
    }

    public static void setBias(float value) {
        bias = value;
    }
}
