/*
 * Holds the short-lived tower attacks and animates them one game step at a time. Towers register
 * an effect through the add methods, takeStep advances or expires each effect, and onDraw paints
 * whatever remains. Laser beams are only drawn and expire by age. A shock ring grows to the
 * tower's range and then damages every invader in range. Missiles home on their invader and
 * retarget if it dies, while freeze shots fly to their invader and slow it on arrival. Every
 * effect except a laser clears its tower's shooting flag when it ends.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Draws tower attacks: laser lines, shock waves, missiles and freeze shots.
 */
public class LaserView extends View {

    /**
     * Raw lists of the four effect kinds, filled by the add methods and pruned in takeStep.
     */
    private ArrayList lasers;
    private ArrayList missiles;
    private ArrayList shocks;
    private ArrayList freezes;
    /**
     * Scratch points reused to read tower and invader centres without allocating for each effect.
     */
    private Point iPoint;
    private Point tPoint;
    private GameView gameView;

    public LaserView(Context context, GameView gameView) {
        super(context);
        Util.debug("IN constructor of LaserView");
        this.gameView = gameView;
        lasers = new ArrayList();
        missiles = new ArrayList();
 		shocks = new ArrayList();
 		freezes = new ArrayList();
 		tPoint = new Point();
        iPoint = new Point();
        Util.debug("Exit constructor of LaserView");
    }
    
    /**
     * step is the game step the beam was fired on; takeStep uses it to expire the beam.
     */
    private static class Laser {
        Tower tower;
        Invader invader;
        int step;

        public Laser(Tower tower, Invader invader, int step) {
            this.tower = tower;
            this.invader = invader;
            this.step = step;
        }
    }
    
    /**
     * radius is recomputed from the elapsed steps since tick on every takeStep.
     */
    private static class Shock {
        Tower tower;
        int tick;
        int radius;

        public Shock(Tower tower, int tick) {
            this.tower = tower;
            this.tick = tick;
            radius = 0;
        }
    }
    
    /**
     * Position is kept in doubles so that sub-pixel moves add up; it starts at the tower centre.
     */
    private static class Missile {
        Tower tower;
        Invader invader;
        double x, y;
        double speed;
        private Point tPoint = new Point();

        public Missile(Tower tower, Invader invader, double speed) {
            this.tower = tower;
            this.invader = invader;
            this.speed = speed;

            tower.getCenter(tPoint);
            this.x = tPoint.x;
            this.y = tPoint.y;
        }
    } 
    
    /**
     * tx, ty keep the launch point so the shot's size can grow with the distance flown; size
     * starts at 1.
     */
    private static class Freeze {
        Tower tower;
        Invader invader;
        double x, y;
        double speed;
        private Point tPoint = new Point();
        int tx, ty;
        int size;

        public Freeze(Tower tower, Invader invader, double speed) {
            this.tower = tower;
            this.invader = invader;
            this.speed = speed;

            tower.getCenter(tPoint);
            this.x = tPoint.x;
            this.y = tPoint.y;
            this.tx = tPoint.x; this.ty = tPoint.y;
            this.size = 1;
        }
    }    

    public void addLaser(Tower tower, Invader invader, int step) {
        Laser laser = new Laser(tower, invader, step);
        lasers.add(laser);
        invalidate();
    }

    public void addShock(Tower tower, int step) {
        Shock shock = new Shock(tower, step);
        shocks.add(shock);
        invalidate();
    }
    
    public void addMissile(Tower tower, Invader invader, double speed) {
    	Missile missile = new Missile(tower, invader, speed);
        missiles.add(missile);
        invalidate();
    }
    
    public void addFreeze(Tower tower, Invader invader, double speed) {
    	Freeze freeze = new Freeze(tower, invader, speed);
        freezes.add(freeze);
        invalidate();
    }

    public void takeStep(int step) {
        // Repaints only if some list was non-empty on entry, so the step that empties the last
        // list still triggers the repaint that erases it.
        if (!lasers.isEmpty() || !missiles.isEmpty() || !shocks.isEmpty() || !freezes.isEmpty()) {
	        Iterator iter = lasers.iterator();
	        while (iter.hasNext()) {
	            Laser laser = (Laser) iter.next();
	            // A laser fired at step 10 is kept through step 13 and removed at step 14.
	            if (step - laser.step  > 3) iter.remove();
	
	        }
	     	iter = shocks.iterator();
	        while (iter.hasNext()) {
	        	Shock shock = (Shock) iter.next();
	            // The radius is elapsed steps times range/20, so it reaches full range after 20
	            // steps: with a range of 100, ten steps give 50.
	            shock.radius = (int) ((step - shock.tick) * 50 * shock.tower.getEffectiveRange()/1000.0);
	            // Damage lands only when the ring reaches full range, applied all at once through
	            // damageAllInRange.
	            if (shock.radius >= shock.tower.getEffectiveRange()) {
	            	iter.remove();
	            	shock.tower.setShooting(false);
	            	gameView.damageAllInRange(shock.tower);
	            }
	
	        }
 			iter = missiles.iterator();
	        while (iter.hasNext()) {
	        	Missile missile = (Missile) iter.next();
	        	missile.invader.getCenter(iPoint);
	        	double dx, dy;
	        	if(missile.invader.getHealth() > 0)
	        	{
	        		dx = missile.x-iPoint.x;
	        		dy = missile.y-iPoint.y;
	        	}
	        	else
	        	{
	        		// target died in flight: retarget to the nearest invader, or drop the missile
	        		Invader newTarget = gameView.getNearestInvader((int) missile.x, (int) missile.y);
	        		if(newTarget == null)
	        		{
	        			missile.tower.setShooting(false);
	        			iter.remove();
	        			continue;
	        		}
	        		// Switches target without moving on this step; the next step aims at the new
	        		// invader.
	        		missile.invader = newTarget;
	        		continue;
	        	}
	        	double distSq = dx*dx + dy*dy;
	        	// A hit counts once the target is closer than one step's travel, so the missile
	        	// never overshoots.
	        	if(distSq < missile.speed*missile.speed)
	        	{
	        		gameView.damageInvader(missile.invader, missile.tower.getCurrentDamage(), missile.tower.getResistance(), missile.tower);
		        	missile.tower.setShooting(false);
	        		iter.remove();
	        	}
	        	else
	        	{
	        		// f is speed over distance, so the missile moves exactly speed pixels toward
	        		// the target: from 100 px away at speed 10, f = 0.1 and the gap closes to 90
	        		// px.
	        		double f = Math.sqrt(missile.speed*missile.speed /	distSq);
	        		missile.x -= f*dx;
	        		missile.y -= f*dy;
	        	}
	        }
	     	iter = freezes.iterator();
	        while (iter.hasNext()) {
	        	Freeze freeze = (Freeze) iter.next();
	        	freeze.invader.getCenter(iPoint);
	        	double dx, dy;
	        	// Unlike a missile, a freeze shot whose target has died is dropped, not
	        	// retargeted.
	        	if(freeze.invader.getHealth() > 0)
	        	{
	        		dx = freeze.x-iPoint.x;
	        		dy = freeze.y-iPoint.y;
	        	}
	        	else
	        	{
		        	freeze.tower.setShooting(false);
	        		iter.remove();
	        		continue;
	        	}
	        	double distSq = dx*dx + dy*dy;
	        	if(distSq < freeze.speed*freeze.speed)
	        	{
	        		gameView.slowInvader(freeze.invader, freeze.tower);
		        	freeze.tower.setShooting(false);
	        		iter.remove();
	        	}
	        	else
	        	{
	        		double f = Math.sqrt(freeze.speed*freeze.speed /	distSq);
	        		freeze.x -= f*dx;
	        		freeze.y -= f*dy;
	        		// shot grows as it travels from the tower towards the target
	        		double diff = (freeze.x - freeze.tx)*(freeze.x - freeze.tx)+(freeze.y-freeze.ty)*(freeze.y-freeze.ty);
		        	double diff2 = dx*dx+dy*dy;
	        		// diff is the squared distance flown and diff2 the squared distance left
	        		// before this move, so the size runs from 1 at launch to 21 near arrival; with
	        		// equal squares the fraction is 0.5 and the size is (int)21/2+1 = 11.
	        		if(diff+diff2 > 0) freeze.size = (int)(1+(diff/(diff+diff2)*40))/2+1;
	        	}
	        }
	
	        invalidate();
        }
    }

    /**
     * One Paint is shared by all effect kinds; each loop sets the colour and alpha it needs.
     */
    Paint mpaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDraw(Canvas pen) {
        RetroDefence.debug("In onDraw of LaserView");
        for (int i = 0; i < lasers.size(); i++) {
            Laser laser = (Laser) lasers.get(i);
            mpaint.setColor(laser.tower.getAttackColor());
            mpaint.setAlpha(150);
            // The beam is 1 px wide plus a quarter of the tower level.
            mpaint.setStrokeWidth(1+laser.tower.getLevel()/4);
            laser.tower.getCenter(tPoint);
            laser.invader.getCenter(iPoint);
            pen.drawLine(tPoint.x, tPoint.y, iPoint.x, iPoint.y, mpaint);
            mpaint.setAlpha(255);
        }
        
        for (int i = 0 ; i < shocks.size(); i++){
        	Shock shock = (Shock) shocks.get(i);
        	shock.tower.getCenter(tPoint);
        	
        	int radius = shock.radius;
        	// colorParam rises from 0 to 255 as the ring grows, so the ring shades from blue near
        	// the tower toward white at full range.
        	int colorParam = (int) (radius * 255 / shock.tower.getEffectiveRange());
        	
        	mpaint.setStyle(Paint.Style.STROKE);
        	mpaint.setStrokeWidth(2);
        	
        	mpaint.setColor(Color.argb(220, colorParam, colorParam, 255));
        	pen.drawOval(new RectF(tPoint.x-radius, tPoint.y-radius, 
        			tPoint.x+radius, tPoint.y+radius),
        			mpaint);
        	// Higher tower indexes add up to two more rings, each 3 px inside the last and 40
        	// alpha fainter.
        	if (shock.tower.getIndex()>6) {
	        	radius = radius - 3;
	        	mpaint.setColor(Color.argb(220 - 40, colorParam, colorParam, 255));
	        	pen.drawOval(new RectF(tPoint.x-radius, tPoint.y-radius, 
	        			tPoint.x+radius, tPoint.y+radius),
	        			mpaint);
        	}
        	if (shock.tower.getIndex()>7) {
	        	radius = radius - 3;
	        	mpaint.setColor(Color.argb(220 - 80, colorParam, colorParam, 255));
	        	pen.drawOval(new RectF(tPoint.x-radius, tPoint.y-radius, 
	        			tPoint.x+radius, tPoint.y+radius),
	        			mpaint);
        	}
            
        }
        
        for (int i = 0 ; i < missiles.size(); i++){
        	Missile missile = (Missile) missiles.get(i);
            mpaint.setColor(missile.tower.getAttackColor());
            mpaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mpaint.setStrokeWidth(1);
            // The alpha is saved and restored so the missile's 160 does not carry over to the next
            // shape drawn.
            int alpha = mpaint.getAlpha();
            mpaint.setAlpha(160);
            int x = (int)missile.x, y = (int)missile.y;
            // s and e split the attack size around the centre so the square is exactly that many
            // pixels wide: a size of 5 gives 2 on one side and 3 on the other.
            int s = missile.tower.getAttackSize()/2, e=(missile.tower.getAttackSize()+1)/2;
            pen.drawRect(new RectF(x-s, y-s, x+e, y+e),mpaint);
            mpaint.setAlpha(alpha);
        }
        
        for (int i = 0 ; i < freezes.size(); i++){
        	Freeze freeze = (Freeze) freezes.get(i);
            mpaint.setColor(freeze.tower.getAttackColor());
            mpaint.setStyle(Paint.Style.STROKE);
            mpaint.setAlpha(160);
            int x = (int)freeze.x, y = (int)freeze.y;
            // freeze.size is the half-width of the outlined square, so it grows from 3 px across
            // to 43 px.
            pen.drawRect(x-freeze.size,y-freeze.size, x+freeze.size, y+freeze.size,mpaint);
            mpaint.setAlpha(255);
        }
    }

}
