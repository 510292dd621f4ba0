/*
 * An enemy sprite that walks one of the map's paths: on each move(step) call it asks GameMap for
 * its position, moves its view there, and draws a green health bar beneath its bitmap. A freeze
 * swaps in the slow bitmap and can start a hit animation that stepAnimation advances. setSlowTick
 * records the step at which the slowdown ends, and move lifts it once that step is reached. While
 * slow, every move adds one to a counter that is passed to GameMap along with the position.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.MediaPlayer;

public class Invader extends Sprite {

    private Bitmap normalBitmap;
    private Bitmap slowBitmap;
    private int pathNum;
    private int startTick;
    private double health;
    private double startHealth;
    private Point pos;
    private float speed;
    private int cashValue;
    private GameMap gameMap;
    private Bitmap hitAnimation;
    private int hitAnimFrames;
    private int hitAnimStep;
    private int index;
    /**
     * Counts the move calls made while slow; nothing here resets it when a slowdown ends.
     */
    private int numSlow = 0;

	private boolean slow = false;
	/**
	 * slowTick of -1 means no freeze is recorded; fastTick is the step at which move ends the
	 * slowdown.
	 */
	private int slowTick = -1;
	private int fastTick = -1;

	private MediaPlayer invaderPlayer = null;
    Context context;

    public Invader(Context context, Bitmap bitmap, Bitmap slowBitmap, int startTick, int pathNum, double health, float speed, int cashValue, GameMap gameMap, int index) {
        super(context, bitmap, -10, -10, 60);
        this.context = context;
        this.normalBitmap = bitmap;
        this.slowBitmap = slowBitmap;
        this.index = index;
        this.startTick = startTick;
        this.pathNum = pathNum;
        this.health = health;
        this.startHealth = health;
        this.speed = speed;
        this.cashValue = cashValue;
        this.gameMap = gameMap;
        pos = new Point();
        // Places the invader at the start of its path, using its start tick as the current step
        // and zero slowed moves.
        gameMap.setPos(pathNum, startTick, startTick, speed, pos, 0);
        // The view reaches 10 px past the bitmap on every side, leaving room for the health bar
        // drawn below it.
        layout(pos.x-10, pos.y-10, pos.x+normalBitmap.getWidth()+10, pos.y+normalBitmap.getHeight()+10);
        
        invaderPlayer = new MediaPlayer();

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Killed, or left behind with its game: its player is let go.
        invaderPlayer.release();
    }
    
    public void setHitAnimation(Bitmap bit, int index) {
        this.hitAnimation = bit;
        // The hit animation is a horizontal strip of 60 px frames, so a 240 px strip gives 4
        // frames.
        hitAnimFrames = hitAnimation.getWidth()/60;
        hitAnimStep = 0;
        invalidate();
    }

    public int getIndex() {
        return index;
    }
    
    @Override
    void drawFrame(Canvas canvas, Bitmap b, int dx, int dy, int x, int y, int w, int h) {
        canvas.save();
        canvas.clipRect(dx, dy, dx+w, dy+h);
        Util.debug("");
        canvas.drawBitmap(b, dx - (x*w), dy - (y*h), null);
        canvas.restore();
    }
    
    Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDraw(Canvas pen) {
        super.onDraw(pen);
        if (hitAnimation != null) {
            drawFrame(pen, hitAnimation, 0, 0, hitAnimStep, 0, 60, 60);
        }
        
        // Full health gives a 38 px bar, and rounding up keeps any positive health at least 1 px
        // wide: 50 of 100 gives 19 px, centred by left = (40-19)/2 = 10.
        int currHealth = (int)Math.ceil(health*38/startHealth);
        
        int left = (40-currHealth)/2;
        // The bar sits just below the 40 px image, which is padded by 10 px inside this view.
        mpaint.setColor(Color.GREEN);
        pen.drawRect(10 + left, 50, 10 + left + currHealth, 53, mpaint);
    }

    @Override
    public void stepAnimation() {
        super.stepAnimation();
        // Advances one hit frame every other animation tick and drops the animation when the frame
        // count is reached.
        if (animIndex % 2 == 1) {
            hitAnimStep = hitAnimStep + 1;
        }
        if (hitAnimStep == hitAnimFrames) {
            hitAnimation = null;
        }
                
    }

    public boolean move(int step) {
        int oldX = pos.x;
        int oldY = pos.y;
        if (slow) numSlow++;
        // GameMap writes this step's position into pos and reports whether the invader is still on
        // its path, which is returned to the caller.
        boolean stillWalking = gameMap.setPos(pathNum, step, startTick, speed, pos, numSlow);
        if (pos.x != oldX || pos.y != oldY) {
            invalidate();
            layout(pos.x-10, pos.y-10, pos.x+normalBitmap.getWidth()+10, pos.y+normalBitmap.getHeight()+10);
        }
        if (slowTick >= 0 && step >= fastTick)
        {
        	slowTick = -1;
        	setSlow(false, null, -1);
        }
        return stillWalking;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public double getHealth() {
        return health;
    }

    public double getStartHealth() {
        return startHealth;
    }

    public void setHealth(double health) {
        this.health = health;
    }

    public int getCashValue() {
        return cashValue;
    }

	public int getSlowTick() {
		return slowTick;
	}

	public void setSlowTick(int slowTick, int freezeTime) {
		this.slowTick = slowTick;
		// Taking the max lets a new freeze extend a running slowdown but never shorten it: if it
		// ends at 50, a hit at step 40 lasting 5 still ends at 50.
		this.fastTick = Math.max(this.fastTick, slowTick + freezeTime);
	}

	public boolean isSlow() {
		return slow;
	}

	public void setSlow(boolean slow, Bitmap hitani, int index) {
		// Redraws only when the state flips; an index of -1 swaps the bitmap without starting a
		// hit animation.
		if (this.slow!= slow) invalidate();
		this.slow = slow;
		if (this.slow)
		{
			setBitmap(slowBitmap);
			if (index != -1)
				setHitAnimation(hitani, index);
		}
		else
		{
			hitAnimation = null;
			setBitmap(normalBitmap);
		}
		
	}

	public void restart(int step) {
		startTick = step;
		
	}
}
