/*
 * A panel over the game view for the tower the player has selected: it shows the tower's name,
 * animated sprite, level, range, damage, upgrade and sale prices, the next invader and the wave
 * count, next to four stacked soft buttons (upgrade, recycle, send next wave, cancel). showSidebar
 * stores the tower and must run before the panel becomes visible, because the inner TowerBarView
 * reads that tower with no null check when drawing. Keys move the shared selectedButton index
 * through moveVertical, and taps set it directly. Either path ends in buttonPressed, which acts on
 * that index. Recycling first opens a confirm dialog, and the answer comes back through
 * softButtonPressed.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class Towerbar extends ViewGroup implements Overlay, SoftDialogListener {

    TowerBarView towerBarView;
    Context context;

    /**
     * Shared by TowerBarView.onDraw, which resets it with set(font) or set(labelFont) before each
     * block of text so that size and colour from the last block never carry over.
     */
    Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private GameView gameView;
    private MainWindow mainWindow;
    private Tower tower;

    private Paint font, labelFont;
    /**
     * Paint.ascent() is negative, so negating it gives the pixel height above the baseline, less
     * one.
     */
    private int fontAscent;
    private int livesWidth;

    private boolean onLeft = false;
    
    private static final int SPACING = 2;
	/**
	 * y value of status
	 */
	private int statusY;
	/**
	 * y value of name
	 */
	private int nameY;
	/**
	 * y value of data
	 */
	private int dataY; 
	/**
	 * y value of buttons
	 */
	private int buttonY;

	private SoftButton upgradeButton;
	private SoftButton recycleButton;
	private SoftButton sendButton, cancelButton;
	
	/**
	 * Index of the focused button: 0 upgrade, 1 recycle, 2 send next wave, 3 cancel; -1 until
	 * updateButtonStatus first picks a button.
	 */
	int selectedButton = -1;

	/**
	 * True while focus sits on upgrade rather than recycle; cleared whenever upgrade cannot be
	 * used.
	 */
	private boolean upgradeSelected;
	/**
	 * Advanced once per stepAnimation tick; it also picks the tower's sprite frame in onDraw.
	 */
	int animIndex = 0;
	
    /**
     * Builds the whole panel once: it sizes this group and its drawing view to 320 pixels by the
     * background image height, derives text row offsets, stacks the four buttons in a column at
     * x=168, and starts hidden.
     */
    public Towerbar(
            Context context, GameView gameView, MainWindow mainWindow) {
        super(context);
        Util.debug("IN constructor of TowerBar");
        towerBarView = new TowerBarView(context);
        addView(towerBarView);
        this.context = context;
        this.gameView = gameView;
        this.mainWindow = mainWindow;
        layout(0, 0, 320, Constants.IMG_BACKGROUND_UPGRADE.getHeight());

        towerBarView.layout(0, 0, 320, Constants.IMG_BACKGROUND_UPGRADE.getHeight());
        
        font = new Paint(Paint.ANTI_ALIAS_FLAG);
        font.setTypeface(Constants.OUTLINE_FONT);

        labelFont = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelFont.setTypeface(Constants.STANDARD_FONT);

        fontAscent = (int) -font.ascent() - 1;
        livesWidth = (int) font.measureText("99");
        
        statusY = SPACING;
        nameY = statusY + Constants.ICON_MONEY.getHeight() + SPACING * 2 + 1;
        dataY = nameY + 40 + fontAscent + SPACING * 3;
        buttonY = dataY + (fontAscent + SPACING * 2) * 5 + SPACING * 4;       
        
        // Splits the 220-pixel column into five equal gaps around four buttons; if each button
        // were 40 high, ydiff = (220-160)/5 = 12, putting buttons at y 12, 64, 116 and 168.
        int ydiff = (220 - Constants.BUTTON_UPGRADE_ACTIVATED.getHeight()*4) / 5;
        int xdiff = 168;
        upgradeButton = new SoftButton(context, Constants.BUTTON_UPGRADE_DEACTIVATED,
        		Constants.BUTTON_UPGRADE_ACTIVATED, Constants.BUTTON_UPGRADE_ANIMATED);
        int upgradeButtonOffset = ((getWidth() - upgradeButton.getWidth()) / 2) + 1;
        this.addView(upgradeButton);
        upgradeButton.layout(xdiff, ydiff, xdiff + upgradeButton.getWidth(), ydiff + upgradeButton.getHeight());
        upgradeButton.setButtonHighlighted(true);
        upgradeButton.setVisibility(VISIBLE);

        recycleButton = new SoftButton(context, Constants.BUTTON_RECYCLE_DEACTIVATED,
        		Constants.BUTTON_RECYCLE_ACTIVATED, Constants.BUTTON_RECYCLE_ANIMATED);
        int recycleButtonOffset = ((getWidth() - recycleButton.getWidth()) / 2) + 1;
        this.addView(recycleButton);
        // buttonY is reused below as the running top of each next button: ydiff*n plus the heights
        // of the n-1 buttons above it.
        this.buttonY = ydiff*2 + recycleButton.getHeight();
        recycleButton.layout(xdiff, buttonY , xdiff + recycleButton.getWidth(), buttonY + recycleButton.getHeight());
        recycleButton.setVisibility(VISIBLE);
        
        buttonY = ydiff*3 + recycleButton.getHeight()*2;
        sendButton = new SoftButton(context, Constants.BUTTON_NEXTWAVE_DEACTIVATED,
        		Constants.BUTTON_NEXTWAVE_ACTIVATED, Constants.BUTTON_NEXTWAVE_ANIMATED);
        int sendButtonOffset = ((getWidth() - sendButton.getWidth()) / 2) + 1;
        this.addView(sendButton);
        
        sendButton.layout(xdiff, buttonY, xdiff + sendButton.getWidth(), buttonY + sendButton.getHeight());
        sendButton.setVisibility(VISIBLE);
        buttonY = ydiff*4 + recycleButton.getHeight()*3;

        cancelButton = new SoftButton(context, Constants.BUTTON_CANCEL_DEACTIVATED,
        		Constants.BUTTON_CANCEL_ACTIVATED, Constants.BUTTON_CANCEL_ANIMATED);
        int cancelButtonOffset = ((getWidth() - cancelButton.getWidth()) / 2) + 1;
        this.addView(cancelButton);
        cancelButton.layout(xdiff, buttonY, xdiff + cancelButton.getWidth(), buttonY + cancelButton.getHeight());
        cancelButton.setVisibility(VISIBLE);
        
        // Staying hidden until showSidebar also keeps onDraw from running before a tower is set.
        this.setVisibility(INVISIBLE);
        
        Util.debug("Exit constructor of TowerBar");
    }

	/* (non-Javadoc)
	 * @see com.larvalabs.retrodefence.Overlay#showSidebar(boolean, com.larvalabs.retrodefence.Tower)
	 */
	public void showSidebar(boolean top, Tower tower) {
		// The tower must be stored before updateButtonStatus, which reads its price, level and
		// bonus flag.
		this.tower = tower;
		updateButtonStatus(tower);
		if(top) {
			layout(0, 0, getWidth(), getHeight());
		} else {
			// Bottom placement pins the panel's lower edge to the game view's height.
			layout(0, gameView.getHeight() - Constants.IMG_BACKGROUND_UPGRADE.getHeight(), getWidth(), gameView.getHeight());
		}
		onLeft = true;
		this.setVisibility(VISIBLE);
	}

	/**
	 * Upgrade is allowed only when money covers the upgrade price, the level is below 10 and the
	 * tower is not a bonus tower; all highlights are cleared, then focus goes to upgrade (index 0)
	 * or otherwise to recycle (index 1).
	 */
	private void updateButtonStatus(Tower tower) {
		boolean canUpgrade = gameView.getMoney() >= tower.getUpgradePrice();
		if(tower.getLevel() >= 10 || tower.isBonus()) {
			canUpgrade = false;
		}
		upgradeButton.setButtonHighlighted(false);
		recycleButton.setButtonHighlighted(false);
		sendButton.setButtonHighlighted(false);
		cancelButton.setButtonHighlighted(false);
		if(canUpgrade) {
			upgradeButton.setButtonEnabled(true);
			upgradeButton.setButtonHighlighted(true);
			selectedButton = 0;
			recycleButton.setButtonHighlighted(false);
			upgradeSelected = true;
		} else {
			upgradeButton.setButtonEnabled(false);
			upgradeButton.setButtonHighlighted(false);
			recycleButton.setButtonHighlighted(true);
			selectedButton = 1;
			upgradeSelected = false;
		}
		
		// A bonus tower keeps both buttons shown but always has upgrade disabled.
		if(tower.isBonus()) {
			upgradeButton.setVisibility(VISIBLE);
			upgradeButton.setButtonEnabled(false);
			upgradeButton.setButtonHighlighted(false);
			recycleButton.setVisibility(VISIBLE);
			upgradeSelected = false;
		} else {
			upgradeButton.setVisibility(VISIBLE);
			recycleButton.setVisibility(VISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see com.larvalabs.retrodefence.Overlay#hideSidebar()
	 */
	public void hideSidebar() {
		// Only hides the panel; the stored tower and button states stay as they were for the next
		// showSidebar.
		this.setVisibility(INVISIBLE);
	}

	public Tower getTower() {
		return tower;
	}

	/**
	 * Draws one cell of a sprite sheet: the clip limits drawing to a framewidth by frameheight box
	 * at (x, y), and the sheet is shifted so the wanted cell falls inside it. With framewidth 40
	 * and xframe 2 the sheet is drawn at x-80, so sheet columns 80 to 119 show; save and restore
	 * stop the clip from affecting later drawing.
	 */
	void drawFrame(Canvas c, Bitmap b, int x, int y, int xframe, int yframe, int framewidth, int frameheight) {
    	c.save();
    	c.clipRect(x, y, x + framewidth, y + frameheight);
    	c.drawBitmap(b, x - (xframe * framewidth), y - (yframe * frameheight), null);
    	c.restore();
	}

	/**
	 * Toggles focus between upgrade and recycle, but a disabled upgrade button forces focus onto
	 * recycle.
	 */
	private void swapButton() {
		upgradeSelected = !upgradeSelected;
		if(!upgradeButton.isButtonEnabled()) {
			upgradeSelected = false;
		}
		if(upgradeSelected) {
			upgradeButton.setButtonHighlighted(true);
			recycleButton.setButtonHighlighted(false);
		} else {
			upgradeButton.setButtonHighlighted(false);
			recycleButton.setButtonHighlighted(true);
		}
	}
	
    /**
     * Steps focus one button down for positive direction, otherwise up, clamped to 0..3 with no
     * wrap, so from 3 a further step down stays at 3. Only the focused button is highlighted, and
     * only if it is enabled.
     */
    public void moveVertical(int direction) {
		if(direction > 0) {
			selectedButton++;
		} else {
			selectedButton--;
		}
		if(selectedButton == -1) {
			selectedButton = 0;
		} else if (selectedButton == 4) {
			selectedButton = 3;
		}
		upgradeButton.setButtonHighlighted(false);
		recycleButton.setButtonHighlighted(false);
		sendButton.setButtonHighlighted(false);
		cancelButton.setButtonHighlighted(false);
		if(selectedButton == 0) {
			if(upgradeButton.isButtonEnabled())
				upgradeButton.setButtonHighlighted(true);
		} else if (selectedButton == 1) {
			if(recycleButton.isButtonEnabled())
				recycleButton.setButtonHighlighted(true);
		} else if (selectedButton == 2) {
			if(sendButton.isButtonEnabled())
				sendButton.setButtonHighlighted(true);
		} else if (selectedButton == 3) {
			if(cancelButton.isButtonEnabled())
				cancelButton.setButtonHighlighted(true);
		}
    }
    
    /**
     * Horizontal input has no effect on this panel.
     */
    public void moveHorizontal(int direction) {
    	
    }

	/* (non-Javadoc)
	 * @see com.larvalabs.retrodefence.Overlay#buttonPressed()
	 */
	public void buttonPressed() {
		// Send and cancel are tested first and act only when enabled; hiding goes through
		// mainWindow rather than hideSidebar.
		if(sendButton.isButtonEnabled() && selectedButton == 2) {
			gameView.sendNextWave();
			mainWindow.hideSidebar();
		} else if (cancelButton.isButtonEnabled() && selectedButton == 3) {
			mainWindow.hideSidebar();
		} else if (selectedButton < 2) {
			// Only upgrade and recycle act on the tower; a disabled send button does nothing.
			if(tower.isBonus()) {
				showConfirmDialog(true);
			} else {
				if(upgradeButton.isButtonEnabled() && selectedButton == 0) {
					gameView.upgradeTower(tower);
					// Upgrading spends money and raises the level, so the button states are worked
					// out again.
					updateButtonStatus(tower);
				} else if (selectedButton == 1) {
					showConfirmDialog(true);
				}
			}
		}
	}

	/**
	 * button1 is always cancel; button2 is recycle or destroy by the flag, and this panel is
	 * passed as the listener that gets the choice.
	 */
	private void showConfirmDialog(boolean recycle) {
		SoftButton button1 = new SoftButton(context, Constants.BUTTON_CANCEL_DEACTIVATED,
				Constants.BUTTON_CANCEL_ACTIVATED, Constants.BUTTON_CANCEL_ANIMATED);
		if(recycle) {
			SoftButton button2 = new SoftButton(context, Constants.BUTTON_RECYCLE_DEACTIVATED,
	        		Constants.BUTTON_RECYCLE_ACTIVATED, Constants.BUTTON_RECYCLE_ANIMATED);
			mainWindow.showDialog(button1, button2, new String[] {"Recycle this tower?"}, this);			
		} else {
			SoftButton button2 = new SoftButton(context, Constants.BUTTON_DESTROY_DEACTIVATED,
	        		Constants.BUTTON_DESTROY_ACTIVATED, Constants.BUTTON_DESTROY_ANIMATED);
			mainWindow.showDialog(button1, button2, new String[] {"Destroy this tower?"}, this);			
		}
	}

    /* (non-Javadoc)
	 * @see com.larvalabs.retrodefence.SoftDialogListener#softButtonPressed(boolean)
	 */
	public void softButtonPressed(boolean button1Pressed) {
		// button1 is the cancel button from showConfirmDialog, so only the second button recycles
		// the stored tower and closes the panel.
		if(button1Pressed) {
			return;
		} else {
			gameView.recycleTower(tower);
			mainWindow.hideSidebar();
		}
	}

	/* (non-Javadoc)
	 * @see com.larvalabs.retrodefence.Overlay#stepAnimation()
	 */
	public void stepAnimation() {
		// Buttons advance one frame every second tick, for example on ticks 2, 4 and 6, while the
		// tower sprite in onDraw follows every tick.
		animIndex++;
		if(animIndex % 2 == 0) {
			upgradeButton.stepAnimation();
			recycleButton.stepAnimation();
			sendButton.stepAnimation();
			cancelButton.stepAnimation();
		}
	}

	/**
	 * Update button state to reflect game state (significant changes only)
	 */
	public void update() {
		// Runs only for towers whose index is below TOTAL_NORMAL_TOWERS, and it only turns upgrade
		// on once money becomes enough. Disabling and refocusing are left to updateButtonStatus.
		if(tower != null && tower.getIndex() < Constants.TOTAL_NORMAL_TOWERS) {
			boolean canUpgrade = gameView.getMoney() >= tower.getUpgradePrice();
			if(tower.getLevel() == 10) {
				canUpgrade = false;
			}
	       	if(canUpgrade) {
				upgradeButton.setButtonEnabled(true);
	    		towerBarView.invalidate();
	       	}
		}
	}
	
	/**
	 * Send availability is set from outside this panel; buttonPressed and moveVertical respect it.
	 */
	public void setSendEnabled(boolean v) {
		sendButton.setButtonEnabled(v);
	}
	public boolean isSendEnabled() {
		return sendButton.isButtonEnabled();
	}

	/**
	 * Return true if touchx and touchy are inside the area given
	 */
	public boolean checkInside(int touchx, int touchy, int left, int top, int width, int height) {
		// Both edges count as inside, so left 0 and width 10 accept x from 0 to 10.
		if(touchx >= left && touchx <= (left+width)) {
			if(touchy >= top && touchy <= (top+height)) {
				return true;
			}
		}
		return false;
	}
    
    /**
     * Consumes every touch, including those outside an active game. Only ACTION_UP acts: it clears
     * all highlights, then tests send, upgrade, recycle and cancel in that order against the child
     * bounds, which are in this view's coordinates. The first hit sets selectedButton and runs
     * buttonPressed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // only handle touches while a game is in progress
        if(mainWindow.getGameMode() != MainWindow.GAME_MODE_ACTIVE_GAME) {
        	return true;
        }
        float x = event.getX();
        float y = event.getY();
        int touchx = (int) x;
        int touchy = (int) y;
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
    		upgradeButton.setButtonHighlighted(false);
    		recycleButton.setButtonHighlighted(false);
    		sendButton.setButtonHighlighted(false);
    		cancelButton.setButtonHighlighted(false);
    		
    		if(checkInside(touchx, touchy, sendButton.getLeft(), sendButton.getTop(), sendButton.getWidth(), sendButton.getHeight())) {
				selectedButton = 2;
				buttonPressed();
    		} else if(checkInside(touchx, touchy, upgradeButton.getLeft(), upgradeButton.getTop(), 
    				upgradeButton.getWidth(), upgradeButton.getHeight())) {
    			selectedButton = 0;
    			buttonPressed();
    		} else if(checkInside(touchx, touchy, recycleButton.getLeft(), recycleButton.getTop(), 
    				recycleButton.getWidth(), recycleButton.getHeight())) {
    			selectedButton = 1;
    			buttonPressed();
    		} else if(checkInside(touchx, touchy, cancelButton.getLeft(), cancelButton.getTop(), 
    				cancelButton.getWidth(), cancelButton.getHeight())) {
    			selectedButton = 3;
    			buttonPressed();
    		}
            break;
        }
        return true;
    }

    /**
     * Left empty so the fixed child bounds set in the constructor are never recomputed.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }
    
    /**
     * Paints the panel contents at fixed pixel positions, reading the outer tower, gameView and
     * animIndex on each draw.
     */
    class TowerBarView extends View {
        public TowerBarView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas pen) {
            int y, x;
            String text;

            mpaint.setColor(Color.BLACK);
            pen.drawBitmap(Constants.IMG_BACKGROUND_UPGRADE, 0, 0, null);

    		mpaint.setColor(Color.WHITE);

            y = statusY + Constants.ICON_MONEY.getHeight() + SPACING;
            
            mpaint.setColor(Color.GRAY);
            
            int towerX = 15;
            mpaint.set(labelFont);
            mpaint.setColor(Color.WHITE);
            mpaint.setTextSize(18);
            int towerNameWidth = (int) mpaint.measureText(tower.getName());
            int towerNameX = (this.getWidth() - towerNameWidth) / 2;
            int towerNameAreaWidth = 89;
            int startDraw = (towerNameAreaWidth - towerNameWidth) / 2;
            // The name is centred in an 89-pixel area starting 55 pixels in; a name 49 pixels wide
            // gives startDraw 20 and x = 75.
            pen.drawText(tower.getName(), startDraw + towerX + 40, statusY + 35, mpaint);
            
            // Draw current tower
            int towerImageX = (this.getWidth() - 40) / 2;
            // The frame count is the sheet width over 40, so a 160-wide sheet cycles frames 0 to
            // 3, and animIndex 9 shows frame 1.
            drawFrame(pen, tower.getBitmap(), towerX, statusY + 9, animIndex % (tower.getBitmap().getWidth() / 40), 0, 40, 40);
            
            int invaderType = gameView.getInvaderType();
            int bonusWave = gameView.getBonusType();
            boolean showBonusInvader = bonusWave != -1;
            
            int iconX = towerX + 4;
            Bitmap invaderBitmap = Constants.IMG_INVADERS[invaderType];
            // The 40x40 invader cell is scaled down to 30x30.
            pen.drawBitmap(invaderBitmap, new Rect(0, 0, 40, 40), new Rect(iconX, 11 + 45, 40 + iconX - 10, 11 + 45 + 40 - 10), null);
            
            // A bonus type other than -1 adds a second icon 9 pixels right and 2 lower,
            // overlapping the first.
            if(showBonusInvader) {
            	iconX += 9;
                pen.drawBitmap(Constants.IMG_INVADERS[bonusWave], new Rect(0, 0, 40, 40), new Rect(iconX, 11 + 47, 40 + iconX - 10, 11 + 47 + 40 - 10), null);
            }
            mpaint.set(labelFont);
            mpaint.setColor(Color.WHITE);
            mpaint.setTextSize(11);
            int numLevels = gameView.getGameMap().getLevels();
            pen.drawText("Wave " + gameView.getPhase() + "/" + numLevels, towerX + 43, 69, mpaint);
            text = ((int) gameView.getNextHealth()) + " hp";
            mpaint.set(font);
            mpaint.setTextSize(9);
            mpaint.setColor(Color.WHITE);
            pen.drawText(text, towerX + 43, 78, mpaint);
            
            y = dataY;
            int datax = 119;
            x = getWidth() / 2 + 4 + 1;
            y += fontAscent + SPACING * 2;

            mpaint.set(labelFont);
            mpaint.setColor(tower.getColor());

            mpaint.set(font);
            mpaint.setColor(Color.WHITE);
            // Stat values are drawn at x=119 in 25-pixel rows, y 103 to 203: level, range, damage,
            // upgrade price, sale price.
            pen.drawText(tower.getLevel() + "", datax, 103, mpaint);
            
            y += fontAscent + SPACING * 2;
            
            mpaint.set(labelFont);
            mpaint.setColor(tower.getColor());
            
            mpaint.set(font);
            mpaint.setColor(Color.WHITE);
            pen.drawText(((int) tower.getCurrentRange()) + "", datax, 128, mpaint);
            
            y += fontAscent + SPACING * 2;
            
            mpaint.set(labelFont);
            mpaint.setColor(tower.getColor());
            
            mpaint.set(font);
            mpaint.setColor(Color.WHITE);
            pen.drawText(((int) tower.getCurrentDamage()) + "", datax, 153, mpaint);
            
            y += fontAscent + SPACING * 2;

            mpaint.set(labelFont);
            mpaint.setColor(tower.getColor());
            
            mpaint.set(font);
            mpaint.setColor(Color.WHITE);
            pen.drawText(tower.getUpgradePrice() + "", datax, 178, mpaint);
            
            y += fontAscent + SPACING * 2;
            
            mpaint.set(labelFont);
            mpaint.setColor(tower.getColor());
            
            mpaint.set(font);
            mpaint.setColor(Color.WHITE);
            pen.drawText(tower.getSalePrice() + "", datax, 203, mpaint);
        }
    }
}
