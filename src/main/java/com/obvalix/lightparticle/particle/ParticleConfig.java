package com.obvalix.lightparticle.particle;

public class ParticleConfig {
    public static final int[] DEFAULT_COLOR = new int[]{70, 70, 70, 255};
    public static float initLightRadius = 0.0f;
    /**
     * RippleEffect reads maxUpRange only when constructed, so set it first.
     */
    public static float maxUpRange = 0.0f;

    public static void setMaxUpRange(float value) {
        maxUpRange = value;
    }

    public static void setInitLightRadius(float value) {
        initLightRadius = value;
    }
}
