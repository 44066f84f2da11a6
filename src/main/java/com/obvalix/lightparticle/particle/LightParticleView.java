/*
 * Render surface that forwards touch, hover and icon calls to its renderer and requests a render
 * after each, so the GL thread draws a fresh frame. With no renderer, touch down and move return
 * false and hover is not consumed. setIcon casts the renderer to LightParticleRenderer, so a
 * renderer of any other type cannot be used with it.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;

import com.obvalix.common.particle.RenderSurface;
import com.obvalix.common.particle.SurfaceRenderer;
import com.xlocker.core.sdk.LogUtil;

public class LightParticleView extends RenderSurface {
    private static final String TAG = "quilt LightParticleView";

    public LightParticleView(Context context, SurfaceRenderer renderer) {
        super(context, renderer);
    }

    public void setIcon(Bitmap icon, float x, float y) {
        if (this.renderer != null) {
            ((LightParticleRenderer) this.renderer).setIcon(icon, x, y);
            requestRender();
            return;
        }
        LogUtil.e(TAG, "setIcon() mRenderer is null");
    }

    @Override
    public boolean onTouchDown(float x, float y, float pressure) {
        // Returning true only when a renderer exists tells the caller whether the touch was
        // handled.
        if (this.renderer != null) {
            this.renderer.onTouchDown(x, y, pressure);
            requestRender();
            return true;
        }
        return false;
    }

    @Override
    public boolean onTouchMove(float x, float y, float pressure) {
        if (renderer != null) {
            renderer.onTouchMove(x, y, pressure);
            requestRender();
            return true;
        }
        return false;
    }

    @Override
    public void onTouchUp(float x, float y, float pressure) {
        if (renderer != null) {
            renderer.onTouchUp(x, y, pressure);
            requestRender();
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return renderer != null ? renderer.onHover(event) : false;
    }
}
