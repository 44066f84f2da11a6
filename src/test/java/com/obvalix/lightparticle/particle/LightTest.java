/*
 * Drives the light, shortcut and icon layers through the example host and reads their fields by
 * reflection. It checks touch places, radius, bandwidth and tint during a drag, and radius and
 * visibility through unlock and cancel. It also covers queued lock-screen and icon images, and
 * where a drag starts once an icon is set.
 */
package com.obvalix.lightparticle.particle;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.obvalix.lightparticle.Inspect;
import com.obvalix.lightparticle.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The light, the shortcut square and the icon, on a 1080 x 1920 screen (radius 108, pinch 432). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LightTest {
    private static final String TAG = "quilt LightParticleRenderer";
    private ExampleHost host;
    private Object light;

    @Before
    public void start() {
        host = new ExampleHost(1080, 1920);
        host.createSurface();
        host.frame();
        light = Inspect.field(host.renderer, "lightRenderer");
    }

    private float value(String name) {
        return Inspect.<Float>field(light, name);
    }

    private static boolean shown(Object layer) {
        return Inspect.<Boolean>field(layer, "visible");
    }

    private static float[] matrix(Object layer) {
        return Inspect.field(Inspect.field(layer, "matrix"), "values");
    }

    private float diagonal() {
        DisplayMetrics metrics = host.activity.getResources().getDisplayMetrics();
        return (float) Math.hypot(metrics.widthPixels, metrics.heightPixels);
    }

    @Test
    public void touchDownShowsARingAtTheTouchHeldAtZeroUntilTheEffectRanThenGrowingWithTheDrag() {
        assertFalse(shown(light));
        host.touch(ACTION_DOWN, 540, 1500);
        assertTrue(shown(light));
        // Places are relative to the screen centre with y pointing up, so (540, 1500) becomes (0,
        // 960 - 1500) = (0, -540).
        assertArrayEquals(new float[] {0f, -540f}, Inspect.field(light, "downPos"), 0f);
        assertEquals(108f, value("radius"), 0.01f);
        // The next frame holds the radius at 0 until the queued effect runs on the third frame.
        host.frame();
        assertEquals(0f, value("radius"), 0f);
        host.frame();
        host.frame();

        host.touch(ACTION_MOVE, 540, 1300);
        host.frame();
        // A 200 px drag gives 108 + 0.75 * 200 = 258.
        assertEquals(108f + (432f - 108f) / 432f * 200f, value("radius"), 0.01f);
        // Below the pinch distance, the bandwidth is 0.8 of the radius.
        assertEquals(0.8f * value("radius"), value("bandwidth"), 0.01f);
        // Red rises by half the drag as a share of the screen diagonal, which is about 1.045 here.
        float tint = 1f + 0.5f * 200f / diagonal();
        assertEquals(tint, Inspect.<Float>field(Inspect.field(light, "tint"), "r"), 1e-5f);

        host.touch(ACTION_MOVE, 540, 900);
        host.frame();
        // A 600 px drag, past 432, expects the radius to equal the drag, with the bandwidth held
        // at 0.8 * 432 = 345.6.
        assertEquals(600f, value("radius"), 0.01f);
        assertEquals(0.8f * 432f, value("bandwidth"), 0.01f);
        assertTrue(Inspect.<Float>field(Inspect.field(light, "tint"), "g") > tint);
        assertEquals(1f, Inspect.<Float>field(Inspect.field(light, "tint"), "b"), 0f);
    }

    @Test
    public void unlockExpandsTheLightToTheScreenDiagonalOver500ms() {
        host.drag(540, 1500, 540, 900);
        host.run(250);
        // Midway through the 500 ms unlock, the radius is between its 600 px release value and the
        // diagonal.
        assertTrue(value("radius") > 600f && value("radius") < diagonal());
        host.run(350);
        // At the end the radius equals the diagonal, about 2203 px, and the light is hidden.
        assertEquals(diagonal(), value("radius"), 0.01f);
        assertFalse(shown(light));
    }

    @Test
    public void cancelShrinksTheLightTo0Over300msThenFadesItOutOver350msAndHidesIt() {
        host.drag(540, 1500, 540, 1300);
        host.run(150);
        // A 200 px drag cancels, so halfway through the 300 ms shrink the radius is between 0 and
        // 258.
        assertTrue(value("radius") > 0f && value("radius") < 258f);
        host.run(200);
        assertEquals(0f, value("radius"), 0f);
        host.run(150);
        // At 500 ms the 350 ms fade is partway through and the light still shows; by 800 ms it is
        // hidden.
        assertTrue(value("alpha") > 0f && value("alpha") < 1f);
        assertTrue(shown(light));
        host.run(300);
        assertFalse(shown(light));
    }

    @Test
    public void aLockScreenImageBecomesTheLightsTextureOnTheNextFrameAndANullOneIsIgnored() {
        Object before = Inspect.field(light, "texture");
        Bitmap image = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The image is queued, so the texture stays as it was until the next frame.
        host.renderer.setLockScreenImage(image);
        assertSame(before, Inspect.field(light, "texture"));
        host.frame();
        Object texture = Inspect.field(light, "texture");
        assertSame(image, Inspect.field(texture, "bitmap"));
        host.touch(ACTION_DOWN, 540, 960);
        host.frame();
        assertNotEquals(0, (int) Inspect.<Integer>field(texture, "textureId"));

        // A null image is logged once and leaves the current texture in place.
        host.renderer.setLockScreenImage(null);
        host.frame();
        assertEquals(1, Inspect.logged(TAG, "setLockScreenImage() Bitmap is null"));
        assertSame(texture, Inspect.field(light, "texture"));
    }

    @Test
    public void theNextDragStartsAtTheIconWithTheShortcutSquareAndTheIconShownThere() {
        Object shortcut = Inspect.field(host.renderer, "shortcutRenderer");
        Object icon = Inspect.field(host.renderer, "iconRenderer");
        Bitmap iconBitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
        // The icon at (300, 1600) sits at (-240, -640) relative to the centre.
        host.view.setIcon(iconBitmap, 300, 1600);
        host.frame();
        assertSame(iconBitmap, Inspect.field(Inspect.field(icon, "texture"), "bitmap"));

        // Touch down now starts at the icon, not at (800, 400).
        host.touch(ACTION_DOWN, 800, 400);
        host.frame();
        assertArrayEquals(new float[] {-240f, -640f}, Inspect.field(light, "downPos"), 0f);
        assertTrue(shown(shortcut) && shown(icon));
        float[] square = matrix(shortcut);
        // Elements 12 to 14 hold the matrix's translation, and the square sits at z 1 over the
        // icon at z 0.
        assertArrayEquals(new float[] {-240f, -640f, 1f}, new float[] {square[12], square[13], square[14]}, 0f);
        // The square's x scale is 1 + 0.1 * 108 = 11.8.
        assertEquals(1f + 0.1f * 108f, square[0], 1e-4f);
        assertArrayEquals(new float[] {-240f, -640f, 0f}, new float[] {matrix(icon)[12], matrix(icon)[13], matrix(icon)[14]}, 0f);
        host.touch(ACTION_UP, 800, 400);

        // A null icon is logged, and the next touch starts where it lands, (800, 400) giving (260,
        // 560), with neither layer shown.
        host.view.setIcon(null, 300, 1600);
        assertEquals(1, Inspect.logged(TAG, "setIcon() Bitmap is null"));
        host.touch(ACTION_DOWN, 800, 400);
        assertArrayEquals(new float[] {260f, 560f}, Inspect.field(light, "downPos"), 0f);
        assertFalse(shown(shortcut) || shown(icon));
    }
}
