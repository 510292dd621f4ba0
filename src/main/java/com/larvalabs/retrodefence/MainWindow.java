/*
 * The root view group for the game screen. It holds a splash view and, once a game view is
 * supplied, stacks the game's laser view, cursor, sidebar, tower bar, status bar and progress view
 * above it. Two state fields steer input. mode picks whether directional and button input goes to
 * the grid cursor, an overlay bar or a soft dialog. gameMode records whether a game is absent,
 * running or paused. Key releases, taps and centre presses are routed through moveVertical,
 * moveHorizontal and buttonPressed by those two values. stepAnimation advances everything per
 * frame, and setGameView must have run before a game is made active.
 */
package com.larvalabs.retrodefence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class MainWindow extends ViewGroup  {
    
    /**
     * Values for mode, which decide the layer that receives directional and button input.
     */
    public static final int MODE_DIALOG = 2;
    public static final int MODE_SIDEBAR = 1;
    public static final int MODE_GAME = 0;
    
    private int mode;
    
    /**
     * Mode saved by showDialog and restored by hideDialog, so closing a dialog hands input back to
     * the sidebar or grid it interrupted.
     */
    private int oldMode = MODE_GAME;
    
    /**
     * Values for gameMode; only GAME_MODE_ACTIVE_GAME lets movement reach the cursor, bars or
     * dialog.
     */
    public static final int GAME_MODE_NO_GAME = 0;
    public static final int GAME_MODE_ACTIVE_GAME = 1;
    public static final int GAME_MODE_PAUSED_GAME = 2;
    
    private int gameMode = GAME_MODE_NO_GAME;
    
    /**
     * The open soft dialog, or null when none is showing; hideDialog and a no-game button press
     * both set it back to null.
     */
    private SoftDialog dialog = null;

    Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    
    
    private Overlay overlay;
    SplashView mwindow;
    Context context; 
    private Sidebar sidebar;
    private Towerbar towerbar;
    private GameView gameView;
    private RetroDefence retroDefence;
    private Paint font;

    public int getMode() {
        return mode;
    }

    /**
     * The cursor stays visible while the grid or a bar holds input and is hidden under a dialog;
     * this dereferences gameView, so it needs a game view already set.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if(mode == MainWindow.MODE_GAME || mode == MainWindow.MODE_SIDEBAR) {
            gameView.getCursor().setVisibility(View.VISIBLE);
        } else {
            gameView.getCursor().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Children are placed with explicit layout() calls when they are added, so the layout pass has
     * nothing to do.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }
    
    public MainWindow(Context c, RetroDefence retroDefence) {
        super(c);
        Util.debug("In Constructor of mainWindow");
        context = c;
        
        this.retroDefence = retroDefence;
        
        mwindow = new SplashView(context);
        
        // The window and splash view are sized to a fixed 320x480 area rather than measured.
        this.layout(0, 0, 320, 480);
        
        addView(mwindow);
        mwindow.layout(0, 0, 320, 480);
        
        setFocusable(true);

        this.setVisibility(View.VISIBLE);
        mwindow.setVisibility(View.VISIBLE);
        
        font = new Paint(Paint.ANTI_ALIAS_FLAG);
        font.setTypeface(Constants.DIALOG_FONT);
        
        Util.debug("Exit Constructor of mainWindow");
    }

    /**
     * Bottom-most child that draws the splash background and, only when there is no game view and
     * no dialog is shown, the start prompt; other methods redraw it through mwindow.invalidate().
     */
    public class SplashView extends View {
        public SplashView(Context c) {
            super(c);
            this.setBackgroundResource(R.drawable.splashscreen);
        }
        
        @Override
        public void onDraw(Canvas pen) {
            RetroDefence.debug("IN ondraw of mainWindow");
            
            
            switch(gameMode) {
                case GAME_MODE_NO_GAME:
                    if(dialog == null || !dialog.isShown()) {
                        if(gameView == null) {
                            Util.paintTextInGreySquare(pen, "Press MENU to Start", Util.Location.BOTTOM, this);
                        }
                    }
                    break;
                case GAME_MODE_ACTIVE_GAME:
                    break;
                case GAME_MODE_PAUSED_GAME:
                    break;
            }
            
        }
    }
    
    
    /**
     * On a repeat call every child is removed and the splash view re-added, so the previous game's
     * layers and bars are dropped first; addView order sets stacking, with later views drawn over
     * earlier ones.
     */
    public void setGameView(GameView gameView) {
        if(this.gameView != null) {
            this.removeAllViews();
            addView(mwindow);
            mwindow.layout(0, 0, 320, 480);
        }
        this.gameView = gameView;
        addView(gameView);
        
        // Add in the laser view
        addView(gameView.getLaserView());
        gameView.getLaserView().layout(0, 0, getWidth(), getHeight());
        gameView.getLaserView().setVisibility(View.VISIBLE);
        
        // Add in the cursor
        addView(gameView.getCursor());
        gameView.getCursor().setVisibility(View.VISIBLE);
        
        // Add in the sidebars
        sidebar = new Sidebar(context, gameView, this);
        towerbar = new Towerbar(context, gameView, this);
        gameView.setSidebar(sidebar);
        gameView.setTowerbar(towerbar);
        addView(sidebar);
        addView(towerbar);
        
        // Add the status bar
        addView(gameView.getStatusBar());
        
        // Add the game progress view
        addView(gameView.getGameProgressView());
        
        // Assigned directly instead of through setMode, so the cursor visibility set above is left
        // as it is.
        mode = MODE_GAME;
    }
    
    /**
     * A null tower opens the general sidebar, otherwise the tower bar for that tower; the one
     * opened becomes overlay, which later movement and hideSidebar act on. onLeft is not passed
     * on.
     */
    public void showSidebar(boolean onLeft, boolean onTop, Tower tower) {
        setMode(MODE_SIDEBAR);
        if(tower == null) {
            sidebar.showSidebar(onTop, null);
            overlay = sidebar;
        }
        else {
            towerbar.showSidebar(onTop, tower);
            overlay = towerbar;
        }
    }
    
    /**
     * Closes any dialog first so its saved mode is restored, then forces grid input; overlay must
     * have been set by an earlier showSidebar.
     */
    public void hideSidebar() {
        hideDialog();
        setMode(MODE_GAME);
        overlay.hideSidebar();
        gameView.getStatusBar().setVisibility(View.VISIBLE);
    }
    
    public int getGameMode() {
        return gameMode;
    }

    /**
     * The no-game case checks gameView for null, but the active and paused cases assume a game
     * view and sidebar exist.
     */
    public void setGameMode(int gameMode) {
        this.gameMode = gameMode;
        switch(gameMode) {
            case GAME_MODE_NO_GAME:
                if(gameView != null) {
                    gameView.getCursor().setVisibility(View.INVISIBLE);
                    sidebar.setCursorVisible(false);
                    gameView.setPaused(true);
                    gameView.setPauseMsgText("Press MENU to Pick New Map");
                }
                break;
            case GAME_MODE_ACTIVE_GAME:
                gameView.getCursor().setVisibility(View.VISIBLE);
                sidebar.setCursorVisible(true);
                gameView.setPaused(false);
                break;
            case GAME_MODE_PAUSED_GAME:
                gameView.getCursor().setVisibility(View.INVISIBLE);
                sidebar.setCursorVisible(false);
                gameView.setPaused(true);
                gameView.setPauseMsgText("Paused - Press MENU to Resume");
                break;
            default:
                break;
        }
        
        // The splash view is repainted so its prompt matches the new game mode.
        mwindow.invalidate();
    }

    /**
     * Ignored unless a game is active; mode picks the receiver, and a dialog gets the same move
     * call for vertical and horizontal steps.
     */
    public void moveVertical(int dy) {
        if(gameMode == GAME_MODE_ACTIVE_GAME) {
            if(mode == MODE_GAME) {
                gameView.moveCursorBy(0, dy);
            }
            else if(mode == MODE_DIALOG) {
                dialog.move(dy);
            }
            else {
                overlay.moveVertical(dy);
            }
        }
    }

    /**
     * Same routing as moveVertical, so a dialog receives dx through the one move method it also
     * gets dy through.
     */
    public void moveHorizontal(int dx) {
        if(gameMode == GAME_MODE_ACTIVE_GAME) {
            if(mode == MODE_GAME) {
                gameView.moveCursorBy(dx, 0);
            }
            else if(mode == MODE_DIALOG) {
                dialog.move(dx);
            }
            else {
                overlay.moveHorizontal(dx);
            }
        }
    }

    public boolean isTowerbarShowing() {
        return towerbar.isShown();
    }

    /**
     * With no game, a press closes a leftover dialog or else opens the map picker. In an active
     * game the game view gets the first chance; if it declines, an open dialog is answered, an
     * open bar is pressed, or a new bar opens for the cursor cell. A paused game ignores the
     * press.
     */
    public void buttonPressed() {
        if(gameMode == GAME_MODE_NO_GAME) {
            if(dialog != null) {
                dialog.setVisibility(View.INVISIBLE);
                removeView(dialog);
                dialog = null;
                mode = MODE_GAME;
            }
            else {
                retroDefence.showMapPicker();
            }
        }
        else if(gameMode == GAME_MODE_ACTIVE_GAME) {
            if(gameView.buttonPressed()) {
                // view handled it
                Util.debug("GameView reports button pressed, done handling button.");
            } else {
                if(mode == MODE_DIALOG) {
                    // Listener and selection are read before hideDialog, because that call sets
                    // dialog to null.
                    SoftDialogListener listener = dialog.getListener();
                    boolean button1Pressed = dialog.isButton1Selected();
                    hideDialog();
                    if(listener != null) {
                        listener.softButtonPressed(button1Pressed);
                    }
                }
                else {
                    if(sidebar.isShown()) {
                        sidebar.buttonPressed();
                    }
                    else if(towerbar.isShown()) {
                        towerbar.buttonPressed();
                    }
                    else {
                        Util.debug("Showing sidebar as a result of button press.");
                        // The flags are the negation of the cursor's side; for example, a cursor
                        // in the top half passes onTop false. showSidebar forwards only the top
                        // flag.
                        showSidebar(!gameView.isCursorOnLeftSide(), !gameView.isCursorOnTopSide(), gameView.getTowerAtCursor());
                    }
                }
            }
        }
    }

    /**
     * Acts on key release: each D-pad key moves one step and centre counts as a button press. Back
     * is always consumed and is checked in order: swallowed while paused, offered to
     * gameView.cancelled(), then used to close a sidebar or dialog. Minus and equals are left
     * unhandled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
        
        boolean handled = false;

        Util.debug("MainWindow keycode: "  + keyCode);
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_MINUS:
                break;
            case KeyEvent.KEYCODE_EQUALS:
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                moveVertical(-1);
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                moveVertical(1);
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                moveHorizontal(-1);
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                moveHorizontal(1);
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                buttonPressed();
                handled = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                Util.debug("IN onKeyUp back pressed");
                if(gameMode == GAME_MODE_PAUSED_GAME) {
                    // Back should do nothing if game is paused
                    handled = true;
                } else {
                    if(gameView != null && gameView.cancelled()) {
                        // Let GameView handle it, such as towerplacement
                        handled = true;
                    } else {
                        if(mode == MODE_SIDEBAR) {
                            hideSidebar();
                            handled = true;
                        }
                        else if(mode == MODE_DIALOG) {
                            hideDialog();
                            handled = true;
                        }
                        else {
                            handled = true;
                        }
                    }   
                }
                break;
            default:
                break;
        }
        
        return handled;
    }

    /**
     * Back is consumed on the down event as well, so only onKeyUp acts on it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                handled = true;
                break;
        }
        
        return handled;
    }
    
    
    
    

    public void suspend() {
    }

    public void resume() {
    }

    /**
     * Called once per frame. It repaints the splash and, during a game, advances the open dialog
     * or else whichever bars are shown, then the game view. Bars are not stepped while a dialog is
     * open.
     */
    public void stepAnimation() {
        mwindow.invalidate();
        if(gameMode != GAME_MODE_NO_GAME) {
            if(mode == MODE_DIALOG) {
                dialog.stepAnimation();
            }
            else {
                if(sidebar.isShown()) {
                    sidebar.stepAnimation();
                }
                if(towerbar.isShown()) {
                    towerbar.stepAnimation();
                }
            }
            gameView.stepAnimation();
        }
    }

    /**
     * Centred in a 320-pixel width and the current height; for example, a 200x100 dialog in a
     * 480-high window is laid out at (60, 190).
     */
    public void showDialog(SoftButton button1, SoftButton button2, String[] text, SoftDialogListener listener) {
        dialog = new SoftDialog(context, button1, button2, text, listener, this);
        int x = (320 - dialog.getWidth()) / 2;
        int y = (this.getHeight() - dialog.getHeight()) / 2;
        addView(dialog);
        dialog.layout(x, y, x + dialog.getWidth(), y + dialog.getHeight());
        dialog.setVisibility(View.VISIBLE);
        oldMode = mode;
        mode = MODE_DIALOG;
        mwindow.invalidate();
    }
    
    /**
     * Has no effect unless a dialog holds input, so hideSidebar can call it unconditionally.
     * Exceptions from removeView are dropped so that dialog is still cleared.
     */
    public void hideDialog() {
        if(mode == MODE_DIALOG) {
            mode = oldMode;
            dialog.setVisibility(View.INVISIBLE);
            try {
                removeView(dialog);
            } catch(Exception ex) {
            }
            dialog = null;
        }
    }

    /**
     * phase is the wave in progress, so the score is one less: phase 5 scores 4. Play stops first,
     * and the gameMode check makes repeat calls do nothing. The map's record is replaced only by a
     * strictly greater score. Reaching Constants.MAX_WAVES counts as a win and shows
     * congratulations instead of the score.
     */
    public void gameOver(int phase) {
        if(gameMode != MainWindow.GAME_MODE_NO_GAME) {
            int score = phase - 1;
            setGameMode(GAME_MODE_NO_GAME);
            int oldHighScore = retroDefence.getHighScore(gameView.getGameMap().getName());
            boolean newRecord = false;
            if(score > oldHighScore) {
                newRecord = true;
                retroDefence.setHighScore(gameView.getGameMap().getName(), score);
            }
            boolean won = score == Constants.MAX_WAVES;
            // Only a count of exactly 1 reads "wave"; 0 and larger counts read "waves".
            String waveWord = score == 1 ? "wave" : "waves";
            String oldHighScoreWaveWord = oldHighScore == 1 ? "wave" : "waves";

            String title;
            String message;
            if(!won) {
                title = "GAME OVER";
                if(newRecord) {
                    message = "You defended " + score + " " + waveWord + ", a new record!\n\nThe old record was " + oldHighScore + ".";
                }
                else {
                    message = "You defended " + score + " " + waveWord + ".\n\nThe record is " + oldHighScore + " " + oldHighScoreWaveWord + ".";
                }
            }
            else {
                title = "CONGRATULATIONS";
                message = "You successfully defended the base!\n\nNow try another map.";                
            }
            
            // Make an alert to tell the user that the game/level is over
            AlertDialog alert = new AlertDialog.Builder(retroDefence)
                .setIcon(R.drawable.icon)
                .setTitle(title)
                .setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    // OK only dismisses the alert.
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        
                    }
                }).create();
            alert.show();
        }
    }

    /**
     * Empty callbacks, so phase transitions change nothing in this window.
     */
    public void phaseComplete(int nextInvader) {

    }
    
    public void nextPhaseReady(int invaderType) {
        
    }

    /**
     * Only the lift of a finger acts. Pixels are divided by Constants.PIXELS_PER_AREA to get grid
     * cells; if that were 16, a tap at (50, 70) would be cell (3, 4). Any lift while a sidebar is
     * open closes it. Returning true keeps the gesture's later events arriving.
     */
    @Override
    public synchronized boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int wX = (int) x / Constants.PIXELS_PER_AREA;
        int wY = (int) y / Constants.PIXELS_PER_AREA;

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if(mode == MODE_SIDEBAR) {
                    hideSidebar();
                }
                else {
                    // Game view is showing
                    if(gameMode == MainWindow.GAME_MODE_ACTIVE_GAME && mode == MainWindow.MODE_GAME) {
                        // Move the cursor to the touched position
                        if(wX == gameView.getCursor().getGridX() && wY == gameView.getCursor().getGridY()) {
                            buttonPressed();
                        } else {
                            // moveCursorBy takes a delta, so the offset from the cursor's cell to
                            // the tapped cell is passed; outside tower placement the move is
                            // followed by a press.
                            gameView.moveCursorBy(wX - gameView.getCursor().getGridX(), wY - gameView.getCursor().getGridY());
                            if(! gameView.isTowerPlaceMode()) {
                                buttonPressed();
                            }
                        }
                                            
                    }
                }
                break;
        }
        return true;
    }

    
    
    
}
