/*
 * Builds the plug-in's renderer and view when the host asks for its container; the view is
 * appended to the host's view and so becomes its last child.
 */
package com.obvalix.lightparticle.effect.container;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obvalix.common.lockscreen.BaseEffectContainer;
import com.obvalix.lightparticle.particle.LightParticleRenderer;
import com.obvalix.lightparticle.particle.LightParticleView;

/**
 * Creates the renderer and its view and shows the view in the host's view. The light starts at a
 * tenth of the screen's shorter side, and a release past 0.4 of it unlocks.
 */
public class EffectContainer extends BaseEffectContainer {
    public EffectContainer(Context context, View view, float screenWidth, float screenHeight, View dragLayer) {
        super(context, view, screenWidth, screenHeight, dragLayer);
        // Example: a 1080 by 1920 screen gives side 1080, so the two distances are 108 and 432
        // pixels.
        float side = Math.min(screenWidth, screenHeight);
        LightParticleRenderer renderer = new LightParticleRenderer(context, 0.1f * side, 0.4f * side);
        // Stored in the base field so getRenderer can return it; the host's view must be a
        // ViewGroup for the cast below.
        this.renderer = renderer;
        ((ViewGroup) view).addView(new LightParticleView(context, renderer));
    }
}
