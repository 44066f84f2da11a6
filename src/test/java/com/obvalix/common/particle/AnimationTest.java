/*
 * Drives Animation against the wall clock with a holder that records each update and each idle.
 * Every isRunning call steps the value through the interpolator between the ends of the range, and
 * completion reports onIdle once, with the exact end value.
 */
package com.obvalix.common.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.animation.AccelerateInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationTest {
    private final List<Float> values = new ArrayList<>();
    private int idles = 0;
    private final Animation animation = new Animation(new RendererHolder() {
        @Override
        public void onUpdate(RendererTarget target) {
            values.add(target.value);
        }

        @Override
        public void onIdle() {
            idles++;
        }
    });

    @Test
    public void stepsByWallClockThroughItsInterpolatorAndEndsOnceOnTheEndValue() throws InterruptedException {
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setDuration(0L, 1000L);
        long before = System.currentTimeMillis();
        animation.setProgressRange(2.0f, 4.0f);
        long after = System.currentTimeMillis();
        Thread.sleep(400L);
        long stepFrom = System.currentTimeMillis();
        assertTrue(animation.isRunning());
        long stepTo = System.currentTimeMillis();
        // The fraction at the step lies between two bounds: latest start to earliest step, and
        // earliest start to latest step, capped at 1.
        float least = (stepFrom - after) / 1000.0f;
        float most = Math.min(1.0f, (stepTo - before) / 1000.0f);
        float value = values.get(0);
        // The default AccelerateInterpolator maps t to t * t, so the value is 2 + 2 * t * t, about
        // 2.32 after 400 ms.
        assertTrue(value + " after " + least, value >= 2.0f + 2.0f * least * least - 1e-4f);
        assertTrue(value + " after " + most, value <= 2.0f + 2.0f * most * most + 1e-4f);
        assertEquals(0, idles);

        // By about 1100 ms the 1000 ms run is over, so the next check snaps to 4 and reports idle.
        Thread.sleep(700L);
        assertFalse(animation.isRunning());
        assertEquals(4.0f, values.get(values.size() - 1), 0.0f);
        assertEquals(1, idles);
        // A check after the end neither steps again nor repeats onIdle.
        assertFalse(animation.isRunning());
        assertEquals(1, idles);
        assertEquals(2, values.size());
    }

    @Test
    public void theDelayHoldsTheStartAndResetStopsWithoutOnIdle() {
        // A 5000 ms delay keeps the animation running with no update, and reset stops it with no
        // onIdle.
        animation.setDuration(5000L, 100L);
        animation.setProgressRange(0.0f, 1.0f);
        assertTrue(animation.isRunning());
        assertTrue(values.isEmpty());
        animation.reset();
        assertFalse(animation.isRunning());
        assertEquals(0, idles);
    }
}
