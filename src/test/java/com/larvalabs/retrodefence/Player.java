package com.larvalabs.retrodefence;

import android.view.KeyEvent;
import android.view.View;

import org.junit.rules.ExternalResource;

/**
 * Plays the game as a person does, through the phone: keys, taps and the menu. As a test rule it
 * closes the app when the test ends.
 */
public class Player extends ExternalResource {

    /**
     * Each test gets its own app.
     */
    public final Phone phone = new Phone(RetroDefence.class);

    @Override
    protected void after() {
        phone.after();
    }

    /** Closes the first-start guide and starts a game on the map in this row of the picker. */
    public GameView newGame(int mapRow) {
        // The guide opens on the first start (see StartTest); BACK closes it.
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.menu("New Game");
        phone.pick(mapRow);
        return phone.game();
    }

    public void moveTo(int x, int y) {
        Cursor cursor = phone.game().getCursor();
        // Ends only once the cursor stands on (x, y).
        while (cursor.getGridX() != x || cursor.getGridY() != y) {
            // One cell per key, x first, then y.
            int dx = Integer.signum(x - cursor.getGridX()), dy = Integer.signum(y - cursor.getGridY());
            phone.key(dx < 0 ? KeyEvent.KEYCODE_DPAD_LEFT : dx > 0 ? KeyEvent.KEYCODE_DPAD_RIGHT
                    : dy < 0 ? KeyEvent.KEYCODE_DPAD_UP : KeyEvent.KEYCODE_DPAD_DOWN);
            phone.frames(1);
        }
    }

    public Sidebar sidebar() {
        return Phone.find(phone.mainWindow(), Sidebar.class);
    }

    public Towerbar towerbar() {
        return Phone.find(phone.mainWindow(), Towerbar.class);
    }

    /** Taps a point of a view, given in the view's own pixels. */
    public void tapIn(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        phone.tap(at[0] + x, at[1] + y);
    }

    /** Taps the icon of a tower in the open sidebar: 0-9 normal towers, 10-12 bonus towers. */
    public void tapTowerIcon(int tower) {
        // Worked example: tower 4 is at 221, 45, tower 9 at 271, 171 and tower 12 at 271, 129.
        int x = tower >= 10 ? 171 + 50 * (tower - 10) : tower == 9 ? 271 : 171 + 50 * (tower % 3);
        int y = tower >= 10 ? 129 : tower == 9 ? 171 : 3 + 42 * (tower / 3);
        // Taps 20 pixels into the icon on both axes.
        tapIn(sidebar(), x + 20, y + 20);
    }

    /**
     * Opens the sidebar on the cell under the cursor and buys the tower by tapping its icon (the
     * first tap only selects a tower that was not selected): the tower is then being placed.
     */
    public void pickTower(int tower) {
        phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
        tapTowerIcon(tower);
        // The second tap is made only if the first one left the sidebar open.
        if (Phone.shown(sidebar())) {
            tapTowerIcon(tower);
        }
    }

    /** Buys the tower and places it on the cell (x, y). */
    public void buy(int tower, int x, int y) {
        moveTo(x, y);
        pickTower(tower);
        // CENTER places the tower on the cell under the cursor.
        phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
    }

    /** Sends the next wave with the sidebar's NEXT WAVE button, from the empty cell under the cursor. */
    public void sendWave() {
        phone.key(KeyEvent.KEYCODE_DPAD_CENTER);
        // This point lies inside the NEXT WAVE button.
        tapIn(sidebar(), 12 + 70, 49 + 20);
    }

    /** Lets frames pass until the game reaches the phase, or gives up after the given frames. */
    public void playUntilPhase(int phase, int maxFrames) {
        for (int i = 0; i < maxFrames && phone.game().getPhase() < phase; i++) {
            phone.frames(1);
        }
    }
}
