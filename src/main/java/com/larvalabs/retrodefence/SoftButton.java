/*
 * Button view that draws one of three bitmaps by state: deactivated when disabled, activated when
 * enabled, and a frame of highlighted when enabled and highlighted. The highlighted bitmap is a
 * vertical strip of frames as tall as activated, and stepAnimation loops through it.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Soft button view implementation.
 *
 */
public class SoftButton extends View {

    private Bitmap deactivated;
    private Bitmap activated;
    private Bitmap highlighted;
    private int width;
    private int height;
    /**
     * Frame count of the highlight strip; for example, a 90-pixel sheet over 30-pixel buttons
     * gives 3.
     */
    private int animFrames;
    private int animIndex = 0;

    private boolean buttonEnabled;
    private boolean buttonHighlighted;

    public SoftButton(Context context, Bitmap deactivated, Bitmap activated, Bitmap highlighted) {
        super(context);
        this.deactivated = deactivated;
        this.activated = activated;
        this.highlighted = highlighted;
        this.height = activated.getHeight();
        this.animFrames = highlighted.getHeight() / height;
        this.width = activated.getWidth();
        // Sizes the view to the activated bitmap at once, so getWidth and getHeight work before
        // the parent places it.
        layout(0, 0, width, height);
        buttonEnabled = true;
        buttonHighlighted = false;
    }

    public boolean isButtonEnabled() {
        return buttonEnabled;
    }

    public void setButtonEnabled(boolean buttonEnabled) {
        this.buttonEnabled = buttonEnabled;
        invalidate();
    }

    public boolean isButtonHighlighted() {
        return buttonHighlighted;
    }

    public void setButtonHighlighted(boolean buttonHighlighted) {
        this.buttonHighlighted = buttonHighlighted;
        invalidate();
    }

    void drawFrame(Canvas canvas, Bitmap b, int x, int y, int xframe, int yframe, int framewidth, int frameheight) {
        canvas.save();
        canvas.clipRect(x, y, x + framewidth, y + frameheight);
        canvas.drawBitmap(b, x - (xframe * framewidth), y - (yframe * frameheight), null);
        canvas.restore();
    }

    @Override
    public void onDraw(Canvas pen) {
        if (buttonEnabled) {
            if (buttonHighlighted) {
                drawFrame(pen, highlighted, 0, 0, 0, animIndex, width, height);
            } else {
                pen.drawBitmap(activated, 0, 0, null);
            }
        } else {
            pen.drawBitmap(deactivated, 0, 0, null);
        }
    }

    public void stepAnimation() {
        if (buttonHighlighted) {
            // Wraps to frame 0 after the last frame. No step happens while the button is not
            // highlighted, so the animation resumes where it stopped.
            animIndex = ++animIndex % animFrames;
            invalidate();
        }
    }
}
