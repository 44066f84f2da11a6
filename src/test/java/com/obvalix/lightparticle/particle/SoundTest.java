/*
 * Checks under Robolectric that the particle renderer's sound player follows the host's sound
 * settings and releases its SoundPool on detach. start builds a 1080x1920 ExampleHost, creates its
 * surface and reaches the pool through Inspect.field, first the renderer's soundPlayer field and
 * then that object's soundPool field. Each test drives touches or drags on the host and reads what
 * was played from the pool's Robolectric shadow. Settings are written with commit, so they are
 * stored before the next gesture runs.
 */
package com.obvalix.lightparticle.particle;

import static android.view.MotionEvent.ACTION_DOWN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;

import com.obvalix.lightparticle.Inspect;
import com.obvalix.lightparticle.R;
import com.obvalix.lightparticle.example.ExampleHost;
import com.xlocker.core.sdk.GlobalSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.IOException;
import java.io.InputStream;

/** The sounds follow the host's settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SoundTest {
    private ExampleHost host;
    private SoundPool soundPool;

    @Before
    public void start() {
        host = new ExampleHost(1080, 1920);
        host.createSurface();
        // The pool is kept here because pool() reads it afresh and returns null once it has been
        // released, while the shadow tests still need the original object.
        soundPool = pool();
    }

    private SoundPool pool() {
        return Inspect.field(Inspect.field(host.renderer, "soundPlayer"), "soundPool");
    }

    private SharedPreferences.Editor settings() {
        // This is the same preferences file that GlobalSettings reads, so edits here are what the
        // renderer sees; the caller must commit.
        return host.activity.getApplicationContext().getSharedPreferences(GlobalSettings.PREFERENCES, Context.MODE_PRIVATE).edit();
    }

    @Test
    public void touchDownPlaysAtTheHostsVolumeAndUnlockPlaysOnlyWithTheUnlockSoundOn() {
        ShadowSoundPool played = shadowOf(soundPool);
        // Volume 0.4 with the unlock sound off: a drag from y=1500 up to y=800 should give one
        // touch-down and no unlock sound.
        settings().putFloat(GlobalSettings.KEY_SOUND_VOLUME, 0.4f).putBoolean(GlobalSettings.KEY_UNLOCK_SOUND_ENABLED, false).commit();
        host.drag(540, 1500, 540, 800);
        assertEquals(1, played.getResourcePlaybacks(R.raw.light_touchdown).size());
        // A tolerance of zero means the stored volume must reach SoundPool unchanged.
        assertEquals(0.4f, played.getResourcePlaybacks(R.raw.light_touchdown).get(0).leftVolume, 0f);
        assertFalse(played.wasResourcePlayed(R.raw.light_unlock));

        // Only the unlock flag changes here; the 0.4 volume stays stored.
        settings().putBoolean(GlobalSettings.KEY_UNLOCK_SOUND_ENABLED, true).commit();
        host.drag(540, 1500, 540, 800);
        assertTrue(played.wasResourcePlayed(R.raw.light_unlock));
    }

    @Test
    public void withSoundOffNothingPlaysOnceTheSurfaceSizeIsSet() {
        ShadowSoundPool played = shadowOf(soundPool);
        settings().putBoolean(GlobalSettings.KEY_SOUND_ENABLED, false).commit();
        host.touch(ACTION_DOWN, 540, 1500);
        // With sound off, touch-down still plays until onSurfaceChanged has run.
        assertTrue(played.wasResourcePlayed(R.raw.light_touchdown));
        host.renderer.onSurfaceChanged(null, 1080, 1920);
        // Clearing drops the touch-down recorded above, so the asserts below see only the drag.
        played.clearPlayed();
        host.drag(540, 1500, 540, 800);
        assertFalse(played.wasResourcePlayed(R.raw.light_touchdown));
        assertFalse(played.wasResourcePlayed(R.raw.light_unlock));
    }

    @Test
    public void theLockSoundIsAWaveFile() throws IOException {
        try (InputStream in = host.activity.getResources().openRawResource(host.lockscreen.getLockSoundResourceId())) {
            // A RIFF/WAVE file starts with "RIFF", then a four-byte size, then "WAVE", which makes
            // 12 bytes.
            byte[] header = new byte[12];
            assertEquals(12, in.read(header));
            assertEquals("RIFF", new String(header, 0, 4, "US-ASCII"));
            assertEquals("WAVE", new String(header, 8, 4, "US-ASCII"));
        }
    }

    @Test
    public void detachingReleasesThePoolAtOnceOnceTheUnlockSoundHasLoaded() {
        // Once the unlock sound is marked as loaded, removing the view must release the pool
        // straight away.
        shadowOf(soundPool).notifyResourceLoaded(R.raw.light_unlock, true);
        host.hostView.removeView(host.view);
        assertNull(pool());
    }

    @Test
    public void detachingEarlierReleasesThePoolWhenTheUnlockSoundLoadsAndNotForOtherSounds() {
        host.hostView.removeView(host.view);
        assertNotNull(pool());
        // Only the unlock sound finishing its load releases the pool; the touch-down sound does
        // not.
        shadowOf(soundPool).notifyResourceLoaded(R.raw.light_touchdown, true);
        assertNotNull(pool());
        shadowOf(soundPool).notifyResourceLoaded(R.raw.light_unlock, true);
        assertNull(pool());
    }
}
