package com.larvalabs.retrodefence.media;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;

/**
 * A fixed number of {@link MediaPlayer}s shared by the sounds added to the pool. A sound keeps its
 * player between plays and is started again from its beginning; it loads into another player only
 * while all of its own are playing and it holds fewer than its count. A sound that needs a player
 * takes the one loaded longest ago.
 */
public class MediaPlayerPool {

    private Context context;
    private MediaPlayer[] players;
    /**
     * Resource loaded in each player, 0 for none.
     */
    private int[] loaded;
    private int nextSlot = 0;
    private HashMap<Integer, Integer> maxPlayers = new HashMap<Integer, Integer>();

    public MediaPlayerPool(Context context, int size) {
        this.context = context;
        players = new MediaPlayer[size];
        loaded = new int[size];
    }

    public void addMedia(int resId, int count) {
        maxPlayers.put(resId, count);
    }

    public boolean hasMedia(int resId) {
        return maxPlayers.containsKey(resId);
    }

    public void playMedia(int resId) {
        int slot = -1;
        int held = 0;
        for (int i = 0; i < players.length; i++) {
            if (loaded[i] == resId) {
                held++;
                if (slot == -1 || !players[i].isPlaying()) {
                    slot = i;
                }
            }
        }
        if (slot == -1 || (players[slot].isPlaying() && held < maxPlayers.get(resId))) {
            slot = nextSlot;
            nextSlot = (nextSlot + 1) % players.length;
            if (players[slot] != null) {
                players[slot].release();
            }
            // create returns null when the sound cannot be loaded; the slot then stays empty.
            players[slot] = MediaPlayer.create(context, resId);
            if (players[slot] == null) {
                loaded[slot] = 0;
                return;
            }
            loaded[slot] = resId;
        } else {
            players[slot].seekTo(0);
        }
        players[slot].start();
    }

    public void release() {
        for (int i = 0; i < players.length; i++) {
            if (players[i] != null) {
                players[i].release();
                players[i] = null;
                loaded[i] = 0;
            }
        }
    }
}
