/*
 * Schedules one wave of invaders of a single type. Each call to step decides whether it is time to
 * launch and, if so, adds a pair of invaders in columns 0 and 1. After the configured number of
 * pairs it may add one bonus invader. The caller keeps calling step each game step until it
 * returns false.
 */
package com.larvalabs.retrodefence;

import java.util.Random;

public class Wave {
    private static final Random RANDOM = new Random();
    private int type;
    private int startStep;
    private int quantity;
    private float speed;
    private boolean sentBonus = false;
    private double startingHealth;
    private int cashValue;
    private GameMap gameMap;
    private int current;
    private int bonusType;

    public Wave(int type, int bonusType, int startStep, int quantity, float speed, double startingHealth, int cashValue, GameMap gameMap) {
        this.type = type;
        this.bonusType = bonusType;
        this.startStep = startStep;
        this.quantity = quantity;
        this.speed = speed;
        this.startingHealth = startingHealth;
        this.cashValue = cashValue;
        this.gameMap = gameMap;
        this.current = 0;
    }

    /**
     * Advance the wave.
     * @param step the current game step
     * @return true if this wave is not yet complete.
     */
    public boolean step(final GameView gameView, final int step) {
        boolean retval = true;
        // Launches on the wave's first step, then whenever the distance moved since the last
        // launch (elapsed steps times speed) reaches one area; at speed 2 that is every
        // PIXELS_PER_AREA / 2 steps.
        if (step == startStep || ((step - startStep) * speed) >= Constants.PIXELS_PER_AREA) {
            // OK to launch invaders here.
            if (current == quantity) {
                // One random bonus invader.
                int column = RANDOM.nextInt(2);
                // The bonus invader has twice the wave's starting health and goes in a random
                // column, 0 or 1.
                Invader invader = new Invader(RetroDefence.context, Constants.IMG_INVADERS[bonusType], Constants.IMG_INVADERS_SLOW[bonusType], step, column, startingHealth * 2, speed, cashValue, gameMap, bonusType);
                gameView.addInvader(invader);
                retval = false;
            } else {
                // Launch a pair of invaders.
                Invader invader = new Invader(RetroDefence.context, Constants.IMG_INVADERS[type], Constants.IMG_INVADERS_SLOW[type], step, 0, startingHealth, speed, cashValue, gameMap, type);
                gameView.addInvader(invader);
                invader = new Invader(RetroDefence.context, Constants.IMG_INVADERS[type], Constants.IMG_INVADERS_SLOW[type], step, 1, startingHealth, speed, cashValue, gameMap, type);
                gameView.addInvader(invader);

                // Prepare for next step.
                startStep = step;

                current ++;
                if (current == quantity) {
                    // With no bonus type (-1) the wave ends after its last pair; otherwise it
                    // stays active for one more launch to send the bonus.
                    retval = bonusType != -1;
                }
            }
        }
        return retval;
    }
}
