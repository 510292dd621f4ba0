/*
 * Holds one playable map: a grid of open cells parsed from text rows, two invader routes built
 * from start cells and L/R/U/D strings, and arrow images for each route's first and last step.
 * During play, setPos turns elapsed frames into a pixel position along a route, while the random
 * and formula methods pick invader types and scale health by round. getMiniMap draws the routes
 * into a small bitmap, and writeMap/readMap persist only the difficulty and the level count.
 */
package com.larvalabs.retrodefence;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

public class GameMap {

    public static final int DIFF_EASY = 0;
    public static final int DIFF_TRICKY = 1;
    public static final int DIFF_HARD = 2;
    public static final int MINI_PIXEL_SIZE = 5;

    private String name;
    private int difficulty;
    private int levels;
    private int[][] xPath;
    private int[][] yPath;
    private Bitmap[] arrows;
    private boolean[][] map; // [y][x] : true where the map char is not '+'
    private Random rand = new Random();
    private float invaderHealthIncrease;
    private float invaderCashValueIncrease;
    private double invaderStartHealth = Constants.START_INVADER_HEALTH;
    private int invaderStartCashValue = Constants.START_INVADER_CASH_VAL;
    /**
     * Shared paint that getMiniMap reuses on every call.
     */
    Paint mpaint = new Paint();

    public GameMap(String name, int difficulty, int levels, String[] mapDef,
                   int invader1XPos, int invader1YPos, String invader1Path,
                   int invader2XPos, int invader2YPos, String invader2Path,
                   float invaderHealthIncrease, float invaderCashValIncrease) {
        this.name = name;
        this.difficulty = difficulty;
        this.levels = levels;
        this.invaderHealthIncrease = invaderHealthIncrease;
        this.invaderCashValueIncrease = invaderCashValIncrease;
        // mapDef must supply GAME_HEIGHT rows of at least GAME_WIDTH chars, or the indexing
        // throws; any char other than '+' marks the cell true.
        map = new boolean[Constants.GAME_HEIGHT][Constants.GAME_WIDTH];
        for(int y = 0; y < Constants.GAME_HEIGHT; y++) {
            for(int x = 0; x < Constants.GAME_WIDTH; x++) {
                if(mapDef[y].charAt(x) != '+') {
                    map[y][x] = true;
                }
            }
        }
        
        int startXPos[] = new int[] {invader1XPos, invader2XPos};
        int startYPos[] = new int[] {invader1YPos, invader2YPos};
        String paths[] = new String[] {invader1Path, invader2Path};
        
        // Each route stores its start cell at index 0 plus one cell per move, so n moves give n+1
        // cells; for start (0,3) and "RRD", xPath becomes 0,1,2,2 and yPath becomes 3,3,3,4.
        xPath = new int[2][];
        yPath = new int[2][];
        arrows = new Bitmap[4]; // 00, 01, 10, 11
        for (int pathNum = 0; pathNum < 2; pathNum++) {
        	String path = paths[pathNum];
        	xPath[pathNum] = new int[path.length()+1];
            yPath[pathNum] = new int[path.length()+1];
            xPath[pathNum][0] = startXPos[pathNum];
            yPath[pathNum][0] = startYPos[pathNum];
            for (int i = 0; i < path.length(); i++) {
            	char nav = path.charAt(i);
            	switch (nav) {
                    case 'L':
                        xPath[pathNum][i+1] = xPath[pathNum][i]-1;
                        yPath[pathNum][i+1] = yPath[pathNum][i];
                        break;
                    case 'R':
                        xPath[pathNum][i+1] = xPath[pathNum][i]+1;
                        yPath[pathNum][i+1] = yPath[pathNum][i];
                        break;
                    case 'U':
                        xPath[pathNum][i+1] = xPath[pathNum][i];
                        yPath[pathNum][i+1] = yPath[pathNum][i]-1;
                        break;
                    case 'D':
                        xPath[pathNum][i+1] = xPath[pathNum][i];
                        yPath[pathNum][i+1] = yPath[pathNum][i]+1;
                        break;
                    default:
                        throw new RuntimeException("Invalid path char: "+nav);
                }
				
                // Arrow slot 0 of a route gets its first move and slot 1 its last, offset by 2 for
                // the second route; a one-move route fills only slot 0 because i == 0 is tested
                // first, and an empty route fills neither slot, leaving them null.
                int index = -1;
                if (i == 0) {
                	index = 0;
                } else if (i == path.length() - 1) {
                	index = 1;
                }
                if (index != -1) {
                	index += pathNum*2;
                	switch (nav) {
	                    case 'L':
	                        arrows[index] = Constants.IMG_ARROW_LEFT;
	                        break;
	                    case 'R':
	                        arrows[index] = Constants.IMG_ARROW_RIGHT;
	                        break;
	                    case 'U':
	                        arrows[index] = Constants.IMG_ARROW_UP;
	                        break;
	                    case 'D':
	                        arrows[index] = Constants.IMG_ARROW_DOWN;
	                        break;
	                }
                }
            }
		}
        
    }

    public int[][] getxPath() {
        return xPath;
    }

    public int[][] getyPath() {
        return yPath;
    }

    public Bitmap[] getArrows() {
        return arrows;
    }

    public boolean[][] getMap() {
        return map;
    }

    /**
     * Returns false once the distance reaches the route's last cell, and leaves drawPos untouched
     * in that case; otherwise it writes the pixel position into drawPos.
     */
    public boolean setPos(int path, int currentFrame, int startFrame, float invaderSpeed, Point drawPos, int numSlowTowers) {
        boolean stillWalking = true;
        int frames = (currentFrame - startFrame);
        // Distance is frames times speed, minus a one-time cut of half a frame's travel per slow
        // tower, clamped at zero; for example, 10 frames at speed 2 with one slow tower gives 20 -
        // 1 = 19 pixels.
        int invaderSpeedPixels = (int) (frames*invaderSpeed - numSlowTowers*invaderSpeed*0.5);
       	if (invaderSpeedPixels < 0) {
       		invaderSpeedPixels = 0;
       	}
        // Whole tiles travelled give the cell index, and the remainder gives the pixels into the
        // next move; with P as PIXELS_PER_AREA, a distance of 2P+3 means cell 2 plus 3 pixels
        // toward cell 3.
        int numStopsPassed = invaderSpeedPixels / Constants.PIXELS_PER_AREA;
        int currentOffset = invaderSpeedPixels % Constants.PIXELS_PER_AREA;
        if (numStopsPassed >= xPath[path].length-1) {
            stillWalking = false;
        } else {
            int nextStop = numStopsPassed+1;
	        if (nextStop >= xPath[path].length) {
	            nextStop = numStopsPassed;
	        }
	        drawPos.x = xPath[path][numStopsPassed]*Constants.PIXELS_PER_AREA;
	        drawPos.y = yPath[path][numStopsPassed]*Constants.PIXELS_PER_AREA;
	        if(currentOffset > 0) {
	            // Consecutive cells differ by one step on one axis, so each difference is -1, 0 or
	            // 1 and only sets the direction of the offset.
	            drawPos.x +=  ((xPath[path][nextStop] - xPath[path][numStopsPassed]) * currentOffset);
	            drawPos.y +=  ((yPath[path][nextStop] - yPath[path][numStopsPassed]) * currentOffset);
	        }
        }
        return stillWalking;
    }

    /**
     * Returns null if the bitmap can't be allocated, so callers must handle null; each grid cell
     * maps to a 5x5 square.
     */
    public Bitmap getMiniMap() {
    	Bitmap miniMap = null;
    	try {
            miniMap = Bitmap.createBitmap(map[0].length*MINI_PIXEL_SIZE, map.length*MINI_PIXEL_SIZE, Bitmap.Config.ARGB_8888);
    	} catch (Throwable t){
    		t.printStackTrace();
    		Util.debug("Can't create minimap bitmap, returning null.");
    		return null;
    	}
        // draw paths
    	Canvas pen = new Canvas(miniMap);
        mpaint.setColor(Color.argb(120, 179, 248, 198));
        // Only route cells are drawn, in translucent green, and index 0 of each route, its start
        // cell, is skipped.
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < xPath[j].length; i++) {
                int xx = xPath[j][i]*MINI_PIXEL_SIZE;
                int yy = yPath[j][i]*MINI_PIXEL_SIZE;
                if(i > 0) {
                    pen.drawRect(xx, yy, xx+MINI_PIXEL_SIZE, yy+MINI_PIXEL_SIZE, mpaint);
                }
            }
        }
    	return miniMap;
    }

    /**
     * nextInt(100) returns 0 to 99, so CHANCE_NORMAL_INVADER works as a percentage: below it a
     * type from 0 to 2 is picked, and otherwise a type from 3 to 5.
     */
    public int getNextInvaderType() {
        return rand.nextInt(100) < Constants.CHANCE_NORMAL_INVADER ? rand.nextInt(3) : rand.nextInt(3)+3;
    }

    /**
     * With CHANCE_BONUS_INVADER percent odds, returns a type in the block that starts at
     * TOTAL_NORMAL_INVADERS and has TOTAL_BONUS_INVADERS entries; otherwise it returns -1 for no
     * bonus.
     */
    public int getNextBonusType() {
        return rand.nextInt(100) < Constants.CHANCE_BONUS_INVADER ? rand.nextInt(Constants.TOTAL_BONUS_INVADERS)+Constants.TOTAL_NORMAL_INVADERS : -1;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDifficulty() {
        return difficulty;
    }
    
    /**
     * DIFF_EASY is labelled Normal, and any value other than DIFF_EASY or DIFF_TRICKY reads as
     * Hard.
     */
    public String getDifficultyText() {
    	return difficulty == DIFF_EASY ? "Normal" : (difficulty == DIFF_TRICKY ? "Tricky" : "Hard");
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getLevels() {
        return levels;
    }

    public void setLevels(int levels) {
        this.levels = levels;
    }

    /**
     * Health grows as a cubic in the round: round 1 gives 0.1 + 2.8 + 10 + 25 = 37.9, and round 10
     * gives 100 + 280 + 100 + 25 = 505.
     */
    public double getNextInvaderHealth(int round) {
        return 0.1*round*round*round + 2.8*round*round + round*10 + 25;
    }

    public int getNextInvaderCashValue(int round) {
        return round;
    }

    /**
     * Writes difficulty and then levels; readMap must read them back in that order, and the name,
     * grid and routes come from the constructor.
     */
    public void writeMap(DataOutputStream dos) throws IOException {
        dos.writeInt(difficulty);
        dos.writeInt(levels);
    }

    public void readMap(DataInputStream dis) throws IOException {
    	this.difficulty = dis.readInt();
        this.levels = dis.readInt();
    }
}
