/*
 * Runs the whole lock-screen plug-in through the example host on a 1080 x 1920 screen. It reads
 * renderer layers by reflection and counts log lines to see which animations finished. It covers
 * setup and the one-off view invalidation, a long drag that unlocks, a short drag that cancels and
 * fades, and the queued effect on the third frame of a touch.
 */
package com.obvalix.lightparticle;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.obvalix.common.particle.ParticleShader;
import com.obvalix.lightparticle.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** The plug-in from the host's calls to unlock and cancel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LightParticleLockscreenTest {
    /**
     * Tag of the log lines that report UNLOCK, CANCEL and FADEOUT.
     */
    static final String REPORTS = "quilt lockscreen LockScreenRenderer";

    private ExampleHost host;

    @Before
    public void start() {
        host = new ExampleHost(1080, 1920);
        host.createSurface();
    }

    private Object layer(String name) {
        return Inspect.field(host.renderer, name);
    }

    @Test
    public void startBuildsTheEffectAndInvalidatesTheViewAfterTheSecondFrame() {
        // A nonzero program id shows that the background shader was built when the surface was
        // created.
        ParticleShader shader = Inspect.field(host.renderer, "bgShader");
        assertNotEquals(0, shader.getProgram());
        assertNotNull(Inspect.field(layer("lightRenderer"), "texture"));
        List<?> stars = Inspect.field(layer("bokehEffect"), "particleSets");
        assertEquals(11, stars.size());

        shadowOf(host.view).clearWasInvalidated();
        host.frame();
        assertFalse(shadowOf(host.view).wasInvalidated());
        host.frame();
        assertTrue(shadowOf(host.view).wasInvalidated());
        shadowOf(host.view).clearWasInvalidated();
        host.frame();
        assertFalse(shadowOf(host.view).wasInvalidated());
    }

    @Test
    public void releasePastThePinchDistanceUnlocksAfter500msAndHidesEveryLayer() {
        // A 500 px upward drag passes the 432 px pinch distance, so release unlocks, and at 300 ms
        // the 500 ms run is still going.
        host.drag(540, 1500, 540, 1000);
        host.run(300);
        assertEquals(0, Inspect.logged(REPORTS, "onAnimFinished() : UNLOCK"));
        host.run(300);
        assertEquals(1, Inspect.logged(REPORTS, "onAnimFinished() : UNLOCK"));
        assertEquals(0, Inspect.logged(REPORTS, "onAnimFinished() : CANCEL"));
        for (String name : new String[] {"lightRenderer", "shortcutRenderer", "iconRenderer"}) {
            assertFalse(name, Inspect.<Boolean>field(layer(name), "visible"));
        }
        for (String name : new String[] {"particleEffect", "bokehEffect"}) {
            assertFalse(name, Inspect.<Boolean>field(layer(name), "enabled"));
        }
    }

    @Test
    public void releaseShortOfItCancelsAfter300msThenTheLightFadesOutAndTheParticlesClear() {
        // This drag covers about 72 px, short of 432, so release cancels, and the drag layer stays
        // invisible in the meantime.
        host.drag(540, 960, 600, 1000);
        assertEquals(View.INVISIBLE, host.dragLayer.getVisibility());
        host.run(200);
        assertEquals(0, Inspect.logged(REPORTS, "onAnimFinished() : CANCEL"));
        host.run(200);
        assertEquals(1, Inspect.logged(REPORTS, "onAnimFinished() : CANCEL"));
        // FADEOUT is reported together with CANCEL, and the drag layer is visible again while the
        // light fades.
        assertEquals(1, Inspect.logged(REPORTS, "onAnimFinished() : FADEOUT"));
        assertEquals(View.VISIBLE, host.dragLayer.getVisibility());
        assertFalse(Inspect.<Boolean>field(layer("bokehEffect"), "enabled"));
        assertFalse(Inspect.<Boolean>field(layer("particleEffect"), "enabled"));
        assertTrue(Inspect.<Boolean>field(layer("lightRenderer"), "visible"));
        // 850 ms after release the fade is over and the light is hidden.
        host.run(450);
        assertFalse(Inspect.<Boolean>field(layer("lightRenderer"), "visible"));
        assertEquals(0, Inspect.logged(REPORTS, "onAnimFinished() : UNLOCK"));
    }

    @Test
    public void theThirdFrameOfATouchRunsTheQueuedEffectWhichFreesTheLightsRadius() {
        Object light = layer("lightRenderer");
        // Touch down sets the radius to 108 px, which is 36 dp at 3 px per dp.
        host.touch(ACTION_DOWN, 540, 960);
        assertEquals(108f, Inspect.<Float>field(light, "radius"), 0.01f);
        host.frame();
        host.touch(ACTION_MOVE, 540, 1160);
        host.frame();
        assertEquals(View.VISIBLE, host.dragLayer.getVisibility());
        assertEquals(0f, Inspect.<Float>field(light, "radius"), 0f);
        // The third frame runs the queued effect, which hides the drag layer and frees the radius
        // to follow the next move.
        host.frame();
        assertEquals(View.INVISIBLE, host.dragLayer.getVisibility());
        host.touch(ACTION_MOVE, 540, 1160);
        host.frame();
        // A 200 px drag gives 108 + 0.75 * 200 = 258 px.
        assertEquals(108f + (432f - 108f) / 432f * 200f, Inspect.<Float>field(light, "radius"), 0.01f);
    }
}
