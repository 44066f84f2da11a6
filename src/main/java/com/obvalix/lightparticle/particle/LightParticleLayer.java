/*
 * Abstract particle set whose constructor only passes its arguments to ParticleSet and whose
 * render, resize and frame hooks are all empty, so a subclass supplies any behaviour by overriding
 * them.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;

import com.obvalix.common.particle.ParticleSet;
import com.obvalix.common.particle.ScreenInfo;

public abstract class LightParticleLayer extends ParticleSet {
    public LightParticleLayer(Context context, int count, ScreenInfo screenInfo) {
        super(context, count, screenInfo);
    }

    /**
     * Package-private hook that takes a drag distance; it does nothing here.
     */
    void onUpdate(float distance) {
    }

    @Override
    protected void onRender() {
    }

    @Override
    protected void onViewSizeChanged() {
    }

    @Override
    protected void onUpdateFrame() {
    }
}
