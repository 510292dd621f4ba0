/*
 * Static helpers shared across the game: logging gated by a static flag, an identity search, byte
 * array reversal, stepping a cursor on a grid, drawing a message in a rounded grey box, reading
 * the app's version name, and a rectangle hit test. Logging prints nothing while the flag stays
 * false, so the debug calls elsewhere have no effect.
 */
package com.larvalabs.retrodefence;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

public class Util {
	private static boolean debug = false;
	
	/**
	 * Direction codes read by moveXY; any other value leaves the position unchanged.
	 */
	public static final int DIR_UP = 0;
	public static final int DIR_DOWN = 1;
	public static final int DIR_LEFT = 2;
	public static final int DIR_RIGHT = 3;

	/**
	 * Extra cursor offset in pixels. Cursor.moveTo already centres the cursor on its cell by the
	 * quarter-cell overhang, so these shift nothing more.
	 */
	public static final int CURSOR_FUDGE_X = 0;
	public static final int CURSOR_FUDGE_Y = 0;
	
	public static void debug(String s) {
		if(debug) {
			Log.d("Larva", s);
		}
	}	
	public static void debug(Exception e) {
		if(debug) {
			System.err.println("Larva *** " + e);
		}
	}
	/**
	 * Compares by reference, not equals(), and returns the first matching index, or -1 when none
	 * matches.
	 */
	public static int linearSearch(Object[] objs, Object obj) {
		for(int i = 0; i < objs.length; i++) {
			if(obj == objs[i]) {
				return i;
			}
		}
		return -1;
	}	
	/**
	 * Builds a new array; an empty input gives an empty array, because j is -1 and the loop never
	 * runs.
	 */
	public static byte[] reverseArray(byte[] values) {
		byte[] reverse = new byte[values.length];
		for(int i = 0, j = values.length - 1; i <= j; i++) {
			reverse[i] = values[j - i];
		}
		return reverse;
	}
	/**
	 * Moves currXY[0] (column) or currXY[1] (row) one step within maximums. Without wrap it clamps
	 * to the edge. With wrap it jumps to the far edge, and with inAWheel it also carries into the
	 * other axis. With maximums {3,2}, {0,0} and DIR_UP the row becomes 1, the column underflows
	 * and also wraps, giving {2,1}.
	 */
	public static void moveXY(int[] currXY, int direction, int[] maximums, boolean wrap, boolean inAWheel) {
		if(direction == Util.DIR_UP) {
			currXY[1]--;
			if(currXY[1] < 0) {
				if(wrap) {
					if(inAWheel) {
						currXY[1] = maximums[1] - 1;
						currXY[0]--;
						if(currXY[0] < 0) {
							currXY[0] = maximums[0] - 1;
						}
					} else {
						currXY[1] = maximums[1] - 1;
					}
				} else {
					currXY[1] = 0;
				}
			}
		} else if(direction == Util.DIR_DOWN) {
			currXY[1]++;
			if(currXY[1] >= maximums[1]) {
				if(wrap) {
					if(inAWheel) {
						currXY[1] = 0;
						currXY[0]++;
						if(currXY[0] >= maximums[0]) {
							currXY[0] = 0;
						}
					} else {
						currXY[1] = 0;
					}
				} else {
					currXY[1] = maximums[1] - 1;
				}
			}
		} else if(direction == Util.DIR_LEFT) {
			currXY[0]--;
			if(currXY[0] < 0) {
				if(wrap) {
					if(inAWheel) {
						currXY[0] = maximums[0] - 1;
						currXY[1]--;
						if(currXY[1] < 0) {
							currXY[1] = maximums[1] - 1;
						}
					} else {
						currXY[0] = maximums[0] - 1;
					}
				} else {
					currXY[0] = 0;
				}
			}
		} else if(direction == Util.DIR_RIGHT) {
			currXY[0]++;
			if(currXY[0] >= maximums[0]) {
				if(wrap) {
					if(inAWheel) {
						currXY[0] = 0;
						currXY[1]++;
						if(currXY[1] >= maximums[1]) {
							currXY[1] = 0;
						}
					} else {
						currXY[0] = 0;
					}
				} else {
					currXY[0] = maximums[0] - 1;
				}
			}
		}
	}
	
	
	/**
	 * Vertical placement for paintTextInGreySquare.
	 */
	enum Location { CENTER, BOTTOM }
	
	/**
	 * Centres the text horizontally. For CENTER the baseline sits at (viewHeight-h)/2+h, so the
	 * text block is centred vertically. The box extends 10 pixels past the text and is filled dark
	 * grey, outlined light grey, then the text is drawn over it.
	 */
	public static void paintTextInGreySquare(Canvas pen, String message, Location location, 
			View view) {
		Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    	mpaint.setTypeface(Constants.DIALOG_FONT);
    	int buffer = 10;
        int w = (int) mpaint.measureText(message);
        int h = (int) (mpaint.descent() - mpaint.ascent());
        int x = (view.getWidth() - w) / 2;
        int y = 0;
        if(location == Location.CENTER) {
            y = (view.getHeight() - h) / 2 + h;
        } else {
            y = view.getHeight() - h - buffer * 3;        	
        }
        mpaint.setStrokeWidth(1);
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setColor(Color.DKGRAY);
        pen.drawRoundRect(new RectF(x - buffer, y - h - buffer, x + w + buffer, y + mpaint.descent() + buffer), 3, 3, mpaint);
        mpaint.setStyle(Paint.Style.STROKE);
        mpaint.setColor(Color.LTGRAY);
        pen.drawRoundRect(new RectF(x - buffer, y - h - buffer, x + w + buffer, y + mpaint.descent() + buffer), 3, 3, mpaint);
        mpaint.setStyle(Paint.Style.FILL);
        mpaint.setColor(Color.LTGRAY);
        pen.drawText(message, x, y, mpaint);		
	}

	/**
	 * Returns "?" when the package manager does not know the package name.
	 */
	public static String getVersionNumber(PackageManager pm, String packageName) {
		String version = "?";
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			version = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Util.debug("Package name not found");
			Util.debug(e.toString());
		}
		return version;
	}

	/**
	 * Edges are inclusive. With debug on it logs each axis that passes.
	 */
	public static boolean checkInside(int touchx, int touchy, int screenx, int screeny, int width, int height) {
		if(touchx >= screenx && touchx <= (screenx+width)) {
			Util.debug("Touch inside x");
			if(touchy >= screeny && touchy <= (screeny + height)) {
				Util.debug("Touch inside y");
				return true;
			}
		}
		return false;
	}
}
