/*
 * Connects the light-particle effect to the shared lockscreen framework by supplying its own
 * effect container, effect bridge and lock sound. When the framework asks for the bridge, the drag
 * layer is kept and the renderer gets a callback. Later, whenever the renderer queues or runs an
 * effect, the callback stores the finish listener on the drag layer and posts the matching
 * drag-layer task to the layer's UI thread.
 */
package com.obvalix.lightparticle;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.obvalix.common.BaseLockscreen;
import com.obvalix.common.lockscreen.BaseEffectContainer;
import com.obvalix.common.widget.BaseEffectBridge;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.lightparticle.effect.bridge.EffectBridge;
import com.obvalix.lightparticle.effect.container.EffectContainer;
import com.obvalix.lightparticle.particle.LightParticleRenderer;

public class LightParticleLockscreen extends BaseLockscreen {

    private LockDragLayerEffect mLockDragLayerEffect;
    /**
     * Reads mLockDragLayerEffect, so the renderer must not fire this callback before
     * getEffectBridge has stored the layer. effectState is set before post so that the posted task
     * sees the new listener.
     */
    private LightParticleRenderer.EffectCallback mLightParticleCallBack = new LightParticleRenderer.EffectCallback() {

        @Override
        public void queueEffect(LockDragLayerEffect.OnFinishListener state) {
            mLockDragLayerEffect.effectState = state;
            mLockDragLayerEffect.post(mLockDragLayerEffect.queueEffectTask);
        }

        @Override
        public void runEffect(LockDragLayerEffect.OnFinishListener state) {
            mLockDragLayerEffect.effectState = state;
            mLockDragLayerEffect.post(mLockDragLayerEffect.runEffectTask);
        }

    };

    public LightParticleLockscreen(Context context, Context pluginContext) {
        super(context, pluginContext);
    }

    @Override
    public BaseEffectBridge getEffectBridge(LockDragLayerEffect lockDragLayerEffect, GLSurfaceView.Renderer renderer) {
        mLockDragLayerEffect = lockDragLayerEffect;
        EffectBridge bridge = new EffectBridge();
        ((LightParticleRenderer) renderer).setEffectCallback(mLightParticleCallBack);
        return bridge;
    }

    @Override
    public BaseEffectContainer getEffectContainer(Context context, View view, float screenWidth, float screenHeight, View dragLayer) {
        return new EffectContainer(context, view, screenWidth, screenHeight, dragLayer);
    }

    public int getLockSoundResourceId() {
        return R.raw.light_lock;
    }

}
