/*
 * Loads a touch-down clip and an unlock clip into a one-stream SoundPool at construction and plays
 * them on request, scaled by the global volume setting. Type 0 plays the touch-down clip, and type
 * 1 plays the unlock clip only when unlock sound is also enabled. Other types, a missing pool or
 * disabled sound play nothing.
 */
package com.obvalix.lightparticle.particle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.obvalix.common.sound.SoundEffect;
import com.obvalix.lightparticle.R;
import com.xlocker.core.sdk.GlobalSettings;

public class SoundEffectPlayer extends SoundEffect {
    private int[] soundIds = new int[1];

    public SoundEffectPlayer(Context context) {
        super(context);

        loadSounds();
    }

    @Override
    protected void loadSounds() {
        // A single stream, so a new sound cuts off one still playing.
        this.soundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
        // Loading runs asynchronously, so a clip played before its load completes may stay silent.
        this.soundPool.setOnLoadCompleteListener(this);
        this.soundIds[0] = this.soundPool.load(this.context, R.raw.light_touchdown, 1);
        setSoundId(this.soundPool.load(this.context, R.raw.light_unlock, 1));
    }

    public void playSound(int type) {
        if (this.soundPool == null || !isSoundEnabled()) return;
        float volume = GlobalSettings.getSoundVolume(this.context.getApplicationContext());
        switch (type) {
            case 0:
                // Same volume on both channels, priority 0, no loop and normal playback rate.
                this.soundPool.play(this.soundIds[0], volume, volume, 0, 0, 1.0F);
                return;
            case 1:
                if (isUnlockSoundEnabled()) {
                    this.soundPool.play(getSoundId(), volume, volume, 0, 0, 1.0F);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
