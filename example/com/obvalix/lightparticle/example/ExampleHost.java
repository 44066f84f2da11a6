/*
 * Drives the plug-in from a test: the constructor wires the host view, drag layer, container and
 * bridge in the host's order, createSurface must come before any frame, and touches, frames and
 * timed runs follow. Touches reach the view on the test thread and are then awaited on the GL
 * thread through syncGl. Frames call the renderer directly and then drain the main looper, so
 * anything the renderer posted to the UI thread, such as the drag layer's tasks, has taken effect
 * when frame() returns.
 */
package com.obvalix.lightparticle.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obvalix.common.lockscreen.BaseEffectContainer;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.lightparticle.LightParticleLockscreen;
import com.obvalix.lightparticle.particle.LightParticleRenderer;
import com.obvalix.lightparticle.particle.LightParticleView;

import org.robolectric.Robolectric;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Plays the lock screen host under Robolectric: it loads the plug-in, asks for its effect container
 * and bridge as the host does, and shows the plug-in's view beside its drag layer. It also plays
 * the GL thread's part, which has no surface here: surface created and changed, frames.
 */
public class ExampleHost {
    public final Activity activity;
    public final FrameLayout hostView;
    public final LockDragLayerEffect dragLayer;
    public final LightParticleLockscreen lockscreen;
    public final LightParticleRenderer renderer;
    public final LightParticleView view;
    /**
     * Screen size in pixels, handed to the container and later to onSurfaceChanged.
     */
    private final int width;
    private final int height;

    public ExampleHost(int width, int height) {
        this.width = width;
        this.height = height;
        // setup() takes the activity through create, start and resume, so views made from it have
        // a live context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        hostView = new FrameLayout(activity);
        dragLayer = new LockDragLayerEffect(activity);
        // Added first, so the drag layer is child 0 of hostView, and the container adds the
        // plug-in's view after it.
        hostView.addView(dragLayer);
        lockscreen = new LightParticleLockscreen(activity, activity);
        BaseEffectContainer container = lockscreen.getEffectContainer(activity, hostView, width, height, dragLayer);
        // The cast assumes the container holds a LightParticleRenderer, as EffectContainer's does
        // once its constructor has run.
        renderer = (LightParticleRenderer) container.getRenderer();
        // The returned bridge is not kept; the call comes after the container and takes its
        // renderer, as the host's does.
        lockscreen.getEffectBridge(dragLayer, renderer);
        // Index 1 is the view that EffectContainer appended after the drag layer.
        view = (LightParticleView) hostView.getChildAt(1);
        activity.setContentView(hostView);
    }

    public void createSurface() {
        // There is no GL surface, so the GL10 and EGL config arguments are null and the callbacks
        // run on the test thread.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    /** Draws a frame, then runs what the UI thread was handed. */
    public void frame() {
        renderer.onDrawFrame(null);
        idleUi();
    }

    /** Sends a touch event to the plug-in's view and waits until the GL thread has taken it. */
    public void touch(int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled once dispatch
        // returns, so nothing may keep it.
        MotionEvent event = MotionEvent.obtain(0L, 0L, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // Touch handling may queue work for the GL thread; waiting here lets the next frame see
        // it.
        syncGl();
    }

    /**
     * Touches down, draws frames for 100 ms, and at least the 3 after which the drag layer's effect
     * runs on a slow machine too, then drags and lets go.
     */
    public void drag(float fromX, float fromY, float toX, float toY) {
        touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        // At 16 ms a frame, 100 ms gives about 7 frames; a minimum of 3 keeps the count up when
        // sleeps run long.
        run(100L, 3);
        touch(MotionEvent.ACTION_MOVE, toX, toY);
        touch(MotionEvent.ACTION_UP, toX, toY);
    }

    /** Waits until the GL thread has run every event queued so far. */
    public void syncGl() {
        CountDownLatch latch = new CountDownLatch(1);
        // GLSurfaceView runs queued events in order, so when this one counts down, every earlier
        // one has run.
        view.queueEvent(latch::countDown);
        try {
            // Fails after 5 s rather than hanging the test when no GL thread runs events.
            if (!latch.await(5, TimeUnit.SECONDS)) {
                throw new IllegalStateException("the GL thread ran no event");
            }
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void idleUi() {
        // Runs every message now due on the main looper, including runnables the renderer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws frames, about 60 a second, for the given time. */
    public void run(long millis) {
        run(millis, 1);
    }

    /** Draws frames, about 60 a second, for the given time and at least the given count. */
    public void run(long millis, int minFrames) {
        // Worked example: run(100, 3) with 16 ms sleeps draws about 7 frames, and run(0, 3) still
        // draws exactly 3, because the loop is do-while and goes on while either condition holds.
        long end = System.currentTimeMillis() + millis;
        int frames = 0;
        do {
            frame();
            frames++;
            try {
                Thread.sleep(16L);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (frames < minFrames || System.currentTimeMillis() < end);
    }
}
