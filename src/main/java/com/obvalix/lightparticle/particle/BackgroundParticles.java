/*
 * Builds the background layer: one orbiting emitter of five particles, sized 150 to 200 and
 * textured with the background drawable.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvalix.common.particle.ScreenInfo;
import com.obvalix.lightparticle.R;

public class BackgroundParticles extends ParticleGroup {
    public BackgroundParticles(Context context) {
        super(context);
    }

    @Override
    protected void createParticles() {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_bg);
        // If the drawable fails to decode, the group is left with no particle sets.
        if (bitmap != null) {
            OrbitParticleEmitter orbitParticleEmitter = new OrbitParticleEmitter(context, 5, new ScreenInfo(bitmap, true));
            orbitParticleEmitter.setSizeRange(150.0f, 200.0f);
            addParticleSet(orbitParticleEmitter);
        }
    }
}
