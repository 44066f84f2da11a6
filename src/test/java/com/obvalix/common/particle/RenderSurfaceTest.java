/*
 * Sends one MotionEvent per action into a RenderSurface whose touch hooks record their arguments.
 * It checks which hook each action reaches and what onTouchEvent returns for an action that no
 * hook takes.
 */
package com.obvalix.common.particle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.view.MotionEvent;

import com.obvalix.lightparticle.particle.LightParticleRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenderSurfaceTest {

    @Test
    public void touchActionsBecomeDownMoveAndUpWithTheirPlaceAndPressure() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        // The renderer is not used further, and the overrides stand in for the touch hooks, so
        // only the dispatch is checked.
        RenderSurface surface = new RenderSurface(context, new LightParticleRenderer(context, 10f, 40f)) {
            @Override
            public boolean onTouchDown(float x, float y, float pressure) {
                calls.add("down " + x + " " + y + " " + pressure);
                return true;
            }

            @Override
            public boolean onTouchMove(float x, float y, float pressure) {
                calls.add("move " + x + " " + y + " " + pressure);
                return true;
            }

            @Override
            public void onTouchUp(float x, float y, float pressure) {
                calls.add("up " + x + " " + y + " " + pressure);
            }
        };
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL};
        for (int action : actions) {
            // Each event is at (10, 20) with pressure 0.5, the argument that follows the
            // coordinates.
            MotionEvent event = MotionEvent.obtain(0L, 0L, action, 10f, 20f, 0.5f, 1f, 0, 1f, 1f, 0, 0);
            surface.onTouchEvent(event);
        }
        // ACTION_OUTSIDE reaches no hook and is reported as not handled.
        assertFalse(surface.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_OUTSIDE, 10f, 20f, 0)));
        // CANCEL reaches onTouchUp, so it shows as a second up call with the same place and
        // pressure.
        assertEquals(Arrays.asList("down 10.0 20.0 0.5", "move 10.0 20.0 0.5", "up 10.0 20.0 0.5", "up 10.0 20.0 0.5"), calls);
    }
}
