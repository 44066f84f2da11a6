/*
 * Runs one scripted session and prints a trace: once the surface, lock screen image and icon are
 * set, every drag step is followed by a timed run of frames, and report() prints only the log
 * lines and drag layer changes that came after its previous call.
 */
package com.obvalix.lightparticle.example;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * The plug-in as a host runs it: start it with `mvn -q test -Dtest=HostExample`. It builds the
 * plug-in and its views, sets a lock screen image and an icon, sends a long drag and a short one,
 * and prints what the renderer reported and what the drag layer did.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HostExample {
    private ExampleHost host;
    /**
     * Index of the next unread log entry; ShadowLog keeps every entry, so this carries across
     * report() calls and each line is printed once.
     */
    private int logsSeen = 0;
    /**
     * Last visibility printed; it starts at VISIBLE, so only a hide or a later show is printed.
     */
    private int dragLayerVisibility = View.VISIBLE;

    @Test
    public void run() {
        // xxhdpi is 3 pixels per dp, so the 360 by 640 dp screen in the config is 1080 by 1920
        // pixels, the same size given here.
        host = new ExampleHost(1080, 1920);
        host.createSurface();
        host.renderer.setLockScreenImage(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        // A blank 96 pixel icon at (540, 1600), the point the long drag starts from.
        host.view.setIcon(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888), 540.0f, 1600.0f);
        // About 4 frames before the first touch.
        host.run(50L);
        System.out.println("Long drag up from the icon:");
        // Moves 1000 pixels straight up; the short drag below moves by (60, 40), about 72 pixels.
        drag(540.0f, 1600.0f, 540.0f, 600.0f);
        System.out.println("Short drag:");
        drag(540.0f, 960.0f, 600.0f, 1000.0f);
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        host.touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        report(100L);
        // The midpoint comes first, so the renderer sees two moves: for the long drag (540, 1100)
        // and then (540, 600).
        host.touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2.0f, (fromY + toY) / 2.0f);
        report(50L);
        host.touch(MotionEvent.ACTION_MOVE, toX, toY);
        report(50L);
        host.touch(MotionEvent.ACTION_UP, toX, toY);
        // A second of frames after release, so later log lines and visibility changes are caught.
        report(1000L);
    }

    /** Draws frames for a while, then prints the renderer's new lines and the drag layer's change. */
    private void report(long millis) {
        host.run(millis);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // Lines with other tags are skipped but still counted as seen.
            if (item.tag.startsWith("quilt lockscreen")) {
                System.out.println("  renderer: " + item.msg);
            }
        }
        // Read after host.run, whose frames idle the main looper, so any posted drag layer task
        // has already run.
        int visibility = host.dragLayer.getVisibility();
        if (visibility != dragLayerVisibility) {
            dragLayerVisibility = visibility;
            System.out.println("  drag layer: content " + (visibility == View.VISIBLE ? "shown again" : "hidden for the light"));
        }
    }
}
