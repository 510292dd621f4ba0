/*
 * Full-screen view that shows the buy-full-version image. A press inside the close-button area
 * hides the view and asks the game to show its first-time help if it is needed.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

public class BuyNowView extends View {

    private Rect closeRect = new Rect(57, 398, 266, 448);
    private RetroDefence retroDefense;

    public BuyNowView(Context context, RetroDefence main) {
        super(context);
        retroDefense = main;
        this.setBackgroundResource(R.drawable.buy_full_version);
    }

    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            Util.debug("Buy now view got touch event: "+event.getX()+", "+event.getY());
            Point touchPoint = new Point((int)event.getX(), (int)event.getY());
            // Only an ACTION_DOWN inside the box given by 57, 398, 210 and 50 closes the view; any
            // other touch falls through to the default View handling.
            if(Util.checkInside((int)event.getX(), (int)event.getY(), 57, 398, 210, 50)) {
                Util.debug("Closing buy view.");
                this.setVisibility(INVISIBLE);
                retroDefense.showFirstTimeHelpIfNeeded();
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
