/*
 * A Sprite that plays through its animation frames once at a given position; callers poll isDone
 * to learn when the last frame has passed.
 */
package com.larvalabs.retrodefence;

import android.graphics.Bitmap;

public class Animation extends Sprite {

    public Animation(Bitmap bitmap, int x, int y) {
        super(RetroDefence.context, bitmap, x, y, Constants.PIXELS_PER_AREA);
    }

    public Animation(Bitmap bitmap, int x, int y, int size) {
        super(RetroDefence.context, bitmap, x, y, size);
    }

    public boolean isDone() {
        return this.getAnimIndex() >= this.getAnimFrames();
    }

}
