/*
 * Static front to one shared sound manager. init creates the manager once and loads the
 * tower-fire, tower-hit and extra sound lists, and playSound forwards to it while sounds are
 * enabled. suspend releases the manager, so the next init reloads everything. init must run before
 * playSound or loadSounds, since both use the manager directly.
 */
package com.larvalabs.retrodefence;

import android.content.Context;

import com.larvalabs.retrodefence.media.MediaPlayerSoundManager;

public class GameSounds {

    private static MediaPlayerSoundManager manager = null;
    private static boolean soundsEnabled = true;
    public static final int VOLUME_MAX = 100;
    public static final float VOLUME_STANDARD_SFX = 0.7f;

    public static void loadSounds(int[] resources, int maxStreams) {
        for (int i = 0; i < resources.length; i++) {
            // Entries of -1 in a resource list are skipped.
            if(resources[i] != -1) {
                Util.debug("Loading sound "+resources[i]);
                manager.addSound(resources[i]);
            }
        }
    }

    public static void playSound(int sound, boolean looped) {
        if(soundsEnabled) {
            manager.playSound(sound);
        }
    }

    public static void init(Context context) {
        if(manager == null) {
            Util.debug("Initing GameSounds.");
            manager = new MediaPlayerSoundManager(context);
            loadSounds(Constants.SOUNDS_TOWER_FIRE, 2);
            loadSounds(Constants.SOUNDS_TOWER_HITS, 3);
            loadSounds(Constants.SOUNDS_EXTRA, 1);
        } else {
            Util.debug("GameSounds already loaded, no need to init.");
        }
    }

    public static void suspend() {
        Util.debug("Destroying GameSounds.");
        manager.release();
        manager = null;
    }

    public static boolean isSoundsEnabled() {
        return soundsEnabled;
    }

    /**
     * The enabled flag is static, so it keeps its value across suspend and init.
     */
    public static void setSoundsEnabled(boolean soundsEnabled) {
        GameSounds.soundsEnabled = soundsEnabled;
    }
}
