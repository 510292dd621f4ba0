/*
 * Thin strip drawn as a row of 10-pixel blocks: a fill block at the left edge, one block per
 * recorded wave in that wave's invader colour, a flashing block for the active wave, and another
 * fill block at the right edge. addPhase and setActivePhase feed it colours, stepAnimation drives
 * the flash, and write/initFromSave persist the recorded colours.
 */
package com.larvalabs.retrodefence;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GameProgressView extends View {

    private static final int HEIGHT = 4;
    private static final int BORDER_HEIGHT = 1;

    /**
     * -1 means there is no active wave; any other value is an invader colour.
     */
    private int activePhase = -1;
    private ArrayList<Integer> phases = new ArrayList<Integer>();
    private int animIndex;
    Paint mpaint = new Paint();
    private int animStep;
    private int darkerColor = Color.WHITE;
    private static final int WAVE_WIDTH = 10;
    private static final int WIDTH = 320;

    public GameProgressView(Context context) {
        super(context);

        layout(0, 0, WIDTH, HEIGHT);
    }

    public void addPhase(int invaderType) {
        phases.add(Constants.INVADER_COLORS[invaderType]);
        // Adding a wave clears the active flash until setActivePhase is called again.
        activePhase = -1;
        invalidate();
    }

    public void setActivePhase(int invaderType) {
        activePhase = Constants.INVADER_COLORS[invaderType];
        // Halving each channel gives the dim flash shade; for example, a red of 200 becomes 100.
        darkerColor = Color.rgb(Color.red(activePhase)/2, Color.green(activePhase)/2, Color.blue(activePhase)/2);
    }

    /**
     * animStep advances on every second call, cycling from 0 to 3, and a redraw is requested only
     * when it changes.
     */
    public void stepAnimation() {
        animIndex++;
        if(animIndex % 2 == 0) {
            animStep = (animStep + 1) % 4;
            invalidate();
        }
    }

    public void onDraw(Canvas pen) {
        mpaint.setColor(Color.BLACK);
        mpaint.setStyle(Paint.Style.FILL);
        pen.drawRect(0,0,this.getWidth(),this.getHeight(), mpaint);
        int currentPos = 0;
        int fillColor = Color.argb(220, 179, 248, 198);
        mpaint.setColor(fillColor);

        pen.drawRect(currentPos, 0, currentPos+WAVE_WIDTH, HEIGHT, mpaint);
        currentPos += WAVE_WIDTH;

        for (int i = 0; i < phases.size(); i++) {
            Integer color = phases.get(i);
            mpaint.setColor(color);
            pen.drawRect(currentPos, 0, currentPos+WAVE_WIDTH, HEIGHT, mpaint);
            currentPos += WAVE_WIDTH;
        }
        if(activePhase != -1) {
            // Flash cycle over animStep: 0 is black, 1 and 3 are the dim shade, and 2 is the full
            // colour.
            if(animStep == 0) {
                mpaint.setColor(Color.BLACK);
            } else if (animStep % 2 == 1) {
                mpaint.setColor(darkerColor);
            } else {
                mpaint.setColor(activePhase);
            }
            pen.drawRect(currentPos, 0, currentPos+WAVE_WIDTH, HEIGHT, mpaint);
        }

        mpaint.setColor(fillColor);
        currentPos = getWidth()-WAVE_WIDTH;
        pen.drawRect(currentPos, 0, currentPos+WAVE_WIDTH, HEIGHT, mpaint);

        mpaint.setColor(fillColor);
        mpaint.setStyle(Paint.Style.STROKE);
        pen.drawRect(0, 0, getWidth(), getHeight()-BORDER_HEIGHT, mpaint);
    }

    /**
     * Uses the parent's height for the bottom position, so the parent must already be laid out.
     */
    public void setTop(boolean top, View parent) {
        if(!top) {
            layout(0, parent.getHeight()-HEIGHT, WIDTH, parent.getHeight());
        } else {
            layout(0, 0, WIDTH, HEIGHT);
        }
    }

    /**
     * The format is a count followed by one int colour per wave; the active wave is not stored.
     */
    public void write(DataOutputStream dos) throws IOException {
        dos.writeInt(phases.size());
        for (int i = 0; i < phases.size(); i++) {
            Integer wavecolor = phases.get(i);
            dos.writeInt(wavecolor.intValue());
        }
        Util.debug("GameProgressView wrote "+phases.size()+" phase colors.");
    }

    /**
     * Appends the colours it reads to any already in the list and does not request a redraw.
     */
    public void initFromSave(DataInputStream dis) throws IOException {
        int numPhases = dis.readInt();
        Util.debug("GameProgressView to load "+numPhases+" phase colors.");
        for (int i = 0; i < numPhases; i++) {
            phases.add(dis.readInt());
        }
    }
}
