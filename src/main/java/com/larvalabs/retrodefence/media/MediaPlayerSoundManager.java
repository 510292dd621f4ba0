/*
 * Plays short sounds by raw resource id. Ids that the shared player pool holds are played from the
 * pool, and other ids fall back to a new player created for a single playback. release tears the
 * manager down, after which it can't be used.
 */
package com.larvalabs.retrodefence.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.HashMap;

/**
 * Manages a pool of {@link android.media.MediaPlayer}s for sound effects and playback
 * for a small number of sounds.
 */
public class MediaPlayerSoundManager {

    private Context context;
    private MediaPlayerPool pool;
    private HashMap<Integer, Integer> soundResourceMap;
    private static final String TAG = "MediaPlayerSoundManager";

    public MediaPlayerSoundManager(Context context) {
        this.context = context;
        this.pool = new MediaPlayerPool(context, 3);
        this.soundResourceMap = new HashMap<Integer, Integer>();
    }

    public void init() {

    }

    public void addSound(int resourceId) {
        pool.addMedia(resourceId, 1);
        // The map stores each id against itself, so a lookup only confirms that the id was
        // registered through addSound.
        soundResourceMap.put(resourceId, resourceId);
    }

    public void playSound(int resourceId) {
        // An id of -1 means no sound, so it is ignored.
        if (resourceId != -1) {
            int actualResourceId = getResourceId(resourceId);
            if (pool.hasMedia(actualResourceId)) {
                pool.playMedia(actualResourceId);
            } else {
                // Falls back to a throwaway player when the pool has no entry for this id.
                playOneShotSound(actualResourceId);
            }
        }
    }

    private int getResourceId(int resourceId) {
        Integer integer = soundResourceMap.get(resourceId);
        if (integer == null) {
            Log.e(TAG, "No resource found for soundId " + resourceId);
        }
        return integer;
    }

    private void playOneShotSound(int resourceId) {
        MediaPlayer mp = MediaPlayer.create(context, resourceId);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mp.start();
        // Each one-shot player releases itself when playback completes, since the manager keeps no
        // reference to it.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.release();
            }
        });
    }

    public void release() {
        pool.release();
        soundResourceMap.clear();
        // With the pool nulled, any later play call through this manager fails, so release must be
        // the last call.
        pool = null;
        context = null;
    }
}
