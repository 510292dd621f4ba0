/*
 * Shows one frame of a horizontal strip of square frames, centred in a square view of fixed size.
 * The frame size comes from the bitmap height and the frame count from width divided by height.
 * stepAnimation() advances the index, and onDraw clips the canvas to show only that frame.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class Sprite extends View
{
    private Bitmap bitmap;
    private int imgOffset;
    private int size;
    private int viewSize;
    private int animFrames;
    protected int animIndex;

    public Sprite( Context context, Bitmap bitmap, int x, int y, int viewSize ) {
        super( context );
        this.bitmap = bitmap;
        this.viewSize = viewSize;
        size = bitmap.getHeight();
        // Example: a 96x32 strip in a 40 pixel view gives size 32, offset 4 and 3 frames.
        imgOffset = (viewSize - size) / 2;
        animFrames = bitmap.getWidth()/size;
        layout( x, y, x + viewSize, y + viewSize );
    }

    /**
     * Size and frame count keep the constructor bitmap's values, so a new bitmap must share them.
     */
    protected void setBitmap( Bitmap newBitmap ) {
        this.bitmap = newBitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void stepAnimation()
    {
        if ( animFrames > 1 ) {
            animIndex++;
            invalidate();
        }
    }

    public int getAnimFrames()
    {
        return animFrames;
    }

    public int getAnimIndex()
    {
        return animIndex;
    }



    @Override
    public void onDraw( Canvas canvas )
    {
        int xIdx = animIndex % animFrames;
        drawFrame(canvas,bitmap, imgOffset, imgOffset, xIdx, 0,size,size);
    }

    /**
     * Clips to one frame and shifts the whole strip left so the chosen frame lands in the clip.
     * Frame 2 of width 32 at x 4 draws the bitmap at 4 - 64 = -60, showing columns 64 to 95. Save
     * and restore keep the clip from affecting later drawing.
     */
    void drawFrame(Canvas c,Bitmap b, int x, int y,int xframe,int yframe,int framewidth,int frameheight){
        //clip region
        c.save();
        c.clipRect(x, y, x+framewidth, y+frameheight);
        //draw full size image.
        c.drawBitmap(b, x-(xframe*framewidth), y-(yframe*frameheight), null);
        c.restore();
    }

    public void getCenter( Point pos )
    {
        pos.x = getLeft() + viewSize / 2;
        pos.y = getTop() + viewSize / 2;
    }


}
