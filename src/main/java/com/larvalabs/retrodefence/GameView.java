/*
 * Runs one game as a ViewGroup. It holds the buildable-cell map, the live invaders, the placed
 * towers, the running animations and the wave that is still spawning. Each frame, stepAnimation
 * steps the sprites, calls doTick to move invaders, fire towers and spawn from the wave, and then
 * applies any cursor move queued by moveCursorBy. A tower is placed by calling setNewTower and
 * then buttonPressed, and bonus towers multiply the damage and range of towers in the 3x3 block
 * around them. When a finished wave's last invader is removed, prepareNextWave advances the phase
 * and saveGame stores the state as Base64 in SharedPreferences.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import biz.source_code.base64Coder.Base64Coder;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

/**
 * <p>Top-level GameView class which manages movement of invaders and laser fire at a high level.
 * This class acts as a proxy to many game related methods used by other view and dialog classes.</p>
 *
 * <p>Within this class, the {@link BoardView} is the core View class for keeping graphical updates
 * independent from game logic.<p/>
 */
public class GameView extends ViewGroup {

    /**
     * Indexed [row][col]. A true cell is one where canPlaceTower allows building, and BoardView
     * draws every false cell with the path overlay.
     */
    private boolean[][] map;
    private ArrayList<Invader> invaders;
    private ArrayList<Animation> animations;
    private LaserView laserView;
    /**
     * Advances once per doTick. Invader movement, wave spawning, laser steps and slow timers all
     * read it.
     */
    private int tick = 0;
    /**
     * Counts stepAnimation calls. Towers and the cursor animate only on even values, so they run
     * at half rate. The count is also passed to the status bar with each money or health change.
     */
    private int animationStep = 0;
    private Cursor cursor;
    /**
     * The wave that is still spawning invaders. It becomes null once its step reports completion,
     * and isThereAction treats a non-null wave as ongoing action.
     */
    private Wave wave = null;
    private ArrayList<Tower> towers;
    /**
     * The tower being positioned in place-tower mode. stepAnimation moves it with the cursor, and
     * it joins towers only when placeTower succeeds.
     */
    private Tower newTower = null;
    private int money = Constants.START_MONEY;
    private int lives = Constants.START_HEALTH;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_PLACE_TOWER = 1;
    private int mode = MODE_NORMAL;
    /**
     * Held bonus towers per slot 0..2. damageInvader fills the slots, and placeTower takes one
     * from slot towerType - TOTAL_NORMAL_TOWERS.
     */
    private int[] bonusTowers = new int[3];
    private Sidebar sidebar;
    private Towerbar towerbar;
    private Random random = new Random();
    /**
     * Wave number. setFirstPhase sets it to 1, and prepareNextWave ends the game instead of
     * advancing once it equals MAX_WAVES.
     */
    private int phase = 0;
    /**
     * Starting health for each invader of the next wave sent. prepareNextWave scales it by invader
     * type.
     */
    private double nextHealth = 0d;
    private boolean paused = false;
    private String pauseMsgText;
    /**
     * Shared by paintRange, which sets the colour and style before each shape it draws.
     */
    Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Target cursor cell. moveCursorBy writes it under this view's lock, and stepAnimation copies
     * it into the cursor, so the cursor reports its old cell until then.
     */
    private int newCursorX;
    private int newCursorY;
    private int invaderType;
    private int bonusType;
    /**
     * One flag per tower sound type, set by hits during a tick. doTick plays each set sound once
     * and then clears all four, so many hits in a tick give one sound per type.
     */
    private boolean[] hitSounds = new boolean[4];
    /**
     * Set once the wave has spawned all of its invaders. removeInvader then calls prepareNextWave
     * when the invader list empties.
     */
    private boolean waveDone = false;

    /**
     * Scratch points reused by inRange and getNearestInvader, so no Point is allocated per
     * distance check.
     */
    private Point tPoint = new Point();
    private Point iPoint = new Point();
    /**
     * Scratch list for damageAllInRange. Targets are gathered first because damageInvader removes
     * killed invaders from the invaders list.
     */
    private ArrayList<Invader> damageList = new ArrayList<Invader>();
    private MessageView messageView;
    public BoardView gview;
    private SharedPreferences settings;
    private MainWindow mainWindow;
    private GameMap gameMap;
    private StatusBar statusBar;
    private GameProgressView gameProgressView;

    /**
     * Written first by saveGame, ahead of the map data.
     */
    private int mapNo;

    public StatusBar getStatusBar() {
        return statusBar;
    }

    public GameMap getGameMap() {
        return gameMap;
    }

    public GameProgressView getGameProgressView() {
        return gameProgressView;
    }

    /**
     * Empty, so a layout pass moves no child. The constructor positions the board and message
     * views itself.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public GameView(Context context, GameMap gameMap, MainWindow mainWindow, SharedPreferences settings, int mapNo) {
        super(context);
        gview = new BoardView(context);
        this.settings = settings;
        this.mapNo = mapNo;
        Util.debug("In constructor of gameView");
        this.gameMap = gameMap;
        this.mainWindow = mainWindow;
        this.map = gameMap.getMap();

        // Sets a fixed 320x480 frame at once, so the later getWidth and getHeight calls already
        // return 320 and 480 for the message view.
        layout(0, 0, 320, 480);
        // Added as the first child, so it draws beneath every view added later (message view,
        // towers, invaders, animations).
        addView(gview);
        gview.layout(0, 0, 320, 480);

        this.laserView = new LaserView(context, this);

        cursor = new Cursor(context, Constants.ANIM_CURSOR, 4, 6, Constants.CURSOR_SIZE);
        newCursorX = cursor.getGridX();
        newCursorY = cursor.getGridY();

        this.invaders = new ArrayList<Invader>();
        this.towers = new ArrayList<Tower>();
        this.animations = new ArrayList<Animation>();

        statusBar = new StatusBar(context, this);
        statusBar.setLeftTop(false, true);
        statusBar.setVisibility(VISIBLE);

        gameProgressView = new GameProgressView(context);
        gameProgressView.setTop(false, this);
        gameProgressView.setVisibility(VISIBLE);
        gameProgressView.bringToFront();

        messageView = new MessageView(context);
        messageView.layout(0, 0, getWidth(), getHeight());
        addView(messageView);

        // A new game erases the stored save at once, so an older game cannot be resumed while this
        // one is in progress. A save is written again when a wave is sent or the next phase is
        // prepared, and at once when this view holds a restored game.
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(Constants.SETTINGS_SAVEGAME);
        editor.commit();
        Util.debug("Erased previous save game.");
        Util.debug("Exit constructor of gameView");
    }

    /**
     * Starts phase 1 at START_INVADER_HEALTH and announces the current invaderType. setInvaderType
     * must therefore be called before this.
     */
    public void setFirstPhase(){
    	phase = 1;
        nextHealth = Constants.START_INVADER_HEALTH;
        mainWindow.nextPhaseReady(invaderType);
        gameProgressView.setActivePhase(invaderType);
    }

    /**
     * Fills every buildable cell with a tower, cycling tower indices through IMG_TOWERS. For
     * example, with four images the indices run 0,1,2,3,0,… Bonuses are computed once, after every
     * tower is added.
     */
    private void maxTowersForTesting(Context context) {

        int towerNum = 0;
        for (int row = 0; row < map.length; row++) {
            boolean[] line = map[row];
            for (int col = 0; col < line.length; col++) {
                if (line[col]) {
                    Tower tower = Tower.makeTower(context, towerNum);
                    if (towerNum < Constants.IMG_TOWERS.length - 1) {
                        towerNum++;
                    } else {
                        towerNum = 0;
                    }
                    tower.setX(col);
                    tower.setY(row);
                    addTower(tower);
                }
            }
        }
        computeBonusForAllTowers();
    }

    /**
     * Records the mode and redraws the board, so the tower preview or the range display matches
     * the new mode.
     */
    private void setMode(int mode) {
        this.mode = mode;
        if (mode == MODE_PLACE_TOWER) {
            cursor.setBitmap(Constants.ANIM_CURSOR);
        } else {
            cursor.setBitmap(Constants.ANIM_CURSOR);
        }
        gview.invalidate();
    }

    /**
     * Enters place mode with the tower on the cursor's current cell. It computes the tower's
     * bonuses at once so that the preview range is right before the cursor moves.
     */
    public void setNewTower(Tower tower) {
        this.newTower = tower;
        setMode(MODE_PLACE_TOWER);
        newTower.setX(cursor.getGridX());
        newTower.setY(cursor.getGridY());
        computeBonusForTower(newTower);
    }

    /**
     * Returns true when the cancel was consumed by leaving place mode. Otherwise the caller
     * handles the cancel itself.
     */
    public boolean cancelled() {
        if (mode == MODE_PLACE_TOWER) {
            setMode(MODE_NORMAL);
            return true;
        }
        return false;
    }

    /**
     * In place mode the press is always consumed. The mode stays place-tower when the cell is not
     * buildable, so the player can move and press again.
     */
    public boolean buttonPressed() {
        if (mode == MODE_PLACE_TOWER) {
            if (placeTower()) {
                setMode(MODE_NORMAL);
            }
            return true;
        }
        return false;

    }

    /**
     * x is the column and y is the row. The map is indexed without bounds checks, so callers must
     * pass in-grid cells; moveCursorBy clamps the cursor to the grid.
     */
    public boolean canPlaceTower(int x, int y) {
        if (map[y][x]) {
            for (int i = 0; i < towers.size(); i++) {
                Tower tower = towers.get(i);
                if (tower.getGridX() == x && tower.getGridY() == y) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Deducts the tower's cost and uses up one held bonus tower for bonus types. It then
     * recomputes every tower's bonuses, because a new bonus tower changes its neighbours.
     */
    private boolean placeTower() {
        int x = cursor.getGridX(), y = cursor.getGridY();
        if (canPlaceTower(x, y)) {
            int towerType = newTower.getIndex();
            setMoney(money - Constants.TOWER_COSTS[towerType]);
            if (newTower.isBonus()) {
                // For example, if TOTAL_NORMAL_TOWERS were 5, a tower of index 6 would use up slot
                // 1.
                int bonusType = towerType - Constants.TOTAL_NORMAL_TOWERS;
                bonusTowers[bonusType]--;
            }

            newTower.setX(x);
            newTower.setY(y);
            addTower(newTower);
            GameSounds.playSound(Constants.SOUND_TOWER_PLACED, false);
            computeBonusForAllTowers();
            sidebar.invalidate();
            statusBar.invalidate();
            gview.invalidate();

            return true;
        }
        return false;

    }

    /**
     * Starts from the base stats and multiplies once per bonus tower within one cell in any
     * direction (up to 8 neighbours), so multipliers stack. With base damage 10, two power-bonus
     * neighbours and a multiplier of 1.5, damage becomes 10 × 1.5 × 1.5 = 22.5. A BOTH tower
     * boosts damage and range alike.
     */
    public void computeBonusForTower(Tower tower) {
        double d = tower.getBaseDamage();
        double r = tower.getBaseRange();
        for (int i = 0; i < towers.size(); i++) {
            Tower t = towers.get(i);
            // The identity check keeps a bonus tower from counting itself.
            if (tower != t && t.isBonus()) {
                if (Math.abs(t.getGridX() - tower.getGridX()) <= 1 && Math.abs(t.getGridY() - tower.getGridY()) <= 1) {
                    if (t.getType() == Constants.TOWER_TYPE_BONUS_POWER || t.getType() == Constants.TOWER_TYPE_BONUS_BOTH) {
                        d *= Constants.BONUS_MULTIPLIER;
                    }
                    if (t.getType() == Constants.TOWER_TYPE_BONUS_RANGE || t.getType() == Constants.TOWER_TYPE_BONUS_BOTH) {
                        r *= Constants.BONUS_MULTIPLIER;
                    }
                }
            }
        }
        tower.setCurrentDamage(d);
        tower.setCurrentRange(r);
    }

    /**
     * Does nothing when money is below the upgrade price. Each level adds UPGRADE_RANGE and
     * UPGRADE_DAMAGE percent of the type's starting values from TOWER_RANGES and TOWER_DAMAGES.
     * Gains therefore grow linearly with level rather than compounding, and neighbour multipliers
     * are then applied again on the new base.
     */
    public void upgradeTower(Tower tower) {
        int price = tower.getUpgradePrice();
        if (money >= price) {
            GameSounds.playSound(Constants.SOUND_UPGRADE, false);
            setMoney(money - price);
            double range = tower.getBaseRange();
            double damage = tower.getBaseDamage();
            range += (Constants.UPGRADE_RANGE * Constants.TOWER_RANGES[tower.getIndex()]) / 100;
            damage += (Constants.UPGRADE_DAMAGE * Constants.TOWER_DAMAGES[tower.getIndex()]) / 100;

            tower.setBaseRange(range);
            tower.setBaseDamage(damage);
            tower.setLevel(tower.getLevel() + 1);
            computeBonusForTower(tower);
            gview.invalidate();
        }
    }

    public void recycleTower(Tower tower) {
        // Refunds the tower's sale price before removing it.
        setMoney(money + tower.getSalePrice());
        GameSounds.playSound(Constants.SOUND_RECYCLE, false);

        // The tower is removed from the list and detached as a child view; bonuses are then
        // recomputed, since a recycled bonus tower no longer boosts its neighbours.
        ArrayList<Tower> towers = getTowersList();
        towers.remove(tower);
        this.removeView(tower);
        computeBonusForAllTowers();
        gview.invalidate();
    }

    /**
     * Only non-bonus towers receive boosted current stats. Bonus towers are skipped.
     */
    public void computeBonusForAllTowers() {
        for (int i = 0; i < towers.size(); i++) {
            Tower tower = towers.get(i);
            if (!tower.isBonus()) {
                computeBonusForTower(tower);
            }
        }
    }

    public void setSidebar(Sidebar sidebar) {
        this.sidebar = sidebar;
    }

    public void setTowerbar(Towerbar towerbar) {
        this.towerbar = towerbar;
    }

    /**
     * damageInvader fills slot 0 for range invaders, slot 1 for power invaders and slot 2 for
     * upgrade invaders.
     */
    public void addBonusTower(int bonusType) {
        bonusTowers[bonusType]++;
        sidebar.invalidate();
    }


    /**
     * Clamps at zero, so removing from an empty slot leaves it at 0.
     */
    public void removeBonusTower(int bonusType) {
        bonusTowers[bonusType]--;
        if (bonusTowers[bonusType] < 0) {
            bonusTowers[bonusType] = 0;
        }
        sidebar.invalidate();
    }

    public int getNumberOfBonusTowers(int bonusType) {
        return bonusTowers[bonusType];
    }

    public int getInvaderType() {
        return invaderType;
    }

    public void setInvaderType(int invaderType) {
        this.invaderType = invaderType;
    }

    public int getBonusType() {
        return bonusType;
    }

    public void setBonusType(int bonusType) {
        this.bonusType = bonusType;
    }

    /**
     * Both branches yield newCursorX, the queued target, so the panels choose a side from where
     * the cursor is going. Grid columns below 4 count as left.
     */
    public boolean isCursorOnLeftSide() {
        int x = (cursor.getGridX() == newCursorX) ? cursor.getGridX() : newCursorX;
        return x < 4;
    }

    /**
     * Like isCursorOnLeftSide, this uses the queued row, and rows below 6 count as the top.
     */
    public boolean isCursorOnTopSide() {
        int y = (cursor.getGridY() == newCursorY) ? cursor.getGridY() : newCursorY;
        return y < 6;
    }

    public int getMoney() {
        return money;
    }

    /**
     * Caps the amount at MAX_MONEY but sets no lower bound. The status bar is told the direction
     * only when the value actually changes.
     */
    public void setMoney(int money) {
    	if(money > Constants.MAX_MONEY)
    		money = Constants.MAX_MONEY;
        if (this.money < money) {
            statusBar.moneyChanged(true, animationStep);
        } else if (this.money > money) {
            statusBar.moneyChanged(false, animationStep);
        }
        this.money = money;
    }

    public int getLives() {
        return lives;
    }

    /**
     * No clamp is applied here; doTick sets lives back to 0 when they run out.
     */
    public void setLives(int lives) {
        if (this.lives < lives) {
            statusBar.healthChanged(true, animationStep);
        } else if (this.lives > lives) {
            statusBar.healthChanged(false, animationStep);
        }
        this.lives = lives;
        sidebar.invalidate();
        towerbar.invalidate();
    }

    public LaserView getLaserView() {
        return laserView;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Clamps to the grid: at x = 0, a dx of -1 keeps x at 0. The move is only queued, and
     * stepAnimation applies it under the same lock so x and y change together.
     */
    public void moveCursorBy(int dx, int dy) {
        int x = cursor.getGridX() + dx;
        int y = cursor.getGridY() + dy;
        if (x < 0) {
            x = 0;
        } else if (x >= Constants.GAME_WIDTH) {
            x = Constants.GAME_WIDTH - 1;
        }
        if (y < 0) {
            y = 0;
        } else if (y >= Constants.GAME_HEIGHT) {
            y = Constants.GAME_HEIGHT - 1;
        }
        synchronized (this) {
            newCursorX = x;
            newCursorY = y;
        }
    }

    /**
     * Draws one frame of a sprite sheet: clips to the width x height area at (x, y)
     * and offsets the image so that the frame at column right, row down is shown.
     *
     * @param right   frame column, in units of width
     * @param down    frame row, in units of height
     * @param width   width of clip area
     * @param height  height of clip area
     */
    void drawFrame(Canvas canvas, Bitmap image, int x, int y, int right, int down, int width, int height, Paint paint) {
        // Saving and restoring keeps the clip from limiting the drawing that follows.
        canvas.save();

        canvas.clipRect(x, y, x + width, y + height);
        // With width 20 and right = 2, the bitmap is drawn at x - 40, so image columns 40..59 fall
        // inside the clip.
        canvas.drawBitmap(image, x - right * width, y - down * height, paint);

        canvas.restore();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getPauseMsgText() {
        return pauseMsgText;
    }

    public void setPauseMsgText(String pauseMsgText) {
        this.pauseMsgText = pauseMsgText;
    }

    public boolean isTowerPlaceMode() {
        return mode == MODE_PLACE_TOWER;
    }


    /**
     * Transparent overlay that draws the pause text centred, only while paused. BoardView switches
     * its visibility on each draw.
     */
    private class MessageView extends View {

        public MessageView(Context context) {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (paused) {
                Util.paintTextInGreySquare(canvas, pauseMsgText, Util.Location.CENTER, this);
            }
        }

    }

    /**
     * For a normal tower, draws a circle of the tower's range around the cell centre: faded draws
     * only the outline of the next-level estimate, and unfaded fills and outlines the current
     * effective range. For a bonus tower, draws the 3x3 block it boosts. With PIXELS_PER_AREA 20
     * and x = 3, the centre cx is 3 × 20 + 10 = 70.
     */
    private void paintRange(Canvas g, int x, int y, Tower tower, boolean faded) {
        // Compute actual range
        if (!tower.isBonus()) {
            if (!faded) {
                mpaint.setColor(Color.argb(120, 179, 248, 198));
            }
            mpaint.setStyle(Paint.Style.FILL);
            int cx = x * Constants.PIXELS_PER_AREA + Constants.PIXELS_PER_AREA / 2;
            int cy = y * Constants.PIXELS_PER_AREA + Constants.PIXELS_PER_AREA / 2;
            double r;
            if (faded) {
                r = tower.getNextLevelEffectiveRangeEstimate();
            } else {
                r = tower.getEffectiveRange();
                g.drawOval(new RectF((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r)), mpaint);
            }
            mpaint.setColor(Color.argb(200, 179, 248, 198));
            mpaint.setStrokeWidth(2);
            mpaint.setStyle(Paint.Style.STROKE);
            g.drawOval(new RectF((int) (cx - r), (int) (cy - r), (int) (cx + r), (int) (cy + r)), mpaint);
        } else {
            mpaint.setColor(Color.argb(128, 179, 248, 198));
            mpaint.setStyle(Paint.Style.FILL);
            // Running from x - 1 to x + 2 spans three cells, the same one-cell neighbourhood that
            // computeBonusForTower checks.
            g.drawRect((x - 1) * Constants.PIXELS_PER_AREA, (y - 1) * Constants.PIXELS_PER_AREA, (x + 2) * Constants.PIXELS_PER_AREA, (y + 2) * Constants.PIXELS_PER_AREA, mpaint);
            mpaint.setColor(Color.argb(180, 179, 248, 198));
            mpaint.setStyle(Paint.Style.STROKE);
            g.drawRect((x - 1) * Constants.PIXELS_PER_AREA, (y - 1) * Constants.PIXELS_PER_AREA, (x + 2) * Constants.PIXELS_PER_AREA, (y + 2) * Constants.PIXELS_PER_AREA, mpaint);
        }
    }

    /**
     * Repeats the image from the origin until it covers the view. The last row and column may run
     * past the edge and are clipped by the canvas.
     */
    private void tileWith(Canvas c, Bitmap image) {
        for (int y = 0; y < this.getHeight(); y += image.getHeight()) {
            for (int x = 0; x < this.getWidth(); x += image.getWidth()) {
                c.drawBitmap(image, x, y, null);
            }
        }
    }

    /**
     * Draws the static board and the cursor overlays. Invaders, towers and animations are separate
     * child views drawn above it.
     */
    public class BoardView extends View {

        public BoardView(Context context) {
            super(context);
            setBackgroundResource(R.drawable.background);
        }

        @Override
        public void onDraw(Canvas canvas) {
            RetroDefence.debug("In ondraw of GameView");
            tileWith(canvas, Constants.IMG_GROUND);

            Paint alphas = new Paint();
            alphas.setAlpha(60);
            for (int row = 0; row < Constants.GAME_HEIGHT; row++) {
                for (int col = 0; col < Constants.GAME_WIDTH; col++) {
                    if (map[row][col]) {
                        canvas.drawBitmap(Constants.IMG_NOTOWER, col * Constants.PIXELS_PER_AREA - 1, row * Constants.PIXELS_PER_AREA - 1, null);
                    } else {
                        canvas.drawBitmap(Constants.IMG_PATHOVERLAY, col * Constants.PIXELS_PER_AREA, row * Constants.PIXELS_PER_AREA, alphas);
                    }
                }
            }

            int[][] xPatharr = gameMap.getxPath();
            int[][] yPatharr = gameMap.getyPath();

            // For both paths, the entrance is drawn at entry 1 and the exit at the second-to-last
            // entry. Both images are shifted one cell up and left.
            int exitIndex0 = xPatharr[0].length - 2;
            int exitIndex1 = xPatharr[1].length - 2;

            Paint paintEndPoints = new Paint();
            paintEndPoints.setAlpha(90);

            canvas.drawBitmap(Constants.IMG_INVADER_ENTRANCE, xPatharr[0][1] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA, yPatharr[0][1] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA, paintEndPoints);
            canvas.drawBitmap(Constants.IMG_INVADER_EXIT, xPatharr[0][exitIndex0] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA,
                    yPatharr[0][exitIndex0] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA, paintEndPoints);
            canvas.drawBitmap(Constants.IMG_INVADER_ENTRANCE, xPatharr[1][1] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA, yPatharr[1][1] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA, paintEndPoints);
            canvas.drawBitmap(Constants.IMG_INVADER_EXIT, xPatharr[1][exitIndex1] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA,
                    yPatharr[1][exitIndex1] * Constants.PIXELS_PER_AREA - Constants.PIXELS_PER_AREA, paintEndPoints);

            int cx = cursor.getGridX();
            int cy = cursor.getGridY();

            // Outside place mode, while the tower bar is shown, the selected tower's next-level
            // outline is drawn under its current range at the cursor cell.
            if (!GameView.this.isTowerPlaceMode()) {
                if (towerbar.isShown()) {
                    paintRange(canvas, cx, cy, towerbar.getTower(), true);
                    paintRange(canvas, cx, cy, towerbar.getTower(), false);
                }
            } else {
                // On a buildable cell, the preview shows its range at full opacity. Elsewhere only
                // a half-transparent tower image is drawn.
                if (canPlaceTower(cx, cy)) {
                    paintRange(canvas, cx, cy, newTower, false);
                    drawFrame(canvas, Constants.getBitmapForTower(newTower.getIndex()),
                            cx * Constants.PIXELS_PER_AREA, cy * Constants.PIXELS_PER_AREA, 0, 0, Constants.PIXELS_PER_AREA, Constants.PIXELS_PER_AREA, null);
                } else {
                    Paint greyed = new Paint();
                    greyed.setAlpha(128);
                    drawFrame(canvas, Constants.getBitmapForTower(newTower.getIndex()),
                            cx * Constants.PIXELS_PER_AREA, cy * Constants.PIXELS_PER_AREA, 0, 0, Constants.PIXELS_PER_AREA, Constants.PIXELS_PER_AREA, greyed);
                }
            }

            // The pause overlay's visibility is synced on every board draw, so it changes only
            // when the board is redrawn.
            if (paused) {
                messageView.setVisibility(View.VISIBLE);
                messageView.bringToFront();
            } else {
                messageView.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Each invader, tower and animation is both a list entry and a child view. Removing one must
     * undo both, as removeInvader and stepAnimation do.
     */
    public void addInvader(Invader invader) {
        this.invaders.add(invader);
        addView(invader);
        invader.setVisibility(VISIBLE);
    }

    public void addTower(Tower tower) {
        this.towers.add(tower);
        addView(tower);
        tower.setVisibility(VISIBLE);
    }

    public void addAnimation(Animation toAdd) {
        this.animations.add(toAdd);
        addView(toAdd);
        toAdd.setVisibility(VISIBLE);
    }

    public void removeInvader(Invader invader) {
        this.invaders.remove(invader);
            invader.setVisibility(INVISIBLE);
            this.removeView(invader);
        // Only after the wave has finished spawning does an empty list mean the phase is over.
        if (this.invaders.size() == 0 && waveDone) {
            prepareNextWave();
        }
    }

    /**
     * Reports the finished phase, then either ends the game after MAX_WAVES or moves to the next
     * phase. The next phase's type, bonus and health come from the map: a base health of 100 for a
     * tough invader becomes 100 × TOUGH_HEALTH. Send buttons are re-enabled and the game is saved.
     */
    public void prepareNextWave() {

        mainWindow.phaseComplete(invaderType);

        gameProgressView.addPhase(invaderType);

        if(phase == Constants.MAX_WAVES)
        	mainWindow.gameOver(phase+1);
        else{
	        phase ++;
	        invaderType = gameMap.getNextInvaderType();
	        bonusType = gameMap.getNextBonusType();
	        nextHealth = gameMap.getNextInvaderHealth(phase);
	        if (invaderType == Constants.INVADER_TOUGH) {
	            nextHealth *= Constants.TOUGH_HEALTH;
	        }else if (invaderType == Constants.INVADER_FAST) {
	            nextHealth *= Constants.FAST_HEALTH;
	        }
	        sidebar.setSendEnabled(true);
	        towerbar.setSendEnabled(true);
	        sidebar.invalidate();
	        statusBar.invalidate();
	        mainWindow.nextPhaseReady(invaderType);
	        gameProgressView.setActivePhase(invaderType);
	
	        // A failed save is only reported with a toast, and play continues.
	        try {
	            saveGame();
	        } catch (IOException e) {
	            Toast.makeText(this.getContext(), "Error in saving game", Toast.LENGTH_LONG).show();
	        }
        }
    }

    public int getPhase() {
        return phase;
    }

    /**
     * Announces the current invaderType, so that value should be set before this call.
     */
    public void setPhase(int phase) {
        this.phase = phase;
        mainWindow.nextPhaseReady(invaderType);

        gameProgressView.setActivePhase(invaderType);
    }

    public double getNextHealth() {
        return nextHealth;
    }

    public void setNextHealth(double nextHealth) {
        this.nextHealth = nextHealth;
    }

    /**
     * Saves first, so the stored game reflects the start of this wave. The invader type then sets
     * the quantity (MANY only) or the speed (FAST only), and the speed is divided by 50 before it
     * reaches Wave, as missile speed is in checkFire.
     */
    public void sendNextWave() {
        try {
            saveGame();
        } catch (IOException e) {
            Toast.makeText(this.getContext(), "Error in saving game", Toast.LENGTH_LONG).show();
        }
        Util.debug("Next invader health: " + nextHealth);
        int cash = gameMap.getNextInvaderCashValue(phase);
        Util.debug("Next invader cash value: " + cash);
        int numInvaders = Constants.NORMAL_QUANTITY;
        double speed = Constants.INVADER_SPEED;

        switch (invaderType) {
        	case Constants.INVADER_MANY: {
        		numInvaders = Constants.MANY_QUANTITY;
        		break;
        	}
        	case Constants.INVADER_FAST: {
        		speed *= Constants.FAST_SPEED;
        		break;
        	}
        }

        Wave wave = new Wave(invaderType, bonusType, tick, numInvaders, (float) speed / 50f, nextHealth, cash, gameMap);
        addWave(wave);
    }

    /**
     * The duration starts at 2500 and doubles per tower level, is divided by the invader's
     * starting health (at least 1), then is clamped to the min/max ticks. At level 2 with health
     * 500: 2500 × 4 / 500 = 20, before clamping. The slow effect is set only on an unslowed
     * invader, but the timer restarts on every hit.
     */
    public void slowInvader(Invader invader, Tower tower) {
        hitSounds[Constants.TOWER_SOUND_TYPE[tower.getIndex()]] = true;
        if (invader.getSlowTick() == -1)
            invader.setSlow(true, tower.getHitAnimation(), tower.getIndex());
        int time = 2500;
        for (int i = 0; i < tower.getLevel(); i++) {
            time *= 2;
        }
        time = (int) (time / Math.max(invader.getStartHealth(), 1));
        Util.debug("Slow ticks: " + time);
        if (time < Constants.MIN_SLOWDOWN_TICKS)
            time = Constants.MIN_SLOWDOWN_TICKS;
        else if (time > Constants.MAX_SLOWDOWN_TICKS)
            time = Constants.MAX_SLOWDOWN_TICKS;

        invader.setSlowTick(tick, time);
    }

    public void damageInvader(Invader invader, double damage, int resistance, Tower tower) {
        // Damage is halved when the invader's index equals the tower's resistance, so 30 becomes
        // 15.
        if (invader.getIndex() == resistance) {
            damage /= 2;
        }
        invader.setHealth(invader.getHealth() - damage);
        // On a kill, an explosion is shown at the invader's position, its cash value is paid, a
        // type-based reward is granted, and the invader is removed. A kill flags no hit sound;
        // only a surviving hit does.
        if (invader.getHealth() <= 0) {
            addAnimation(new Animation(Constants.ANIM_EXPLOSION[invader.getIndex()],
                    invader.getLeft(), invader.getTop(), Constants.INVADER_DEATH_SIZE));

            if (invader.getIndex() == Constants.INVADER_UPGRADE) {
                GameSounds.playSound(Constants.SOUND_POWER_KILL, false);
            } else {
                GameSounds.playSound(Constants.SOUND_KILL, false);
            }
            setMoney(money + invader.getCashValue());
            switch (invader.getIndex()) {
                case Constants.INVADER_RANGE:
                    addBonusTower(0);
                    break;
                case Constants.INVADER_POWER:
                    addBonusTower(1);
                    break;
                case Constants.INVADER_UPGRADE:
                    addBonusTower(2);
                    break;
                case Constants.INVADER_HEALTH:
                    // Health invaders restore two lives.
                    setLives(getLives() + 2);
                    break;
            }
            this.removeInvader(invader);
            towerbar.update();
            sidebar.update();
            sidebar.invalidate();
            statusBar.invalidate();
        } else {
            hitSounds[Constants.TOWER_SOUND_TYPE[tower.getIndex()]] = true;
            if (tower.getHitAnimation() != null)
                invader.setHitAnimation(tower.getHitAnimation(), tower.getIndex());
        }
    }

    /**
     * Steps the invader and animation sprites first, then runs one game tick. After that it steps
     * towers and the cursor every other call, applies any queued cursor move and steps the status
     * views. The iterator lets finished animations be removed during the loop.
     */
    public void stepAnimation() {
        for (int i = 0; i < invaders.size(); i++) {
            Invader invader = invaders.get(i);
            invader.stepAnimation();
        }
        for (Iterator<Animation> animIterator = animations.iterator(); animIterator.hasNext();) {
            Animation animation = animIterator.next();
            animation.stepAnimation();
            if (animation.isDone()) {
                animIterator.remove();
                animation.setVisibility(INVISIBLE);
                this.removeView(animation);
            }
        }

        doTick();

        animationStep++;
        if (animationStep % 2 == 0) {
            for (int i = 0; i < towers.size(); i++) {
                Tower tower = towers.get(i);
                tower.stepAnimation();
            }
        }
        if (animationStep % 2 == 0) {
            cursor.stepAnimation();
        }

        // Locked with moveCursorBy, so the queued x and y are read as a pair.
        synchronized (this) {
            if (cursor.getGridX() != newCursorX || cursor.getGridY() != newCursorY) {
                cursor.moveTo(newCursorX, newCursorY);
                boolean left = isCursorOnLeftSide();
                boolean top = isCursorOnTopSide();
                // The status bar takes the opposite horizontal side from the cursor, and the
                // progress view the opposite vertical side.
                statusBar.setLeftTop(!left, top);
                gameProgressView.setTop(!top, this);
                gameProgressView.bringToFront();
                if (mode == MODE_PLACE_TOWER) {
                    newTower.setX(newCursorX);
                    newTower.setY(newCursorY);
                    computeBonusForTower(newTower);
                }
            }
        }

        statusBar.stepAnimation(animationStep);
        gameProgressView.stepAnimation();
    }

    /**
     * Disables the send buttons until prepareNextWave enables them again. It steps the wave once
     * at the current tick, so spawning starts immediately.
     */
    public void addWave(Wave wave) {
        sidebar.setSendEnabled(false);
        towerbar.setSendEnabled(false);
        sidebar.invalidate();
        this.wave = wave;
        wave.step(this, tick);
        GameSounds.playSound(Constants.SOUND_INVADER_ENTRY, false);
        waveDone = false;
    }

    /**
     * Advances the tick, moves invaders, fires on every CHECK_FIRE_EVERY-th tick, steps lasers,
     * plays the hit sounds collected so far, then steps the wave. A game over returns early and
     * skips the rest of the tick.
     */
    public void doTick() {
        tick++;
        boolean invaderThere = false;
        for (Iterator<Invader> it = invaders.iterator(); it.hasNext();) {
            invaderThere = true;
            Invader invader = it.next();
            boolean result = invader.move(tick);
            if (!result) {
                // Invader reached the exit: send it back to the start and take a life
                Util.debug("Restarting invader at start of path.");
                // The invader is not removed; it runs the path again, so each pass through the
                // exit costs one more life.
                invader.restart(tick);
                GameSounds.playSound(Constants.SOUND_INVADER_EXIT, false);
                setLives(lives - 1);
                if (lives <= 0) {
                    lives = 0;
                    mainWindow.hideDialog();
                    mainWindow.gameOver(phase);
                    return;
                }
                sidebar.invalidate();
                statusBar.invalidate();
            }
        }
        if (invaderThere && invaders.size() == 0) {
            prepareNextWave();
        }
        // With CHECK_FIRE_EVERY = 5, towers fire on ticks 5, 10, 15 and so on.
        if (tick % Constants.CHECK_FIRE_EVERY == 0) {
            checkFire();
        }
        laserView.takeStep(tick);

        for (int i = 0; i < hitSounds.length; i++) {
            if (hitSounds[i]) {
                GameSounds.playSound(Constants.SOUNDS_TOWER_HITS[i], false);
            }
        }
        hitSounds[2] = hitSounds[1] = hitSounds[3] = hitSounds[0] = false;

        if (wave != null) {
            // A false result means the wave has spawned everything, which arms removeInvader to
            // start the next phase.
            boolean result = wave.step(this, tick);
            if (!result) {
                waveDone = true;
                wave = null;
            }
        }
    }



    public boolean isThereAction() {
        return invaders.size() > 0 || wave != null;
    }

    /**
     * Compares squared distances, and the boundary counts as in range: centres 30 and 40 pixels
     * apart give 2500, which equals a range of 50 squared.
     */
    private boolean inRange(Tower tower, Invader invader) {
        tower.getCenter(tPoint);
        invader.getCenter(iPoint);
        double range = tower.getEffectiveRange() * tower.getEffectiveRange();
        return ((tPoint.x - iPoint.x) * (tPoint.x - iPoint.x) + (tPoint.y - iPoint.y) * (tPoint.y - iPoint.y)) <= range;
    }

    /**
     * A non-slow tower targets the first in-range invader in list order. A laser damages it at
     * once; shock and missile towers only launch when not already shooting, and deal no damage
     * here. A free slow tower picks the first in-range invader that is not yet slowed, or the
     * first in range if all are slowed.
     */
    private void checkFire() {

        for (int i = 0; i < towers.size(); i++) {
            Tower tower = towers.get(i);
            if (tower.getType() != Constants.TOWER_TYPE_SLOW) {
                for (int j = 0; j < invaders.size(); j++) {
                    Invader invader = invaders.get(j);

                    if (inRange(tower, invader)) {
                        if (tower.getType() == Constants.TOWER_TYPE_LASER) {
                            laserView.addLaser(tower, invader, tick);
                            damageInvader(invader, tower.getCurrentDamage(), tower.getResistance(), tower);
                        } else if (tower.getType() == Constants.TOWER_TYPE_SHOCK) {
                            if (!tower.isShooting()) {
                                laserView.addShock(tower, tick);
                                tower.setShooting(true);
                            }
                        } else if (tower.getType() == Constants.TOWER_TYPE_MISSILE) {
                            if (!tower.isShooting()) {
                                laserView.addMissile(tower, invader, Constants.MISSILE_SPEED / 50f);
                                tower.setShooting(true);
                            }
                        }
                        break; // Fire at only one invader
                    }
                }
            } else {
                if (!tower.isShooting()) {
                    Invader slowest = null;
                    for (int j = 0; j < invaders.size(); j++) {
                        Invader invader = invaders.get(j);
                        if (inRange(tower, invader)) {
                            if (slowest == null) {
                                slowest = invader;
                            } else {
                                if (slowest.isSlow() && !invader.isSlow()) {
                                    // Prefer an invader that is not slowed yet
                                    slowest = invader;
                                }
                            }
                        }
                    }
                    if (slowest != null) {
                        laserView.addFreeze(tower, slowest, Constants.MISSILE_SPEED / 50f);
                        tower.setShooting(true);
                    }
                }
            }
        }
    }

    /**
     * Uses the queued cursor cell and returns null when no tower stands there.
     */
    public Tower getTowerAtCursor() {
        int newCursorXToUse = (cursor.getGridX() == newCursorX) ? cursor.getGridX() : newCursorX;
        int newCursorYToUse = (cursor.getGridY() == newCursorY) ? cursor.getGridY() : newCursorY;

        for (int i = 0; i < towers.size(); i++) {
            Tower tower = towers.get(i);
            if (tower.getGridX() == newCursorXToUse && tower.getGridY() == newCursorYToUse) {
                return tower;
            }
        }
        return null;
    }

    /**
     * Hits every invader in range with the shooter's current damage and resistance.
     */
    public void damageAllInRange(Tower shooter) {
        damageList.clear();

        for (int j = 0; j < invaders.size(); j++) {
            Invader invader = invaders.get(j);
            if (inRange(shooter, invader)) {
                damageList.add(invader);
            }
        }
        for (int i = 0; i < damageList.size(); i++) {
            Invader invader = damageList.get(i);
            damageInvader(invader, shooter.getCurrentDamage(), shooter.getResistance(), shooter);
        }
    }

    /**
     * Compares squared pixel distances from each invader's centre. Returns null for an empty list,
     * and on a tie it keeps the earlier invader.
     */
    public Invader getNearestInvader(int toX, int toY) {
        Invader nearest = null;
        int nearDist = Integer.MAX_VALUE;
        for (int i = 0; i < invaders.size(); i++) {
            Invader invader = invaders.get(i);
            invader.getCenter(iPoint);
            int dist = (iPoint.x - toX) * (iPoint.x - toX) + (iPoint.y - toY) * (iPoint.y - toY);
            if (dist < nearDist) {
                nearDist = dist;
                nearest = invader;
            }
        }
        return nearest;
    }

    /**
     * Returns the live list itself, so removals by callers change the game, which recycleTower
     * relies on.
     */
    public ArrayList<Tower> getTowersList(){
    	return towers;
    }
    
    public int[] getAvailBonustowers(){
    	return bonusTowers;
    }

    /**
     * Writes, in order: map number, map data, money, lives, phase, invader type, bonus type and
     * next health as UTF decimal text, then the tower count and each tower, then the bonus slot
     * count and each count, then the progress view. A reader must read fields in this exact order.
     */
    public byte[] saveGame() throws IOException {

        Util.debug("Saving game...");
        Util.debug("in saveGame");

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        dout.writeInt(mapNo);

        gameMap.writeMap(dout);

        dout.writeInt(getMoney());
        dout.writeInt(getLives());
        dout.writeInt(getPhase());
        Util.debug("Saving GamePhase " + getPhase());

        dout.writeInt(getInvaderType());
        Util.debug("Invaader Type" + getInvaderType());
        dout.writeUTF("" + getBonusType());
        Util.debug("Bonus Type" + getBonusType());
        dout.writeUTF("" + getNextHealth());
        Util.debug("Health " + getNextHealth());

        ArrayList<Tower> allTowers = getTowersList();
        dout.writeInt(allTowers.size());
        Util.debug("No. of Towers" + allTowers.size());
        for (int i = 0; i < allTowers.size(); i++) {
            Tower tower = allTowers.get(i);
            tower.writeTower(dout);
        }

        int[] availBonusTowers = getAvailBonustowers();

        dout.writeInt(availBonusTowers.length);

        for (int i = 0; i < availBonusTowers.length; i++) {
            dout.writeInt(availBonusTowers[i]);
            Util.debug("Wrote bonus tower type " + i + " qty " + availBonusTowers[i]);
        }

        gameProgressView.write(dout);

        // Closing flushes the data stream, so toByteArray includes every written field.
        dout.close();

        SharedPreferences.Editor editor = settings.edit();
        char[] bStr = Base64Coder.encode(bout.toByteArray());
        Util.debug("Encoded saved game length is " + bStr.length);
        // The same bytes are stored Base64-encoded under SETTINGS_SAVEGAME and returned raw.
        editor.putString(Constants.SETTINGS_SAVEGAME, new String(bStr));
        editor.commit();

        return bout.toByteArray();
    }
}
