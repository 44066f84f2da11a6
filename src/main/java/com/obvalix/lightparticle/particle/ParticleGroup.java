/*
 * Holds a list of particle layers and passes one pulse value on to each of them.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;

import com.obvalix.common.particle.ParticleController;

public class ParticleGroup extends ParticleController {
    public ParticleGroup(Context context) {
        super(context);
    }

    @Override
    protected void createParticles() {
    }

    public void onUpdate(float pulse) {
        int size = getParticleSets().size();
        // Every particle set must be a LightParticleLayer, or the cast throws.
        for (int i = 0; i < size; i++) {
            ((LightParticleLayer) particleSets.get(i)).onUpdate(pulse);
        }
    }
}
