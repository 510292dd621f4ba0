/*
 * Sprite that marks a selected grid cell. It keeps the cell's grid coordinates and turns them into
 * a pixel box on each move.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;

public class Cursor extends Sprite {

    private int x;
    private int y;

    public Cursor(Context context, Bitmap bitmap, int x, int y, int viewSize) {
        super(context, bitmap, 0, 0, viewSize);
        this.x = x;
        this.y = y;
        moveTo(x, y);
    }

    public void moveTo(int x, int y) {
        this.x = x;
        this.y = y;
        // With P as PIXELS_PER_AREA, the box is 1.5P wide and starts a quarter tile before the
        // cell, so its centre lands near x*P + P/2, the cell's centre, shifted by the fudge
        // offset.
        int left = x * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA / 4 + Util.CURSOR_FUDGE_X;
        int top = y * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA / 4 + Util.CURSOR_FUDGE_Y;
        layout(
                left, top, left + Constants.PIXELS_PER_AREA + Constants.PIXELS_PER_AREA / 2,
                top + Constants.PIXELS_PER_AREA + Constants.PIXELS_PER_AREA / 2
        );
    }

    public void setBitmap(Bitmap bitmap) {
        super.setBitmap(bitmap);
    }

    public int getGridX() {
        return x;
    }

    public int getGridY() {
        return y;
    }

}
