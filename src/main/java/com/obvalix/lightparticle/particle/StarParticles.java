/*
 * Builds the foreground sparkle layer from nine drawables, adding up to eleven fading emitters and
 * 69 particles when every drawable decodes. Three presets recur: seven-particle sets sized 40 to
 * 100 with durations 1500 to 2500, eight-particle sets sized 20 to 75 with durations 1000 to 3500,
 * and three-particle sets sized 150 to 200 with durations 1500 to 3000. Each drawable is
 * null-checked on its own, so one that fails to decode drops only its own emitters.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvalix.common.particle.ScreenInfo;
import com.obvalix.lightparticle.R;

public class StarParticles extends ParticleGroup {
    public StarParticles(Context context) {
        super(context);
    }

    @Override
    protected void createParticles() {
        // bitmap and fadeParticleEmitter are reused across the blocks; each block assigns them
        // before use.
        Bitmap bitmap;
        FadeParticleEmitter fadeParticleEmitter;

        {
            // decodeResource returns null when the resource cannot be decoded, which the check
            // below catches.
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_a_1);
            if (bitmap != null) {
                // This drawable feeds two emitters that share one bitmap: a seven-particle set
                // with the false flag and an eight-particle set with the true flag and smaller
                // sizes.
                fadeParticleEmitter = new FadeParticleEmitter(context, 7, new ScreenInfo(bitmap, false));
                fadeParticleEmitter.setSizeRange(40.0f, 100.f);
                fadeParticleEmitter.setDuration(1500L, 2500L);
                addParticleSet(fadeParticleEmitter);
                fadeParticleEmitter = new FadeParticleEmitter(context, 8, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(20.0f, 75.0f);
                fadeParticleEmitter.setDuration(1000L, 3500L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_a_2);
            if (bitmap != null) {
                // The second and third a drawables get only the seven-particle preset, both with
                // the true flag.
                fadeParticleEmitter = new FadeParticleEmitter(context, 7, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(40.0f, 100.0f);
                fadeParticleEmitter.setDuration(1500L, 2500L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_a_3);
            if (bitmap != null) {
                fadeParticleEmitter = new FadeParticleEmitter(context, 7, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(40.0f, 100.0f);
                fadeParticleEmitter.setDuration(1500L, 2500L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_a_4);
            if (bitmap != null) {
                // Same pairing as the first drawable: seven larger sprites with the false flag and
                // eight smaller ones with the true flag.
                fadeParticleEmitter = new FadeParticleEmitter(context, 7, new ScreenInfo(bitmap, false));
                fadeParticleEmitter.setSizeRange(40.0f, 100.0f);
                fadeParticleEmitter.setDuration(1500L, 2500L);
                addParticleSet(fadeParticleEmitter);
                fadeParticleEmitter = new FadeParticleEmitter(context, 8, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(20.0f, 75.0f);
                fadeParticleEmitter.setDuration(1000L, 3500L);
                addParticleSet(fadeParticleEmitter);
            }
        }
        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_b_1);
            if (bitmap != null) {
                // Both b drawables use only the eight-particle preset.
                fadeParticleEmitter = new FadeParticleEmitter(context, 8, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(20.0f, 75.0f);
                fadeParticleEmitter.setDuration(1000L, 3500L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_b_2);
            if (bitmap != null) {
                fadeParticleEmitter = new FadeParticleEmitter(context, 8, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(20.0f, 75.0f);
                fadeParticleEmitter.setDuration(1000L, 3500L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_d_1);
            if (bitmap != null) {
                // Few but large: three sprites each at 150 to 200, above the other presets'
                // maximum of 100.
                fadeParticleEmitter = new FadeParticleEmitter(context, 3, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(150.0f, 200.0f);
                fadeParticleEmitter.setDuration(1500L, 3000L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_d_2);
            if (bitmap != null) {
                fadeParticleEmitter = new FadeParticleEmitter(context, 3, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(150.0f, 200.0f);
                fadeParticleEmitter.setDuration(1500L, 3000L);
                addParticleSet(fadeParticleEmitter);
            }
        }

        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.lightparticle_d_3);
            if (bitmap != null) {
                fadeParticleEmitter = new FadeParticleEmitter(context, 3, new ScreenInfo(bitmap, true));
                fadeParticleEmitter.setSizeRange(150.0f, 200.0f);
                fadeParticleEmitter.setDuration(1500L, 3000L);
                addParticleSet(fadeParticleEmitter);
            }
        }
    }
}
