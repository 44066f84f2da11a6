/*
 * Follows the star group and the orbit group through a touch, a drag, an unlock and a cancel,
 * reading the first particle set of each by reflection. It measures each particle's quad centre
 * from the light's centre to check the spread at 3 px per dp.
 */
package com.obvalix.lightparticle.particle;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvalix.lightparticle.Inspect;
import com.obvalix.lightparticle.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/** Star and orbit particles follow the light (xxhdpi: 1 dp = 3 px). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ParticleEffectsTest {
    private ExampleHost host;
    private ParticleGroup stars;
    private ParticleGroup orbit;

    @Before
    public void start() {
        host = new ExampleHost(1080, 1920);
        host.createSurface();
        host.frame();
        stars = Inspect.field(host.renderer, "bokehEffect");
        orbit = Inspect.field(host.renderer, "particleEffect");
    }

    private static Object firstSet(ParticleGroup group) {
        return ((List<?>) Inspect.field(group, "particleSets")).get(0);
    }

    private static float value(Object target, String name) {
        return Inspect.<Float>field(target, name);
    }

    private static boolean drawing(ParticleGroup group) {
        return Inspect.<Boolean>field(group, "enabled");
    }

    /** The distance from (cx, cy) of the centre of each particle's quad. */
    private static float[] distances(Object emitter, float cx, float cy) {
        float[] positions = Inspect.field(emitter, "positions");
        float[] distances = new float[positions.length / 8];
        for (int i = 0; i < distances.length; i++) {
            // Corners run top-left, top-right, bottom-left, bottom-right at 8 floats per quad, so
            // x averages the first two corners and y averages the first and third.
            float x = (positions[8 * i] + positions[8 * i + 2]) / 2f;
            float y = (positions[8 * i + 1] + positions[8 * i + 5]) / 2f;
            distances[i] = (float) Math.hypot(x - cx, y - cy);
        }
        return distances;
    }

    @Test
    public void touchDownStartsBothGroupsAtTheTouchAtHalfSizeAndAlphaGrowingOverTheFade() {
        assertFalse(drawing(stars) || drawing(orbit));
        host.touch(ACTION_DOWN, 540, 1500);
        Object star = firstSet(stars);
        Object ring = firstSet(orbit);
        assertTrue(drawing(stars) && drawing(orbit));
        for (Object set : new Object[] {star, ring}) {
            assertEquals(0f, value(set, "centerX"), 0f);
            assertEquals(-540f, value(set, "centerY"), 0f);
            // Both groups start at alpha 0.6 and half size at the touch, and both reach 1 once the
            // fade ends.
            assertEquals(0.6f, value(set, "alpha"), 0f);
        }
        // The stars' orbit and the ring both start at the light's 108 px radius.
        assertEquals(108f, value(star, "orbitRadius"), 0.01f);
        assertEquals(108f, value(ring, "ringRadius"), 0.01f);
        assertEquals(0.5f, value(star, "sizeScale"), 0f);
        assertEquals(0.5f, value(ring, "sizeScale"), 0f);

        host.frame();
        // until the drag layer's effect has run the ring is held at 0: stars sit within their
        // spread (-1..2 x 4.375 dp) plus their wobble (2 x 1.25 dp) of the touch
        for (float distance : distances(star, 0f, -540f)) {
            // At 3 px per dp the bound is 3 * (8.75 + 2.5) = 33.75 px.
            assertTrue(String.valueOf(distance), distance <= 3f * (2f * 4.375f + 2f * 1.25f));
        }

        // By 350 ms the fade has ended.
        host.run(350);
        for (Object set : new Object[] {star, ring}) {
            assertEquals(1f, value(set, "alpha"), 0f);
        }
        assertEquals(1f, value(star, "sizeScale"), 0f);
        assertEquals(1f, value(ring, "sizeScale"), 0f);
    }

    @Test
    public void whileDraggingTheRingFollowsTheLightAndTheOrbitIsPushedOutByTheDistance() {
        host.touch(ACTION_DOWN, 540, 960);
        // Three frames let the queued effect run, so the radius follows the move.
        host.frame();
        host.frame();
        host.frame();
        host.touch(ACTION_MOVE, 540, 1160);
        host.frame();
        float radius = value(Inspect.field(host.renderer, "lightRenderer"), "radius");
        // 258 = 108 + 0.75 * 200, and the stars' orbit takes the same value.
        assertEquals(258f, radius, 0.01f);
        assertEquals(radius, value(firstSet(stars), "orbitRadius"), 0f);
        Object ring = firstSet(orbit);
        // radius + half the drag + the particle's offset (1.5..3 x 9.6 dp), give or take its
        // wobble (2 x 6.25 dp)
        for (float distance : distances(ring, 0f, 0f)) {
            // Measured from the screen centre, where the touch landed, the bounds are 363.7 and
            // 481.9 px.
            assertTrue(String.valueOf(distance), distance >= 258f + 100f + 3f * (1.5f * 9.6f - 2f * 6.25f) - 0.01f);
            assertTrue(String.valueOf(distance), distance <= 258f + 100f + 3f * (3f * 9.6f + 2f * 6.25f) + 0.01f);
        }
    }

    @Test
    public void unlockShrinksBothGroupsToNothingOver500ms() {
        // A 700 px drag unlocks: star size is partway down at 250 ms, and by 600 ms both groups
        // reach 0 and stop drawing.
        host.drag(540, 1500, 540, 800);
        host.run(250);
        float midway = value(firstSet(stars), "sizeScale");
        assertTrue(String.valueOf(midway), midway > 0f && midway < 1f);
        host.run(350);
        assertEquals(0f, value(firstSet(stars), "sizeScale"), 0f);
        assertEquals(0f, value(firstSet(orbit), "sizeScale"), 0f);
        assertFalse(drawing(stars) || drawing(orbit));
    }

    @Test
    public void cancelFadesTheStarsBrightensTheOrbitAndThenNeitherDraws() {
        host.touch(ACTION_DOWN, 540, 960);
        host.run(350);
        // A move of about 28 px, short of the pinch distance, cancels on release.
        host.touch(ACTION_UP, 560, 980);
        host.run(400);
        assertEquals(0f, value(firstSet(stars), "alpha"), 0f);
        // The stars fade to 0 while the orbit brightens to 1.3, and neither group draws
        // afterwards.
        assertEquals(1.3f, value(firstSet(orbit), "alpha"), 1e-6f);
        assertFalse(drawing(stars) || drawing(orbit));
        // Once drawing is off, positions stay unchanged over a further 50 ms.
        float[] before = ((float[]) Inspect.field(firstSet(orbit), "positions")).clone();
        host.run(50);
        assertArrayEquals(before, Inspect.field(firstSet(orbit), "positions"), 0f);
    }
}
