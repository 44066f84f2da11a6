/*
 * Checks, through the example host and the view's Robolectric shadow, that each new surface
 * invalidates the view once, on its second frame, and that a request left by an earlier surface
 * never lands.
 */
package com.obvalix.common.lockscreen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obvalix.lightparticle.example.ExampleHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class LockScreenRendererTest {

    @Test
    public void eachSurfaceInvalidatesTheViewOnceAfterItsSecondFrameAndDropsAStaleRequest() {
        ExampleHost host = new ExampleHost(320, 470);
        ShadowView view = shadowOf(host.view);
        host.createSurface();
        host.renderer.onDrawFrame(null);
        host.renderer.onDrawFrame(null);
        view.clearWasInvalidated();
        // A new surface restarts the frame count, so running the UI queue at this point must not
        // invalidate the view.
        host.createSurface();
        host.idleUi();
        assertFalse(view.wasInvalidated());

        host.frame();
        assertFalse(view.wasInvalidated());
        host.frame();
        assertTrue(view.wasInvalidated());
        view.clearWasInvalidated();
        // Later frames add no further invalidation.
        host.frame();
        host.frame();
        assertFalse(view.wasInvalidated());
    }
}
