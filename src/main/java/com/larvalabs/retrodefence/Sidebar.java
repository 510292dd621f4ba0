/*
 * Overlay view that lets the player pick a tower to buy, send the next wave or close the panel, by
 * touch or by directional input. The constructor places three SoftButton children, a Cursor and a
 * SideBarView at fixed pixel positions and precomputes the tower slot grid in towers.
 * selectedTower and buttonNo together hold the focus. moveVertical and moveHorizontal change them,
 * processMove turns them into button highlights and cursor placement, and buttonPressed and
 * onTouchEvent act on them through gameView and mainWindow. stepAnimation drives the child
 * animations and the frame counter that SideBarView.onDraw reads for the tower icons.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sidebar overlay for buying towers and sending the next wave.
 *
 */
public class Sidebar extends ViewGroup implements Overlay {

    private MainWindow mainWindow;
    private GameView gameView;

    private Paint font;
    private int fontAscent;
    private int livesWidth;
    private int moneyWidth;
    private Paint labelFont;

    private static final int FIXER = 2;
    private static final int SPACING = 2;
    private int statusY;
    private int nextY;
    private int sendY;
    private Cursor cursor;
    private int animIndex;
    private SoftButton sendButton;
    private SoftButton buyButton;
    private SoftButton cancelButton;
    private boolean onLeft = false;
    /**
     * Slot origin for each tower icon. Indices below TOTAL_NORMAL_TOWERS are normal towers and the
     * rest are bonus towers offset by that count. The cursor position and the touch hit boxes are
     * both taken from these points.
     */
    private Point[] towers;
    private int towerY;
    int towerSpacing;
    private int towerInfoY;
    /**
     * Index into towers, or -1 while one of the three buttons has the focus instead of a tower.
     */
    private int selectedTower = 0;
    int buttonNo = -1; //-1 None 0 Send 1 Buy 2 Cancel

    Context context;
    SideBarView sbar;

    public Sidebar(Context context, GameView gameView, MainWindow mainWindow) {
		super(context);
		
		sbar = new SideBarView(context);
		addView(sbar);
		
		Util.debug("In Constructor of SideBar");
		this.context = context;
        this.gameView = gameView;
        this.mainWindow = mainWindow;
        // Fixes the panel at 320 by the background height, so getWidth() below already returns 320
        // and the tower grid can be computed from it.
        layout(0, 0, 320, Constants.IMG_BACKGROUND_BUY.getHeight());
        sbar.layout(0, 0, 320, Constants.IMG_BACKGROUND_BUY.getHeight());
        font = new Paint(Paint.ANTI_ALIAS_FLAG);
        font.setTypeface(Constants.OUTLINE_FONT);
        labelFont = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelFont.setTypeface(Constants.STANDARD_FONT);
        // ascent() is negative, so it is negated to give a positive pixel height for stacking text
        // lines.
        fontAscent = (int) -font.ascent() - 1;
        livesWidth = (int) font.measureText("99");
        moneyWidth = (int) font.measureText("9999");
        statusY = SPACING;
        nextY = statusY + Constants.ICON_MONEY.getHeight() + 4 + 1;
        sendY = nextY + 40 + fontAscent + SPACING + 1;
        sendButton = new SoftButton(context, Constants.BUTTON_NEXTWAVE_DEACTIVATED,
            Constants.BUTTON_NEXTWAVE_ACTIVATED, Constants.BUTTON_NEXTWAVE_ANIMATED);
        buyButton = new SoftButton(context, Constants.BUTTON_BUY_DEACTIVATED,
            Constants.BUTTON_BUY_ACTIVATED, Constants.BUTTON_BUY_ANIMATED);
        cancelButton = new SoftButton(context, Constants.BUTTON_CANCEL_DEACTIVATED,
                Constants.BUTTON_CANCEL_ACTIVATED, Constants.BUTTON_CANCEL_ANIMATED);
        int sendX = (getWidth() - sendButton.getWidth()) / 2 + 1;
        addView(sendButton);
        // Each child is placed by an explicit layout() call at a fixed offset, and the empty
        // onLayout keeps it there.
        sendButton.layout(12, 49, sendButton.getWidth() + 12, 49 + sendButton.getHeight());
        addView(buyButton);
        buyButton.layout(12, 135, buyButton.getWidth() + 12, 135  + buyButton.getHeight());
        addView(cancelButton);
        cancelButton.layout(12, 177, cancelButton.getWidth() + 12, 177 + cancelButton.getHeight());

        sendButton.setButtonHighlighted(true); //On by default
        cancelButton.setButtonHighlighted(true); //On by default
        buyButton.setButtonHighlighted(true); //On by default
        
        sendButton.setVisibility(VISIBLE);
        buyButton.setVisibility(VISIBLE);
        cancelButton.setVisibility(VISIBLE);

        // Created at the origin; processMove moves it onto the selected tower slot.
        cursor = new Cursor(context, Constants.ANIM_TOWER_CURSOR, 0, 0, Constants.CURSOR_SIZE);
        addView(cursor);
        towerY = 3;

        // Compute the towers positions.
        towers = new Point[Constants.IMG_TOWERS.length + Constants.IMG_BONUS_TOWERS.length];
        int y = towerY;
        // With a width of 320 this is (160 - 120) / 4 = 10. Columns therefore start at 170 and
        // step 50 (a 40-pixel icon plus the spacing), giving slot x values 171, 221 and 271 after
        // the +1.
        towerSpacing = (getWidth() / 2 - 120) / 4 ;
        int x = getWidth() / 2 + towerSpacing ;
        // Normal towers fill rows of three, 42 pixels apart. On reaching the last normal tower,
        // the loop first puts every bonus tower on the current row from the first column. It then
        // drops one row and places that last tower in the third column (x = 160 + 80 + 30 = 270).
        for (int i = 0; i < Constants.TOTAL_NORMAL_TOWERS; i++) {
            if (i == Constants.TOTAL_NORMAL_TOWERS-1) {
                x = getWidth() / 2+towerSpacing;
                for (int j = 0; j < Constants.TOTAL_BONUS_TOWERS;j++) {
    				towers[Constants.IMG_TOWERS.length + j] = new Point(x+1, y);
                	x += towerSpacing + 40;
                }
                x = getWidth() / 2 + 80 + towerSpacing*3;
            	y += 42;
            }
        	towers[i] = new Point(x+1, y);
            if (i % 3 == 2) {
                y += 42;
                x = getWidth() / 2 + towerSpacing;
            } else {
            	x += towerSpacing + 40;
            }
        }
        towerInfoY = y + 40;
        // The panel starts hidden and only appears through showSidebar.
        setVisibility(View.INVISIBLE);
        Util.debug("In Constructor of SideBar");
    }

    /**
     * Left empty so the children keep the bounds from their explicit layout() calls instead of
     * being repositioned here.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    /**
     * Showing the cursor goes through processMove so it lands on the current tower; while a button
     * has the focus, processMove keeps it hidden.
     */
    public void setCursorVisible(boolean visible) {
        if (visible) {
            processMove();
        } else {
            cursor.setVisibility(INVISIBLE);
        }
    }

    /**
     * When onLeft is true the panel sits at the top of the view; otherwise its bottom edge is
     * aligned with the bottom of gameView.
     */
    public void showSidebar(boolean onLeft, Tower selectedTower) {
        if (onLeft) {
            layout(0, 0, getWidth(), getHeight());
        } else {
            layout(0, gameView.getHeight() - Constants.IMG_BACKGROUND_BUY.getHeight(), getWidth(), gameView.getHeight());
        }
        this.onLeft = true;
        // Opening the sidebar always clears any button selection, so the cursor goes back to the
        // tower grid, on the first tower when a button had the focus.
        buttonNo = -1;
        if (this.selectedTower == -1) {
        	this.selectedTower = 0;
        }
        processMove();

        setVisibility(View.VISIBLE);
    }

    public void hideSidebar() {
        setVisibility(View.INVISIBLE);
    }

    /**
     * Draws one frame of a sprite sheet. The canvas is clipped to the frame's box and the whole
     * bitmap is shifted so the wanted frame lands inside it; for example, xframe 2 with 40-pixel
     * frames draws the bitmap at x - 80. save and restore limit the clip to this call.
     */
    void drawFrame(Canvas canvas, Bitmap b, int x, int y, int xframe, int yframe, int framewidth, int frameheight, Paint paint) {
        canvas.save();
        canvas.clipRect(x, y, x + framewidth, y + frameheight);
        canvas.drawBitmap(b, x - (xframe * framewidth), y - (yframe * frameheight), paint);
        canvas.restore();
    }

    /**
     * Bonus towers are limited by the count gameView reports for that type, not by money.
     */
    private boolean canBuildBonusTower(int tower) {
        return gameView.getNumberOfBonusTowers(tower)>0;
    }

    /**
     * tower must be a normal tower index, since it indexes TOWER_COSTS.
     */
    private boolean canBuildTower(int tower) {
        return Constants.TOWER_COSTS[tower] <= gameView.getMoney();
    }
    
    /**
     * If a button held the focus when send is toggled, the tower selection is reset to the first
     * tower and redrawn.
     */
    public void setSendEnabled(boolean enabled) {
        sendButton.setButtonEnabled(enabled);
        if (selectedTower == -1) {
        	selectedTower = 0;
        	processMove();
        }
    }
    
    public boolean isSendEnabled() {
    	return sendButton.isButtonEnabled();
    }

    /**
     * Moves the selection up or down. While selectedTower is -1, buttonNo steps through 0..2
     * (send, buy, cancel) instead of moving through the tower rows, stopping at both ends.
     */
    public void moveVertical(int dir) {
    	// Moving down from the last normal tower does nothing. Among the buttons, buttonNo steps
    	// 0, 1, 2 and then stays at 2.
    	if (dir > 0) {
    		if (selectedTower == Constants.TOTAL_NORMAL_TOWERS-1)
    			return;
    		// Buy focus (buttonNo 1) counts as button focus even when a tower index is still set,
    		// so moving down from buy goes to cancel and clears the tower selection.
    		if (selectedTower == -1 || buttonNo==1) {
    			if (buttonNo != 2) {
    			selectedTower = -1;
    			buttonNo++;
    			}
    			processMove();
    			return;
    		}
    		// Maps rows that don't line up (T = TOTAL_NORMAL_TOWERS). Any bonus tower goes to
    		// T-4+3, the last normal tower. In the last normal row the extra step skips one slot,
    		// so T-4 goes to T (the first bonus tower) and T-2 goes to T+2.
    		if (selectedTower >= Constants.TOTAL_NORMAL_TOWERS) {
        		selectedTower = Constants.TOTAL_NORMAL_TOWERS-4;
        	}
    		else if (selectedTower >= Constants.TOTAL_NORMAL_TOWERS-4)
    			selectedTower++;
    		selectedTower = selectedTower+3;
    	}
    	else {
    		// Moving up among the buttons steps buttonNo back toward 0 and stops there, so from
    		// send there is no way up into the towers.
    		if (selectedTower == -1 || buttonNo==1) {
    			if (buttonNo != 0) {
    			selectedTower = -1;
    			buttonNo--;
    			}
    			processMove();
    			return;
    		}
    		// The first row (indices 0 to 2) is the top, so moving up does nothing there.
    		if (selectedTower < 3)
    			return;
    		
    		// Inverse of the downward mapping. The last normal tower goes to T+5-3 = T+2, and a
    		// bonus tower drops one extra step, so T goes to T-4 and T+2 goes to T-2.
    		if (selectedTower==Constants.TOTAL_NORMAL_TOWERS-1) {
    			selectedTower = Constants.TOTAL_NORMAL_TOWERS+5;
    		}
    		else if (selectedTower >= Constants.TOTAL_NORMAL_TOWERS) {
    			selectedTower--;
    		}
    		
    		selectedTower = selectedTower-3;
    	}
    	processMove();
    }

    /**
     * Called after each focus change to bring the button highlights, the buy button's enabled
     * state and the cursor in line with selectedTower and buttonNo.
     */
    private void processMove() {
        // Buy focus is checked first, so it wins even while a tower index is still set.
        if (buttonNo==1) {
            cursor.setVisibility(INVISIBLE);
            buyButton.setButtonHighlighted(true);
            sendButton.setButtonHighlighted(false);
            cancelButton.setButtonHighlighted(false);
        } else {
            // With selectedTower -1 and buttonNo -1, neither inner branch matches and the
            // highlights are left as they were.
            if (selectedTower == -1) {
            	if (buttonNo == 0) {
                    cursor.setVisibility(INVISIBLE);
	            	sendButton.setButtonHighlighted(true);
	            	cancelButton.setButtonHighlighted(false);
	            	buyButton.setButtonHighlighted(false);
            	} else if (buttonNo == 2) {
                    cursor.setVisibility(INVISIBLE);
	            	cancelButton.setButtonHighlighted(true);
	            	sendButton.setButtonHighlighted(false);
	            	buyButton.setButtonHighlighted(false);
            	}
            } else {
                // The buy button follows the tower under the cursor: money decides for a normal
                // tower, remaining stock decides for a bonus tower.
                if (selectedTower < Constants.TOTAL_NORMAL_TOWERS) {
                    if (canBuildTower(selectedTower)) {
                        buyButton.setButtonEnabled(true);
                    } else {
                        buyButton.setButtonEnabled(false);
                    }
                } else {
                    int bonusTower = selectedTower - Constants.TOTAL_NORMAL_TOWERS;
                    if (canBuildBonusTower(bonusTower)) {
                        buyButton.setButtonEnabled(true);
                    } else {
                        buyButton.setButtonEnabled(false);
                    }
                }
                
                sendButton.setButtonHighlighted(false);
                cancelButton.setButtonHighlighted(false);
                buyButton.setButtonHighlighted(false);

                // The cursor box is offset 10 pixels up and to the left of the slot origin.
                cursor.layout(towers[selectedTower].x - 10, towers[selectedTower].y - 10, cursor.getWidth() + towers[selectedTower].x - 10, cursor.getHeight() + towers[selectedTower].y - 10);
                cursor.setVisibility(VISIBLE);
                
                // Redraws the panel so the stats of the newly selected tower appear.
                sbar.invalidate();
            }
        }
    }

    public void moveHorizontal(int dir) {
        if (dir < 0) {
        	// Moving left is ignored while any button has the focus, send included.
        	if(buttonNo!=-1)
        		return;

            // LEFT
            if (selectedTower == Constants.TOTAL_NORMAL_TOWERS - 1) {
            	//GOTO Bonus Towers
            	selectedTower += 4;
            }
            else if (selectedTower == Constants.TOTAL_NORMAL_TOWERS) {
            	selectedTower--;
            }
            // With the jumps above, the shared decrement moves one slot left. The last normal
            // tower goes to T+2 and the first bonus tower to T-2. From tower 0 the focus reaches
            // send (-1) only when send is enabled; otherwise the increment cancels the move and
            // the focus stays on tower 0.
            if (selectedTower == 0 && !sendButton.isButtonEnabled()) {
                selectedTower++;
            }
            selectedTower--;

            // Stepping left off the first tower hands the focus to the send button.
            if (selectedTower == -1) {
            	buttonNo = 0;
            }
        } else {
        	// Moving right does nothing from the last normal tower, or while buy or cancel has the
        	// focus.
        	if (selectedTower == Constants.TOTAL_NORMAL_TOWERS-1)
        		return;
        	if(buttonNo==1 || buttonNo==2)
        		return;
            // RIGHT
            if (selectedTower == Constants.TOTAL_NORMAL_TOWERS - 2) {
            	selectedTower++;
            } else if (selectedTower == Constants.TOTAL_NORMAL_TOWERS + 2) {
            	selectedTower-=4;
            }

            // With the jumps above, T-2 goes to T (the first bonus tower), T+2 goes to T-1, and
            // from send (-1) the focus lands on tower 0.
            selectedTower++;

            // Leaving send clears the button focus, so processMove treats tower 0 as the
            // selection.
            if (selectedTower == 0) {
            	buttonNo = -1;
            }
        }

        processMove();
    }

    /**
     * Acts on the current focus. A selected tower is built only when affordable or in stock,
     * otherwise nothing happens. Otherwise send or cancel acts according to buttonNo. Each action
     * that succeeds closes the panel through mainWindow.
     */
    public void buttonPressed() {
        if (selectedTower >= 0) {
            if (selectedTower < Constants.TOTAL_NORMAL_TOWERS) {
                if (canBuildTower(selectedTower)) {
                    gameView.setNewTower(Tower.makeTower(context, selectedTower));
                    mainWindow.hideSidebar();
                }
            } else {
                int bonusTower = selectedTower - Constants.TOTAL_NORMAL_TOWERS;
                if (canBuildBonusTower(bonusTower)) {
                    gameView.setNewTower(Tower.makeBonusTower(context, bonusTower));
                    mainWindow.hideSidebar();
                }
            }
        }

        // Send must also be enabled, so a press while it is disabled leaves the panel open.
        if (selectedTower == -1 && sendButton.isButtonEnabled() && buttonNo==0) {
            gameView.sendNextWave();
            mainWindow.hideSidebar();
        }
        else if (selectedTower == -1 && cancelButton.isButtonEnabled() && buttonNo==2) {
        	mainWindow.hideSidebar();	
        }
        else if (buyButton.isButtonEnabled() && buttonNo==1) {
        	// Nothing to do for the buy button here.
        }
        
    }

    /**
     * The counter advances on every call, but the buttons and cursor step only on every second
     * call. The tower icons use animIndex itself as their frame number when drawn.
     */
    public void stepAnimation() {
        animIndex++;
        if (animIndex % 2 == 0) {
            sendButton.stepAnimation();
            cancelButton.stepAnimation();
            buyButton.stepAnimation();
            cursor.stepAnimation();
        }
    }

    public Cursor getCursor() {
        return cursor;
    }
    
    
    /**
     * Only acts during an active game, and only on finger release. It returns true in every case, so this
     * view always consumes the touch.
     */
    public synchronized boolean onTouchEvent(MotionEvent m) {
        if (mainWindow.getGameMode() == MainWindow.GAME_MODE_ACTIVE_GAME) {
            float x = m.getX();
            float y = m.getY();
            int touchX = (int) x;
            int touchY = (int) y;
            // Touch coordinates are local to this panel, matching the children's getLeft and
            // getTop.
            switch (m.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    // Send, buy and cancel are hit-tested in that order, before the tower slots.
                    if (Util.checkInside(touchX, touchY, sendButton.getLeft(), sendButton.getTop(), sendButton.getWidth(), sendButton.getHeight())) {
                        if (sendButton.isButtonEnabled()) {
                            // Sets the same focus state that directional input would, then reuses
                            // buttonPressed.
                            selectedTower = -1;
                            buttonNo = 0;
                            buttonPressed();
                        }
                    }//Send the Wave

                    else if (Util.checkInside(touchX, touchY, buyButton.getLeft(), buyButton.getTop(), buyButton.getWidth(), buyButton.getHeight())) {
                        // The tower is built directly here because buttonPressed does nothing for
                        // buttonNo 1. The button focus is cleared afterwards.
                        if (buyButton.isButtonEnabled()) {
                            if (selectedTower >= 0) {
                                if (selectedTower < Constants.TOTAL_NORMAL_TOWERS) {
                                    if (canBuildTower(selectedTower)) {
                                        gameView.setNewTower(Tower.makeTower(context, selectedTower));
                                        mainWindow.hideSidebar();
                                    }
                                } else {
                                    int bonusTower = selectedTower - Constants.TOTAL_NORMAL_TOWERS;
                                    if (canBuildBonusTower(bonusTower)) {
                                        gameView.setNewTower(Tower.makeBonusTower(context, bonusTower));
                                        mainWindow.hideSidebar();
                                    }
                                }
                            }
                            buttonNo = -1;
                        }
                    }//Buy the Selected Tower

                    else if (Util.checkInside(touchX, touchY, cancelButton.getLeft(), cancelButton.getTop(), cancelButton.getWidth(), cancelButton.getHeight())) {
                        // Cancel's enabled state isn't checked here; buttonPressed checks it.
                        selectedTower = -1;
                        buttonNo = 2;
                        buttonPressed();
                    }//Cancel the Sidebar

                    else {
                        // Each slot is a 40 by 40 box from its point. A first tap selects a tower;
                        // a second tap on the same tower with no button focus buys it.
                        for (int i = 0; i < Constants.IMG_TOWERS.length + Constants.IMG_BONUS_TOWERS.length; i++) {
                            if (Util.checkInside(touchX, touchY, towers[i].x, towers[i].y, 40, 40)) {
                                if (selectedTower == i && buttonNo==-1) {
                                    buttonPressed();
                                } else {
                                    selectedTower = i;
                                    buttonNo=-1;
                                    processMove();
                                }
                                break;
                            }
                        }
                    }
                    break;
            }
        }
        return true;
    }

    public void update() {
        // Only turns the buy button on once the selected tower becomes affordable; turning it off
        // is left to processMove.
        if (selectedTower != -1 && canBuildTower(selectedTower)) {
            buyButton.setButtonEnabled(true);
        }
    }
    
    /**
     * Child view filling the panel that paints the background, wave info, tower icons and
     * selected-tower stats. It is added first, so the buttons and cursor are drawn over it.
     */
    public class SideBarView extends View {

    	Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	public SideBarView(Context context) {
    		super(context);
    	}
    	
		@Override
    	public void onDraw(Canvas pen) {
    		Paint disablePaint = new Paint();
            // Half alpha (128 of 255) dims the towers that can't be bought.
            disablePaint.setAlpha(128);
    		
            mpaint.setColor(0xff000000);
            pen.drawBitmap(Constants.IMG_BACKGROUND_BUY, 0, 0, null);
            mpaint.setColor(0xffffffff);
            
            int infoY = SPACING;
            int labelY = infoY + Constants.ICON_MONEY.getHeight() + 2;

            mpaint.setColor(0xff888888);

            int invader = gameView.getInvaderType();
            int bonus = gameView.getBonusType();
            // A bonus type of -1 means this wave has no bonus invader to show.
            boolean hasBonus = bonus != -1;
            int w = 0;
            if (hasBonus)
                w += 40 + Constants.ICON_PLUS.getWidth() + 4;
            w += 40;
            int x = (getWidth() - w)/2;
            // Only the first frame of the invader sheet is drawn.
            drawFrame(pen, Constants.IMG_INVADERS[invader], 12, 11, 0, 0, 40, 40, null);
            
            labelFont.setColor(0xffffffff);
            int numWaves = gameView.getGameMap().getLevels();
            pen.drawText("Wave "+gameView.getPhase()+"/"+numWaves, 56, 26, labelFont);
            String str = gameView.getPhase() + ": " + (int) gameView.getNextHealth() + " hp";
            font.setColor(0xffffffff);
            
            pen.drawText(str, 56, 41, font);
            if (hasBonus) {
                drawFrame(pen, Constants.IMG_INVADERS[bonus], 22, 15, 0, 0, 40, 40, null);
            }
            str = "  " + (int) gameView.getNextHealth() + " hp";
            w = (int) labelFont.measureText(str);
            x = (getWidth() - w)/2 + 1;

            mpaint.set(labelFont);
            mpaint.setColor(0xffffffff);
            // Affordable towers cycle through their horizontal strip of 40-pixel frames; for
            // example, a 160-pixel sheet has 4 frames and animIndex 6 shows frame 2. The other
            // towers show frame 0, dimmed.
            for (int i = 0; i < Constants.IMG_TOWERS.length; i++) {
                if (canBuildTower(i)) {
                    drawFrame(pen, Constants.IMG_TOWERS[i], towers[i].x, towers[i].y,
                            animIndex % (Constants.IMG_TOWERS[i].getWidth() / 40), 0, 40, 40, null);
                } else if (!canBuildTower(i)) {
                    drawFrame(pen, Constants.IMG_TOWERS[i], towers[i].x, towers[i].y,
                            0, 0, 40, 40, disablePaint);
                }
            }

            // Bonus icons use the slots after the normal ones and depend on remaining stock
            // instead of money.
            for (int i = 0; i < Constants.IMG_BONUS_TOWERS.length; i++) {
                Point p = towers[Constants.IMG_TOWERS.length + i];
                if (canBuildBonusTower(i)) {
                    drawFrame(pen, Constants.IMG_BONUS_TOWERS[i], p.x, p.y,
                            animIndex % (Constants.IMG_BONUS_TOWERS[i].getWidth() / 40), 0, 40, 40, null);
                } else if (!canBuildBonusTower(i)) {
                    drawFrame(pen, Constants.IMG_BONUS_TOWERS[i], p.x, p.y,
                            0, 0, 40, 40, disablePaint);
                }
            }

            // Stats are drawn only for a normal tower, at fixed spots on the background: cost in
            // 20-pixel text, damage and range in 12-pixel text. A bonus tower selection shows
            // none.
            if (selectedTower != -1) {
                int y = towerInfoY;
                mpaint.setColor(0xffffffff);

                if (selectedTower < Constants.IMG_TOWERS.length) {
                    mpaint.set(labelFont);
                    int wi = (int) labelFont.measureText(Constants.TOWER_NAMES[selectedTower]);
                    mpaint.setColor(Constants.TOWER_COLORS[selectedTower]);
                    y += fontAscent + SPACING;
                    String s = "$" + Constants.TOWER_COSTS[selectedTower];
                    int wi2 = (int) font.measureText(s);
                    mpaint.set(font);
                    mpaint.setColor(0xffffffff);
                    mpaint.setTextSize(20.0f);
                    pen.drawText(""+Constants.TOWER_COSTS[selectedTower], 196, 191, mpaint);
                    mpaint.setTextSize(12.0f);
                    pen.drawText(""+Constants.TOWER_DAMAGES[selectedTower], 188, 208, mpaint);
                    pen.drawText(""+Constants.TOWER_RANGES[selectedTower], 226, 208, mpaint);
                }
            }
		}
    }
}
