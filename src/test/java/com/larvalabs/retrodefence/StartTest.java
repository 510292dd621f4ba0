/*
 * Checks the app's first start through a Phone rule alone. The Game Guide shows on the first run
 * only, and restarting stops the closed activity's frame timer. New Game lists fifteen maps, each
 * with a record of 0, and picking one starts an active game with 100 money, 10 lives and phase 1.
 */
package com.larvalabs.retrodefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public final Phone phone = new Phone(RetroDefence.class);

    @Test
    public void startsOnTheSplashWithTheGameGuideOpenOnlyTheFirstTime() {
        assertEquals("Game Guide", phone.dialogTitle());
        assertEquals(MainWindow.GAME_MODE_NO_GAME, phone.mainWindow().getGameMode());
        assertNull(phone.game());

        phone.key(KeyEvent.KEYCODE_BACK);
        assertNull(phone.topDialog());
        RetroDefence first = phone.activity;
        // The restarted app remembers that the guide was closed, so no dialog shows.
        phone.restart();
        assertNull(phone.topDialog());
        // The closed app's frame timer stopped with it.
        assertFalse(first.animationHandler.hasMessages(0));
    }

    @Test
    public void newGameShowsFifteenMapsAndPickingOneStartsTheGame() {
        phone.key(KeyEvent.KEYCODE_BACK);
        assertTrue(phone.menu("New Game"));
        assertEquals("Select Map", phone.dialogTitle());
        List<String> rows = phone.rows();
        assertEquals(15, rows.size());
        assertTrue(rows.get(0).startsWith("Map: Spider"));
        for (String row : rows) {
            assertTrue(row, row.contains("Max Level Defended: 0"));
        }

        Dialog picker = phone.topDialog();
        phone.pick(0);
        GameView game = phone.game();
        assertNull(phone.topDialog());
        // The picker is detached from its window, not just hidden.
        assertFalse(picker.getWindow().getDecorView().isAttachedToWindow());
        assertEquals(MainWindow.GAME_MODE_ACTIVE_GAME, phone.mainWindow().getGameMode());
        assertEquals(100, game.getMoney());
        assertEquals(10, game.getLives());
        assertEquals(1, game.getPhase());
        int step = game.getCursor().getAnimIndex();
        phone.frames(4);
        // Four frames advance the cursor animation by two steps.
        assertEquals(step + 2, game.getCursor().getAnimIndex());
    }
}
