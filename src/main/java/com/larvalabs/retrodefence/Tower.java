/*
 * Models a placed tower as a sprite on the grid, linking a table index to its image, stats,
 * prices, sound and colours. Indices below TOTAL_NORMAL_TOWERS read the per-tower tables directly.
 * Higher ones are bonus towers, offset into the bonus tables and coloured yellow. Cell coordinates
 * become pixel bounds by multiplying by PIXELS_PER_AREA. writeTower() saves the level, current
 * stats and position.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.DataOutputStream;
import java.io.IOException;

public class Tower extends Sprite {

    private int index;
    private int type;
    private int x,y;
    /**
     * Base values are the starting stats; the upgrade estimate uses current over base range as the
     * growth so far.
     */
    private double baseRange;
    private double baseDamage;
    private double currentRange;
    private double currentDamage;
    private Bitmap hitAnimation;
    private int level;

    private boolean shooting = false;
    
    Context context;

    public Tower(Context context, int index, Bitmap bitmap, Bitmap hitAnimation, int x, int y, int type, double range, double damage) {
        // The view is one cell wide; with 32 pixel cells, cell (3, 2) spans x 96 to 128 and y 64
        // to 96.
        super(context, bitmap, x * Constants.PIXELS_PER_AREA, y * Constants.PIXELS_PER_AREA, Constants.PIXELS_PER_AREA);
        this.context = context;
        this.index = index;
        this.x = x;
        this.y = y;
        this.type = type;
        this.hitAnimation = hitAnimation;
        this.baseRange = range;
        this.baseDamage = damage;
        this.currentRange = range;
        this.currentDamage = damage;
        this.level = 1;
    }

    /**
     * Creates a normal tower at cell (0, 0) from the tables at index; setX() and setY() then move
     * it.
     */
    public static Tower makeTower(Context context, int index) {
        return new Tower(context, index, 
        		Constants.IMG_TOWERS[index], 
        		Constants.ANIM_HIT_TOWERS[index], 
        		0, 0,
        		Constants.TOWER_TYPES[index],
        		Constants.TOWER_RANGES[index],
        		Constants.TOWER_DAMAGES[index]);
    }

    /**
     * Bonus towers get the offset index, no hit animation and zero range and damage.
     */
    public static Tower makeBonusTower(Context context, int bonusIndex) {
        return new Tower(context, Constants.TOTAL_NORMAL_TOWERS + bonusIndex, Constants.IMG_BONUS_TOWERS[bonusIndex], null, 0, 0, Constants.TOWER_TYPES[Constants.TOTAL_NORMAL_TOWERS + bonusIndex], 0, 0);
    }

    public Bitmap getHitAnimation() {
	return hitAnimation;
    }

    public boolean isBonus() {
        return index >= Constants.TOTAL_NORMAL_TOWERS;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Keeps the current size, set by the constructor's layout.
     */
    public void setX(int x) {
        this.x = x;
        layout(this.x * Constants.PIXELS_PER_AREA, this.y * Constants.PIXELS_PER_AREA, this.getWidth() + this.x * Constants.PIXELS_PER_AREA, this.getHeight() + this.y * Constants.PIXELS_PER_AREA);
    }

    public void setY(int y) {
        this.y = y;
        layout(this.x * Constants.PIXELS_PER_AREA, this.y * Constants.PIXELS_PER_AREA, this.getWidth() + this.x * Constants.PIXELS_PER_AREA, this.getHeight() + this.y * Constants.PIXELS_PER_AREA);
    }

    public String getName() {
        return index < Constants.TOTAL_NORMAL_TOWERS ? Constants.TOWER_NAMES[index] : Constants.BONUS_TOWER_NAMES[index - Constants.TOTAL_NORMAL_TOWERS];
    }

    public int getColor() {
        return isBonus() ? Color.YELLOW : Constants.TOWER_COLORS[index];
    }

    public int getAttackColor() {
        return isBonus() ? Color.YELLOW : Constants.TOWER_ATTACK_COLORS[index];
    }

    public int getAttackSize() {
        return isBonus() ? 0 : Constants.TOWER_ATTACK_SIZES[index];
    }

    /**
     * Reads the tables for the current index, not the bitmap Sprite draws from, so the two can
     * differ after setIndex().
     */
    @Override
    public Bitmap getBitmap() {
        return isBonus() ? Constants.IMG_BONUS_TOWERS[index - Constants.TOTAL_NORMAL_TOWERS] : Constants.IMG_TOWERS[index];
    }

    public int getResistance() {
        return Constants.TOWER_RESISTANCES[index];
    }

    public int getPrice() {
        return Constants.TOWER_COSTS[index];
    }

    /**
     * Adds one upgrade price per level above 1 to the purchase price, then takes RECYCLE_MONEY
     * percent, truncated. With cost 100, UPGRADE_COST 50 and RECYCLE_MONEY 75, level 3 gives (100
     * + 50 + 50) * 75 / 100 = 150.
     */
    public int getSalePrice() {
    	int totalRaw = Constants.TOWER_COSTS[index];
    	for (int i=1;i<this.level;i++) {
    		totalRaw += getUpgradePrice();
    	}
    	return Constants.RECYCLE_MONEY*totalRaw/100;
    }
    
    /**
     * A fixed share of the base cost, so each level costs the same.
     */
    public int getUpgradePrice() {
    	return Constants.UPGRADE_COST*Constants.TOWER_COSTS[index]/100;
    }

    public int getGridX() {
        return x;
    }

    public int getGridY() {
        return y;
    }

    public int getType() {
        return type;
    }

    public boolean isShooting() {
        return shooting;
    }

    /**
     * Plays the fire sound on every call with true, even when already shooting; TOWER_SOUND_TYPE
     * picks the sound for this index.
     */
    public void setShooting(boolean shooting) {
    	if (shooting) {        	     
            GameSounds.playSound(Constants.SOUNDS_TOWER_FIRE[Constants.TOWER_SOUND_TYPE[index]], false);
        }
    	this.shooting = shooting;
    }
    
    public double getBaseRange() {
        return baseRange;
    }

    public void setBaseRange(double baseRange) {
        this.baseRange = baseRange;
    }

    public double getBaseDamage() {
        return baseDamage;
    }

    public void setBaseDamage(double baseDamage) {
        this.baseDamage = baseDamage;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getCurrentRange() {
        return currentRange;
    }

    /**
     * Range is scaled by RANGE_RATIO, the float nearest to 4/3.
     */
    public double getEffectiveRange() {
    	return currentRange*Constants.RANGE_RATIO;
    }
        
    public void setCurrentRange(double currentRange) {
        this.currentRange = currentRange;
    }

    public double getCurrentDamage() {
        return currentDamage;
    }

    public void setCurrentDamage(double currentDamage) {
        this.currentDamage = currentDamage;
    }

    public void setIndex(int index) {
	this.index = index;
    }    
    
    /**
     * Adds UPGRADE_RANGE percent of the table range, scaled by current over base range, then
     * applies RANGE_RATIO. With table and base range 100, current 110 and UPGRADE_RANGE 10: 110 +
     * 100 * 0.1 * 1.1 = 121 before the ratio.
     */
    public double getNextLevelEffectiveRangeEstimate() {    	
    	return (getCurrentRange() + Constants.TOWER_RANGES[getIndex()]*Constants.UPGRADE_RANGE/100.0f*(getCurrentRange()/getBaseRange()))*Constants.RANGE_RATIO;
    }
    
    /**
     * Writes index, level, damage, range, x and y in this order and these types, so a reader must
     * match it; type and base stats are not written.
     */
    public void writeTower(DataOutputStream dos) throws IOException {
        dos.writeInt( index );
        dos.writeInt( level );
        dos.writeDouble( currentDamage );
        dos.writeDouble( currentRange );
        dos.writeInt( x );
        dos.writeInt( y );
    }


}
