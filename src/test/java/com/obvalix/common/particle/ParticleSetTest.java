/*
 * Samples a FadeParticleEmitter's durations and sizes many times to check their half-open ranges,
 * and checks that a range whose start exceeds its end is ignored.
 */
package com.obvalix.common.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.obvalix.lightparticle.particle.FadeParticleEmitter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticleSetTest {
    /**
     * The 64 x 32 bitmap makes 64 the longer side, which the size percentages scale.
     */
    private final ParticleSet set = new FadeParticleEmitter(RuntimeEnvironment.getApplication(), 3,
            new ScreenInfo(Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888), false));

    @Test
    public void durationsLieInTheirRangeAndABackwardRangeKeepsThePreviousOne() {
        set.setDuration(200L, 500L);
        for (int i = 0; i < 200; i++) {
            long duration = set.nextDuration();
            assertTrue(String.valueOf(duration), duration >= 200L && duration < 500L);
        }
        // A fixed 300 ms range is set first, so every draw stays at 300 only if the backward call
        // changes nothing.
        set.setDuration(300L, 300L);
        set.setDuration(500L, 200L);
        for (int i = 0; i < 20; i++) {
            assertEquals(300L, set.nextDuration());
        }
    }

    @Test
    public void sizesArePercentagesOfTheBitmapsLongerSideAndABackwardRangeKeepsThePreviousOne() {
        // 50 to 100 percent of 64 gives 32 to 64.
        set.setSizeRange(50f, 100f);
        set.setSizeRange(100f, 50f);
        for (int i = 0; i < 200; i++) {
            float size = set.nextSize();
            assertTrue(String.valueOf(size), size >= 32f && size < 64f);
        }
    }
}
