/*
 * Draws an OpenGL ES 2.0 unlock effect: a ripple plane carrying the lock image, two particle sets,
 * a shortcut quad and an icon quad. Touch callbacks post startDrag, moveDrag and endDrag to the GL
 * thread, and these push radius, tint, distance, alpha and progress into the layers. On release, a
 * drag longer than mMaxUpRange starts the unlock animation and a shorter one starts the cancel
 * animation. Each animation tweens from the mPrev* values snapshotted when it starts. Each
 * drawScene first applies any pending bitmap or icon and the fade-out state, then draws every
 * layer, and keeps requesting frames while a finger is down or an animation runs. initSurface
 * builds the shaders and mScreenDiagonal that later tint and unlock math depend on.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLES20;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.obvalix.common.sound.LockAnimations;
import com.obvalix.common.lockscreen.LockScreenRenderer;
import com.obvalix.common.particle.Animation;
import com.obvalix.common.particle.IconRenderer;
import com.obvalix.common.particle.ParticleShader;
import com.obvalix.common.particle.RendererHolder;
import com.obvalix.common.particle.RendererTarget;
import com.obvalix.common.particle.Textures;
import com.obvalix.common.particle.Units;
import com.obvalix.common.widget.LockDragLayerEffect;
import com.obvalix.lightparticle.R;
import com.xlocker.core.sdk.LogUtil;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;

public class LightParticleRenderer extends LockScreenRenderer {
    private static final String TAG = "quilt lockscreen LightParticleRenderer";

    /**
     * Progress fed to both particle sets. A touch sets it to 0.5, the fade tweens it up to 1, and
     * unlock or cancel tweens it down to 0.
     */
    private float mLightProgress = 0.0F;
    private float mPrevLightProgress = 0.0F;

    /**
     * Holds all three animations. startDrag resets each of them, and drawScene counts the running
     * ones to decide whether to request another frame.
     */
    ArrayList<Animation> animations = new ArrayList<Animation>();

    private RippleEffect lightRenderer = null;
    private BackgroundParticles particleEffect = null;
    // screen diagonal, the full range of the unlock animation
    private float mScreenDiagonal = 0.0F;

    private Bitmap lockBitmap = null;

    private StarParticles bokehEffect = null;

    /**
     * The mPrev* fields are start values snapshotted by the start*Animation methods; the tweens
     * interpolate from them to fixed targets.
     */
    private float mPrevTint = 0.0F;
    private float mTint = 0.0F;

    private float mAlpha = 0.0F;
    private float mPrevAlpha = 0.0F;

    private float mDist = 0.0F;
    private float mPrevDist = 0.0F;

    /**
     * Anchor of the current drag, which is the touch point or the icon position when bUseIcon is
     * set. Every later distance is measured from here.
     */
    private float downXAbs = 0.0F;
    private float downYAbs = 0.0F;
    /**
     * Current light radius shared by all three layers through applyRadius. It also drives the
     * shortcut quad's scale.
     */
    private float dragRadius = 0.0F;
    private float mPrevLightRadius = 0.0F;
    /**
     * True from touch down to touch up on the calling thread. While it is set, drawScene keeps
     * requesting frames.
     */
    private boolean bMove = false;
    private float mIconX = 0.0F;
    private float mIconY = 0.0F;
    /**
     * Wall-clock time at which STATE_GONE began; updateFrame measures the 350 ms ripple fade from
     * it.
     */
    private long mStartTime;

    /**
     * Set by setIcon and cleared by endDrag and onInit. It makes the next startDrag anchor on the
     * icon instead of the touch point.
     */
    private boolean bUseIcon = false;

    /**
     * Set when a new lock image arrives and cleared once updateBackground has uploaded it inside
     * drawScene.
     */
    private boolean mSetBackgroundTransferred = false;

    /**
     * Release distance beyond which the drag unlocks. It is also where moveDrag switches from
     * scaled growth to radius equals distance.
     */
    private float mMaxUpRange = 0.0F;
    private float mInitLightRadius = 0.0F;

    /**
     * Makes drawScene request one extra frame after a drag starts, even when nothing else asks for
     * one.
     */
    private boolean bFirst = true;
    private int state;
    private static final int STATE_GONE = 1;
    private static final int STATE_NORMAL = 0;
    private SoundEffectPlayer soundPlayer = null;

    private ParticleShader bgShader = null;
    private ParticleShader quadBgShader = null;
    private ParticleShader quadBokehShader = null;
    private ParticleShader overlayShader = null;
    private ParticleShader transparentShader = null;

    private EffectCallback listener;
    private QuadRenderer shortcutRenderer = null;

    private Animation cancelAnimation = null;
    private RendererHolder cancelListener = null;
    private Animation fadeAnimation = null;
    private RendererHolder fadeListener = null;
    private Animation unlockAnimation = null;
    private RendererHolder unlockListener = null;
    /**
     * Cleared on the third frame of a drag and set again only when the effect queued through the
     * listener finishes. Until then, drawScene forces every radius to 0.
     */
    private boolean bUnlocking = false;
    /**
     * True for the first three drawn frames after startDrag. The cancel animation's onIdle skips
     * its fade-out effect while it is set.
     */
    private boolean bMotion = false;

    private int mFrameCount = 0;
    /**
     * Marks mIconBitmap as pending so that updateIcon hands it to the icon renderer on the GL
     * thread.
     */
    private boolean bNewIcon = false;
    private Bitmap mIconBitmap = null;
    private IconRenderer iconRenderer = null;

    /**
     * radius becomes the initial light radius and pinch the unlock threshold; both are stored here
     * and in ParticleConfig. initAnimations runs here, so the animations exist before any touch
     * arrives.
     */
    public LightParticleRenderer(Context context, float radius, float pinch) {
        super(context);

        this.context = context;
        mInitLightRadius = radius;
        mMaxUpRange = pinch;

        ParticleConfig.setInitLightRadius(radius);
        ParticleConfig.setMaxUpRange(pinch);

        this.lightRenderer = new RippleEffect(context, true, false, Textures.TextureMode.TRANPARENT);
        this.particleEffect = new BackgroundParticles(context);
        this.bokehEffect = new StarParticles(context);
        this.shortcutRenderer = new QuadRenderer(context, true, false, Textures.TextureMode.TRANPARENT);
        this.iconRenderer = new IconRenderer(context, true, false, Textures.TextureMode.TRANPARENT);
        this.soundPlayer = new SoundEffectPlayer(context);

        initAnimations();

        Log.d(TAG, "LightParticleRenderer created");
    }

    /**
     * queueEffect is used by checkUnlockFrame and runEffect by the cancel animation's onIdle, and
     * each is passed an OnFinishListener that changes renderer state. The listener field is used
     * without a null check, so setEffectCallback must be called before either path runs.
     */
    public interface EffectCallback {
        void queueEffect(LockDragLayerEffect.OnFinishListener effect);
        void runEffect(LockDragLayerEffect.OnFinishListener effect);
    }

    /**
     * Reaches only the two particle sets; the ripple plane takes no progress.
     */
    private void applyProgress(float progress) {
        this.particleEffect.setProgress(progress);
        this.bokehEffect.setProgress(progress);
    }

    /**
     * Runs on the GL thread. Resetting every animation stops a running cancel or unlock from
     * overwriting the fresh start values: radius at its initial value, progress 0.5, alpha 0.6 and
     * tint 1.
     */
    private void startDrag(float x, float y) {
        bMotion = true;
        this.shortcutRenderer.hide();
        this.iconRenderer.hide();
        this.soundPlayer.playSound(0);

        // Leaving STATE_GONE stops updateFrame from fading the ripple out while a new drag begins.
        setState(STATE_NORMAL);
        int size = this.animations.size();
        for (int i = 0; i < size; i++) {
            Animation animation = this.animations.get(i);
            if (animation != null) {
                animation.reset();
            }
        }

        this.dragRadius = this.mInitLightRadius;
        mDist = 0.0F;

        this.mLightProgress = 0.5F;

        this.mAlpha = 0.6F;
        this.mTint = 1.0F;

        if (!bUseIcon) {
            this.downXAbs = x;
            this.downYAbs = y;
        } else {
            this.downXAbs = this.mIconX;
            this.downYAbs = this.mIconY;
            // With dragRadius still at the initial radius, a radius of 100 gives a shortcut scale
            // of 1 + 100 × 0.1 = 11.
            applyIdleScale(0.1F);

            this.shortcutRenderer.show();
            this.iconRenderer.show();
        }

        applyProgress(this.mLightProgress);
        applyRadius(this.dragRadius);
        applyOffset(this.downXAbs, this.downYAbs);
        applyAlpha(this.mAlpha);
        this.particleEffect.onUpdate(this.mDist);

        this.lightRenderer.setTint(this.mTint, this.mTint, 1.0f);
        this.lightRenderer.setAlpha(1.0F);

        // onFrameStart shows the ripple and starts both particle sets. The fade that follows
        // raises alpha from 0.6 and progress from 0.5 to 1.
        bFirst = true;
        onFrameStart();
        onPause();

        startFadeAnimation();

    }

    private void setState(int state) {
        this.state = state;
    }

    private void applyAlpha(float alpha) {
        this.particleEffect.setAlpha(alpha);
        this.bokehEffect.setAlpha(alpha);
    }

    /**
     * Below mMaxUpRange the radius grows linearly, from the initial radius at distance 0 to
     * mMaxUpRange at the threshold. For example, with an initial radius of 100 and a threshold of
     * 400, distance 200 gives 100 + (300 / 400) × 200 = 250. Beyond the threshold the radius
     * equals the distance, so the curve has no jump.
     */
    private void moveDrag(float x, float y) {
        float distance = (float) Math.hypot(x - this.downXAbs, y - this.downYAbs);
        if (distance < mMaxUpRange) {
            this.dragRadius = (this.mInitLightRadius + ((mMaxUpRange - this.mInitLightRadius) / mMaxUpRange) * distance);
        } else {
            this.dragRadius = distance;
        }

        applyRadius(this.dragRadius);
        applyIdleScale(0.1F);
        this.particleEffect.onUpdate(distance);

        // Tint rises from 1 at the anchor to 1.5 when the distance equals the screen diagonal,
        // which is the same value the unlock animation tweens to.
        this.mTint = (1.0F + 0.5F * (distance / this.mScreenDiagonal));
        this.lightRenderer.setTint(this.mTint, this.mTint, 1.0f);

        this.mDist = distance;
    }

    /**
     * The ripple plane covers the whole surface, while the shortcut and icon are 64 × 64 quads
     * positioned later by setTranslation.
     */
    private void initSizes(int width, int height) {
        this.lightRenderer.setShape(Textures.Shape.PLANE, 0.0F, 0.0F, width, height, -1);
        this.particleEffect.setSize(width, height);
        this.bokehEffect.setSize(width, height);
        this.shortcutRenderer.setShape(Textures.Shape.PLANE, 0.0F, 0.0F, 64.0F, 64.0F, -1);
        this.shortcutRenderer.setDepthMode(Textures.DepthMode.LOW_LEVEL_DEPTH);
        this.iconRenderer.setShape(Textures.Shape.PLANE, 0.0F, 0.0F, 64.0F, 64.0F, -1);
    }

    private void applyRadius(float radius) {
        this.particleEffect.setRadius(radius);
        this.bokehEffect.setRadius(radius);
        this.lightRenderer.setRadius(radius);
    }

    private void applyOffset(float x, float y) {
        this.particleEffect.setDownPos(x, y);
        this.bokehEffect.setDownPos(x, y);
        this.lightRenderer.setDownPos(x, y);
    }

    /**
     * Gives all five drawables an orthographic projection sized to the surface.
     */
    private void setProjection(int width, int height) {
        this.lightRenderer.setTexture(Textures.Texture.ORTHO, width, height);
        this.particleEffect.setTexture(Textures.Texture.ORTHO, width, height);
        this.bokehEffect.setTexture(Textures.Texture.ORTHO, width, height);
        this.shortcutRenderer.setTexture(Textures.Texture.ORTHO, width, height);
        this.iconRenderer.setTexture(Textures.Texture.ORTHO, width, height);
    }

    /**
     * The factor is 1 + dragRadius × scale and is applied only to the shortcut quad. For example,
     * a radius of 250 at 0.1 gives 26.
     */
    private void applyIdleScale(float scale) {
        scale = 1.0F + (this.dragRadius * scale);
        this.shortcutRenderer.setScale(scale, scale, 1.0F);
    }

    /**
     * Resetting the fade keeps it from raising alpha and progress under the cancel or unlock
     * tween. The distance is measured from the same anchor as moveDrag. Only a distance strictly
     * greater than mMaxUpRange unlocks; an equal distance cancels.
     */
    private void endDrag(float x, float y) {
        this.fadeAnimation.reset();
        this.bUseIcon = false;
        float distance = (float) Math.hypot(x - this.downXAbs, y - this.downYAbs);
        if (this.mInitLightRadius > distance) {
            this.dragRadius = this.mInitLightRadius;
        }

        if (distance > this.mMaxUpRange) {
            // Unlock
            Log.d(TAG, "up() : UNLOCK, drag distance = "+distance);
            startUnlock();
        } else {
            // Cancel
            Log.d(TAG, "up() : CANCEL, drag distance = "+distance);
            cancelDrag();
        }
    }

    private void tweenProgress(float startProgress, float endProgress, float rawProgress) {
        this.mLightProgress = lerp(startProgress, endProgress, rawProgress);
        applyProgress(this.mLightProgress);
    }

    private void tweenTint(float start, float end, float interpolatedProgress) {
        this.mTint = lerp(start, end, interpolatedProgress);
        this.lightRenderer.setTint(this.mTint, this.mTint, 1.0f);
    }

    private void tweenDistance(float start, float end, float interpolatedProgress) {
        this.mDist = lerp(start, end, interpolatedProgress);
        this.particleEffect.onUpdate(this.mDist);
    }

    private void tweenRadius(float start, float end, float interpolatedProgress) {
        this.dragRadius = lerp(start, end, interpolatedProgress);
        applyRadius(this.dragRadius);
    }

    /**
     * Linear interpolation. For example, start 0.6, end 1 and t 0.5 give 0.8, and t outside 0..1
     * extrapolates.
     */
    private float lerp(float start, float end, float interpolatedProgress) {
        return (end - start) * interpolatedProgress + start;
    }

    private void cancelDrag() {
        startCancelAnimation();
    }

    /**
     * Called at the top of every drawScene. On the third frame after a drag starts, it clears
     * bUnlocking, queues an effect whose finish sets bUnlocking again, and clears bMotion so the
     * count does not repeat.
     */
    private void checkUnlockFrame() {
        if (this.bMotion) {
            mFrameCount++;
            if (this.mFrameCount >= 3) {
                bUnlocking = false;

                listener.queueEffect(new LockDragLayerEffect.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        bUnlocking = true;
                    }
                });
                this.mFrameCount = 0;
                this.bMotion = false;
            }
        }
    }

    /**
     * Runs inside drawScene, so the texture upload happens where the GL calls are made. The flag
     * is cleared first, so each new image is uploaded once.
     */
    private void updateBackground() {
        if (this.mSetBackgroundTransferred) {
            this.mSetBackgroundTransferred = false;
            this.lightRenderer.updateTexture(this.lockBitmap, false, false);
        }
    }

    /**
     * Hands a pending icon to the icon renderer during drawScene, once per setIcon.
     */
    private void updateIcon() {
        if (this.bNewIcon) {
            this.bNewIcon = false;
            this.iconRenderer.setIconBitmap(this.mIconBitmap);
        }
    }

    /**
     * Builds the fade, unlock and cancel animations. Each RendererHolder tweens state in onUpdate
     * from target.value and does its end work in onIdle. Only the fade has an
     * AccelerateInterpolator.
     */
    private void initAnimations() {
        this.fadeListener = new RendererHolder() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onUpdate(RendererTarget target) {
                float rawProgress = target.value;
                // The fade raises progress and alpha from their snapshots to 1 and has no end
                // work.
                tweenProgress(mPrevLightProgress, 1.0F, rawProgress);
                mAlpha = lerp(mPrevAlpha, 1.0F, rawProgress);
                applyAlpha(mAlpha);
            }
        };
        this.fadeAnimation = new Animation(this.fadeListener);
        this.fadeAnimation.setInterpolator(new AccelerateInterpolator());
        animations.add(this.fadeAnimation);

        this.unlockListener = new RendererHolder() {
            @Override
            public void onIdle() {
                // After an unlock, everything is hidden and the particle sets are reset.
                LightParticleRenderer.this.onRelease();
                logAnimationFinished(LockAnimations.AnimResult.UNLOCK);
            }

            @Override
            public void onUpdate(RendererTarget target) {
                float rawProgress = target.value;
                // The unlock grows the radius and particle distance to the screen diagonal, drops
                // progress to 0, pushes tint to 1.5, and scales the shortcut by 0.25 per radius
                // unit.
                tweenRadius(mPrevLightRadius, mScreenDiagonal, rawProgress);
                tweenProgress(mPrevLightProgress, 0.0F, rawProgress);
                tweenTint(mPrevTint, 1.5F, rawProgress);
                tweenDistance(mPrevDist, mScreenDiagonal, rawProgress);
                applyIdleScale(0.25F);
            }
        };
        this.unlockAnimation = new Animation(this.unlockListener);
        this.animations.add(this.unlockAnimation);

        this.cancelListener = new RendererHolder() {
            @Override
            public void onIdle() {
                logAnimationFinished(LockAnimations.AnimResult.CANCEL);
                logAnimationFinished(LockAnimations.AnimResult.FADEOUT);

                // bMotion is false unless a drag began within the last three frames. The check is
                // repeated in onFinish because a new drag may start while the effect runs.
                if (!bMotion) {
                    listener.runEffect(new LockDragLayerEffect.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            if (!bMotion) {
                                LogUtil.i("VectorRenderer", "onFinishDrawing, hideAll");
                                // Clears the particles and enters STATE_GONE with a fresh start
                                // time, then requests a frame so updateFrame begins the 350 ms
                                // ripple fade.
                                clearParticles();
                                setState(STATE_GONE);
                                mStartTime = System.currentTimeMillis();
                                requestFrame();
                            }
                        }
                    });
                }
            }

            @Override
            public void onUpdate(RendererTarget target) {
                float rawProgress = target.value;
                // The cancel shrinks the radius to 0, drops progress to 0 and returns the tint to
                // 1.
                tweenRadius(mPrevLightRadius, 0.0F, rawProgress);
                tweenProgress(mPrevLightProgress, 0.0F, rawProgress);
                tweenTint(mPrevTint, 1.0F, rawProgress);

                // The two particle sets get opposite alpha tweens: the star set fades to 0 while
                // the background set rises to 1.3 times its snapshot, for example from 1.0 to 1.3.
                // mAlpha keeps the last value assigned.
                mAlpha = lerp(mPrevAlpha, 0.0F, rawProgress);
                bokehEffect.setAlpha(mAlpha);

                mAlpha = lerp(mPrevAlpha, 1.3F * mPrevAlpha, rawProgress);
                particleEffect.setAlpha(mAlpha);
            }
        };
        this.cancelAnimation = new Animation(this.cancelListener);
        this.animations.add(this.cancelAnimation);
    }

    /**
     * Needs a current GL context, so it is called from initSurface. bindShaders then pairs each
     * shader with its drawable.
     */
    private void createShaders() {
        this.bgShader = new ParticleShader(context);
        this.bgShader.load(R.raw.lightparticle_bg_vs, R.raw.lightparticle_bg_fs);
        this.overlayShader = new ParticleShader(context);
        this.overlayShader.load(R.raw.overlay_vs, R.raw.solid_fs);
        this.quadBgShader = new ParticleShader(context);
        this.quadBgShader.load(R.raw.lightparticle_quad_bg_vs, R.raw.lightparticle_quad_fs);
        this.quadBokehShader = new ParticleShader(context);
        this.quadBokehShader.load(R.raw.lightparticle_quad_bokeh_vs, R.raw.lightparticle_quad_fs);
        this.transparentShader = new ParticleShader(context);
        this.transparentShader.load(R.raw.overlay_vs, R.raw.particle_transparent_fs);
    }

    /**
     * Snapshots radius, alpha, progress and tint as the cancel tween's start values, then
     * configures the run with duration arguments 0 and 300 over progress 0 to 1.
     */
    private void startCancelAnimation() {
        this.mPrevLightRadius = this.dragRadius;
        this.mPrevAlpha = this.mAlpha;
        this.mPrevLightProgress = this.mLightProgress;
        this.mPrevTint = this.mTint;
        this.cancelAnimation.setDuration(0L, 300L);
        this.cancelAnimation.setProgressRange(0.0F, 1.0F);
    }

    /**
     * The fade touches only alpha and progress, so only those two values are snapshotted.
     */
    private void startFadeAnimation() {
        this.mPrevAlpha = this.mAlpha;
        this.mPrevLightProgress = this.mLightProgress;
        this.fadeAnimation.setDuration(0L, 300L);
        this.fadeAnimation.setProgressRange(0.0F, 1.0F);
    }

    private void startUnlockAnimation() {
        // The unlock runs with a duration argument of 500 against 300 for cancel and fade. It
        // snapshots the same values as cancel except alpha.
        this.mPrevLightRadius = this.dragRadius;
        // mPrevDist is the starting distance for tweenDistance. The cancel tween leaves mDist
        // alone.
        this.mPrevDist = this.mDist;
        this.mPrevLightProgress = this.mLightProgress;
        this.mPrevTint = this.mTint;
        this.unlockAnimation.setDuration(0L, 500L);
        this.unlockAnimation.setProgressRange(0.0F, 1.0F);
    }

    /**
     * Creates 16 × 16 placeholder textures: a transparent one for the ripple until a lock image is
     * uploaded, one filled with ParticleConfig.DEFAULT_COLOR (indices 0 to 2 colour, 3 alpha) for
     * the shortcut, and a transparent one for the icon. A null bitmap is logged and its texture is
     * left unloaded.
     */
    private void loadTextures() {
        Bitmap bgBitmap = Units.createBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
        Bitmap shortcutBitmap = Units.createBitmap(16, 16, Bitmap.Config.ARGB_8888, Color.argb(ParticleConfig.DEFAULT_COLOR[3], ParticleConfig.DEFAULT_COLOR[0],
                ParticleConfig.DEFAULT_COLOR[1], ParticleConfig.DEFAULT_COLOR[2]));
        if (bgBitmap == null) {
            Log.e("quilt LightParticleRenderer", "onSurfaceCreated() bgBitmap is null");
        } else {
            this.lightRenderer.loadTexture(bgBitmap, true, true);
        }
        if (shortcutBitmap == null) {
            Log.e("quilt LightParticleRenderer", "onSurfaceCreated() shortcutBGBitmap is null");
        } else {
            this.shortcutRenderer.loadTexture(shortcutBitmap, true, true);
        }
        Bitmap iconBmp = Units.createBitmap(16, 16, Bitmap.Config.ARGB_8888, 0);
        if (iconBmp != null) {
            this.iconRenderer.loadTexture(iconBmp, true);
        }
    }

    private void setBlend() {
        // The blend for premultiplied-alpha colour.
        this.particleEffect.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, true);
        this.bokehEffect.setBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, true);
    }

    /**
     * Pairs each drawable with one of the shaders built in createShaders, so createShaders must
     * run first.
     */
    private void bindShaders() {
        this.lightRenderer.setShader(this.bgShader);
        this.particleEffect.setShader(this.quadBgShader);
        this.bokehEffect.setShader(this.quadBokehShader);
        this.shortcutRenderer.setShader(this.overlayShader);
        this.iconRenderer.setShader(this.transparentShader);
    }

    private void startUnlock() {
        this.soundPlayer.playSound(1);
        startUnlockAnimation();
    }

    /**
     * Only STATE_GONE does work here. It fades the ripple alpha from 1 to 0 over 350 ms of wall
     * time, for example 175 ms in gives 0.5. Past 350 ms it returns to NORMAL and hides
     * everything. A frame is requested on every pass in this state, including the last one.
     */
    private void updateFrame() {
        long time = System.currentTimeMillis();
        switch (this.state) {
            case STATE_GONE:
                float progress = (time - this.mStartTime) / 350.0F;
                if (progress <= 1.0F) {
                    this.lightRenderer.setAlpha(1.0F - progress);
                } else {
                    setState(STATE_NORMAL);
                    onRelease();
                }
                requestFrame();
                break;
            default:
                break;
        }
    }

    @Override
    public void detachSurface() {
        super.detachSurface();
        // Releases the sound pool after the superclass has detached the surface.
        this.soundPlayer.release();
    }

    /**
     * Besides resizing, this re-reads the sound setting, sets full particle progress and clears
     * the particles, so a resize also drops any visible shortcut or icon.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        setProjection(width, height);
        initSizes(width, height);
        this.soundPlayer.refreshSoundEnabled();
        applyProgress(1.0F);
        clearParticles();
    }

    /**
     * Ignored until the surface is ready. The position is applied to both quads at once, while the
     * bitmap is only flagged for updateIcon on the GL thread. bUseIcon makes the next drag anchor
     * on this point.
     */
    public void setIcon(Bitmap icon, float x, float y) {
        if (isSurfaceReady()) {
            if (icon == null) {
                Log.e("quilt LightParticleRenderer", "setIcon() Bitmap is null");
                return;
            }

            this.mIconX = x;
            this.mIconY = y;
            this.iconRenderer.setTranslation(this.mIconX, this.mIconY);
            this.shortcutRenderer.setTranslation(this.mIconX, this.mIconY);

            this.mIconBitmap = icon;
            this.bNewIcon = true;
            this.bUseIcon = true;
        }
    }

    public void setEffectCallback(EffectCallback callback) {
        listener = callback;
    }

    /**
     * Sets a transparent clear colour, a LEQUAL depth test and back-face culling, then builds
     * shaders, textures and blending. The diagonal comes from the display size, not the surface
     * size, and serves as the full range for the tint and unlock tweens.
     */
    @Override
    public void initSurface(EGLConfig config) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_BACK);
        createShaders();
        bindShaders();
        loadTextures();
        setBlend();
        this.mScreenDiagonal = (float) Math.hypot(Units.getDisplayWidth(this.context), Units.getDisplayHeight(this.context));
        clearParticles();
    }

    //////// input events handler /////////
    @Override
    public boolean onTouchDown(float x, float y, float pressure) {
        // bMove is set on the calling thread straight away, while the drag work is posted to the
        // GL thread so that it runs in order with drawing.
        this.bMove = true;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                startDrag(x, y);
            }
        });
        requestFrame();
        return true;
    }

    @Override
    public boolean onHover(MotionEvent event) {
        return false;
    }

    /**
     * A null bitmap is logged and the previous image stays. Otherwise the image is stored for
     * updateBackground and also passed to the superclass.
     */
    public void setLockScreenImage(Bitmap bitmap) {
        if (bitmap == null) {
            Log.e("quilt LightParticleRenderer", "setLockScreenImage() Bitmap is null");
        } else {
            this.lockBitmap = bitmap;
            this.mSetBackgroundTransferred = true;
            this.mBitmapChanged = true;
            setBitmap(bitmap);
        }
    }

    @Override
    public boolean onTouchMove(float x, float y, float pressure) {
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                moveDrag(x, y);
            }
        });
        requestFrame();
        return true;
    }

    /**
     * Called at the end of an unlock and of the STATE_GONE fade. Unlike clearParticles, it also
     * hides the ripple plane.
     */
    @Override
    public void onRelease() {
        super.onRelease();

        if (this.lightRenderer != null) {
            this.lightRenderer.hide();
        }
        if (this.particleEffect != null) {
            this.particleEffect.reset();
        }
        if (this.bokehEffect != null) {
            this.bokehEffect.reset();
        }
        if (this.shortcutRenderer != null) {
            this.shortcutRenderer.hide();
        }
        if (this.iconRenderer != null) {
            this.iconRenderer.hide();
        }
    }

    @Override
    public void onTouchUp(float x, float y, float pressure) {
        // bMove is cleared before endDrag is posted, so from here on frames continue only while
        // the cancel or unlock animation runs.
        this.bMove = false;
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                endDrag(x, y);
            }
        });
        requestFrame();
    }
    //////// input events handler /////////

    @Override
    public void drawScene() {
        // Pending state is applied before drawing, so a bitmap, icon or fade step takes effect in
        // the same frame.
        checkUnlockFrame();
        updateBackground();
        updateIcon();
        updateFrame();

        int runningAnimations = 0;
        int size = animations.size();
        for (int i = 0; i < size; i++) {
            Animation animation = animations.get(i);
            if (animation != null && animation.isRunning()) {
                runningAnimations++;
            }
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // During the first three frames of a drag, and until the queued effect finishes, every
        // layer's radius is forced to 0 for this frame, overriding the drag and tween values.
        if (this.bMotion || !this.bUnlocking) {
            applyRadius(0);
        }

        // Drawing order matters with the LEQUAL depth test: a later layer at the same depth draws
        // over an earlier one.
        this.shortcutRenderer.draw();
        this.lightRenderer.draw();
        this.iconRenderer.draw();
        this.particleEffect.draw();
        this.bokehEffect.draw();


        // Rendering continues while a finger is down or any animation runs. Otherwise, only the
        // single frame promised by bFirst is requested.
        if (this.bMove || runningAnimations > 0) {
            requestFrame();
        } else if (this.bFirst) {
            this.bFirst = false;
            requestFrame();
        }
    }

    /**
     * Called from startDrag to make the ripple visible and start both particle sets for the new
     * drag.
     */
    @Override
    public void onFrameStart() {
        super.onFrameStart();
        if (this.lightRenderer != null) {
            this.lightRenderer.show();
        }
        if (this.particleEffect != null) {
            this.particleEffect.start();
        }
        if (this.bokehEffect != null) {
            this.bokehEffect.start();
        }
    }

    /**
     * Resets drag state, moves both quads to the origin and zeroes the ripple radius. bFirst
     * guarantees one extra frame afterwards.
     */
    @Override
    public void onInit() {
        this.bUseIcon = false;
        this.bFirst = true;

        this.dragRadius = 0.0F;
        this.mDist = 0.0F;

        this.shortcutRenderer.setTranslation(0.0F, 0.0F);
        this.iconRenderer.setTranslation(0.0F, 0.0F);
        this.lightRenderer.setRadius(0.0F);
        this.particleEffect.reset();
        this.bokehEffect.reset();

        Log.d(TAG, "initRenderer()");
    }

    /**
     * Resets both particle sets and hides both quads but leaves the ripple plane as it is;
     * STATE_GONE relies on this to fade the ripple out afterwards.
     */
    public void clearParticles() {

        if (this.particleEffect != null) {
            this.particleEffect.reset();
        }
        if (this.bokehEffect != null) {
            this.bokehEffect.reset();
        }
        if (this.shortcutRenderer != null) {
            this.shortcutRenderer.hide();
        }
        if (this.iconRenderer != null) {
            this.iconRenderer.hide();
        }
    }

    public boolean isAvailable() {
        return isSurfaceReady();
    }

    public void onDestroy() {
    }
}
