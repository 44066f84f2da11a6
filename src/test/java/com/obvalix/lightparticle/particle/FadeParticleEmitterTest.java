/*
 * Back-dates five star particles to chosen points of their lifetime, runs one update, and checks
 * each particle's alpha and size against the fade curve.
 */
package com.obvalix.lightparticle.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvalix.common.particle.ParticleShader;
import com.obvalix.common.particle.ScreenInfo;
import com.obvalix.lightparticle.Inspect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FadeParticleEmitterTest {

    /** t is the lifetime's fraction; it is eased (1 - (1 - t)^2) before the fade. */
    @Test
    public void aStarFadesInHoldsFadesOutAndRestartsHidden() {
        Context context = RuntimeEnvironment.getApplication();
        FadeParticleEmitter emitter = new FadeParticleEmitter(context, 5, new ScreenInfo(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888), false));
        // 100 percent of the 64 px bitmap gives a full size of 64.
        emitter.setSizeRange(100f, 100f);
        emitter.setShader(new ParticleShader(context));
        emitter.setViewSize(1080f, 1920f);
        emitter.setSizeScale(1f);
        float[] lifetime = {-0.1f, 0.05f, 0.178f, 0.5f, 1.01f};
        // 0.05 eases to 0.0975, a third of the way through a 0.3 fade-in; 0.178 eases to 0.3243,
        // which is fully faded in; 0.5 eases to 0.75, which is expected at 0.25 / 0.65; before 0
        // and past 1 the fade is 0.
        float[] fade = {0f, 0.0975f / 0.3f, 1f, 0.25f / 0.65f, 0f};
        // Size runs from 70 to 100 percent of 64 with the eased value, for example 64 * (0.7 + 0.3
        // * 0.75) = 59.2.
        float[] size = {0f, 64f * (0.7f + 0.3f * 0.0975f), 64f * (0.7f + 0.3f * 0.3243f), 64f * (0.7f + 0.3f * 0.75f), 0f};
        List<?> particles = Inspect.field(emitter, "particles");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 5; i++) {
            Particle p = (Particle) particles.get(i);
            // A 100 s lifetime makes millisecond rounding negligible.
            p.inverseDuration = 1f / 100000f;
            p.startTime = now - (long) (lifetime[i] * 100000f);
        }
        emitter.update();
        for (int i = 0; i < 5; i++) {
            Particle p = (Particle) particles.get(i);
            assertEquals("alpha " + i, fade[i] * p.baseAlpha, p.alpha, 0.005f);
            assertEquals("size " + i, size[i], p.size, 0.1f);
        }
        // The finished particle restarts from now.
        assertTrue(((Particle) particles.get(4)).startTime >= now);
    }
}
