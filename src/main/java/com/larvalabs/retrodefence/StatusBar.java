/*
 * Draws the lives and money counts over a background image in a corner of the game view, reading
 * both values from GameView on each draw. healthChanged() and moneyChanged() tint a value green or
 * red and record the tick. stepAnimation(), given the current game tick, turns the value white
 * again once the hold period has passed. setLeftTop() picks the corner and uses the game view's
 * current size, so that view must already be sized.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class StatusBar extends View {

    private GameView gameView;
    private Paint font;
    private int fontAscent;
    private static final int BUFFER = 2;
    private static final int SPACING = 2;
    private static final int NORMAL_COLOR = Color.WHITE;
    private static final int UP_COLOR = Color.GREEN;
    private static final int DOWN_COLOR = Color.RED;

    /**
     * Number of ticks a tint is held: a change at tick 100 is cleared by the first stepAnimation()
     * with tick 141 or later.
     */
    private static final int HOLD_TICKS = 40;

    private int moneyColor = NORMAL_COLOR;
    private int healthColor = NORMAL_COLOR;

    /**
     * -1 means no tint is waiting to be cleared.
     */
    private int moneyChangedTick = -1;
    private int healthChangedTick = -1;
    
    // where status bar is located
    private boolean onLeft;
    private boolean onTop;
    
    private int livesWidth;

    Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StatusBar(Context context, GameView gameView) {
        super(context);
        this.gameView = gameView;

        font = new Paint(Paint.ANTI_ALIAS_FLAG);
        font.setTypeface(Constants.OUTLINE_FONT);

        fontAscent = (int) -font.ascent() - 1;

        // Initial bounds match the background image at the origin until setLeftTop() moves them.
        layout(0, 0, Constants.IMG_BACKGROUND_STATUS.getWidth(), Constants.IMG_BACKGROUND_STATUS.getHeight());
        livesWidth = (int) font.measureText("99");
    }

    /**
     * Each value clears on its own, and each clear redraws.
     */
    public void stepAnimation(int gameTick) {
        if (moneyChangedTick != -1 && gameTick - moneyChangedTick > HOLD_TICKS) {
            moneyChangedTick = -1;
            moneyColor = NORMAL_COLOR;
            invalidateStatus();
        }
        if (healthChangedTick != -1 && gameTick - healthChangedTick > HOLD_TICKS) {
            healthChangedTick = -1;
            healthColor = NORMAL_COLOR;
            invalidateStatus();
        }
    }

    private void invalidateStatus() {
        invalidate();
    }

    /**
     * Each new change restarts the hold from gameTick, so a run of changes keeps the tint.
     */
    public void healthChanged(boolean gained, int gameTick) {
        if (gained) {
            healthColor = UP_COLOR;
        } else {
            healthColor = DOWN_COLOR;
        }
        healthChangedTick = gameTick;
        invalidateStatus();
    }

    public void moneyChanged(boolean gained, int gameTick) {
        if (gained) {
            moneyColor = UP_COLOR;
        } else {
            moneyColor = DOWN_COLOR;
        }
        moneyChangedTick = gameTick;
        invalidateStatus();
    }
    
    /**
     * Left placements start at x 1 but keep the image width as the right edge, so they are one
     * pixel narrower. Right and bottom placements are measured from the game view's current width
     * and height.
     */
    public void setLeftTop(boolean left, boolean top) {    	    	
	if (left) {
	    if (top) {
		layout(1, 0, Constants.IMG_BACKGROUND_STATUS.getWidth(), Constants.IMG_BACKGROUND_STATUS.getHeight());
	    } else {
		layout(1, gameView.getHeight() - Constants.IMG_BACKGROUND_STATUS.getHeight(), Constants.IMG_BACKGROUND_STATUS.getWidth(), gameView.getHeight());
	    }
	}
	else {
	    if (top) {
		layout(gameView.getWidth() - Constants.IMG_BACKGROUND_STATUS.getWidth(), 0, gameView.getWidth(), Constants.IMG_BACKGROUND_STATUS.getHeight());
	    } else {
		layout(gameView.getWidth() - Constants.IMG_BACKGROUND_STATUS.getWidth(), gameView.getHeight() - Constants.IMG_BACKGROUND_STATUS.getHeight(), gameView.getWidth(), gameView.getHeight());
	    }
	}
	onLeft = left;
	onTop = top;
	invalidate();
    }
    
    public boolean isOnTop() { return onTop; }
    public boolean isOnLeft() { return onLeft; }

    @Override
    public void onDraw(Canvas canvas) {
		
	// Undoes the one pixel offset from setLeftTop(), so the background starts at the parent's x 0.
	if (onLeft) {
	    canvas.translate(-1, 0);
	}
	
	mpaint.setColor(Color.WHITE);
	int y;
	
	if (onLeft) {
	    canvas.drawBitmap(Constants.IMG_BACKGROUND_STATUS, 0, 0, null);
	    y = BUFFER;
	} else {
	    canvas.drawBitmap(Constants.IMG_BACKGROUND_STATUS, 0, 0, null);
	    y = BUFFER;
	}
	
	drawStatus(canvas, y);
    }

    public void drawStatus(Canvas canvas, int y) {
	
        // Text size 20 replaces the size copied from font. Values are drawn at fixed coordinates,
        // each in its own colour, so a recent change shows tinted.
        mpaint.set( font );
        mpaint.setTextSize(20);	
	
	// Draw lives amount
	mpaint.setColor(healthColor);
    // Values are read at draw time; (128, 27) and (44, 27) are text baselines in this view's
    // coordinates.
    canvas.drawText(""+gameView.getLives(), 128, 27, mpaint);
	int x = Constants.ICON_HEALTH.getWidth() + 4 + livesWidth;	 		
	
	// Draw money amount
	mpaint.setColor(moneyColor);
	canvas.drawText("" + gameView.getMoney(), 44, 27 , mpaint);
    }
}
