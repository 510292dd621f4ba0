package com.larvalabs.retrodefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        phone.restart();
        assertNull(phone.topDialog());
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

        phone.pick(0);
        GameView game = phone.game();
        assertNull(phone.topDialog());
        assertEquals(MainWindow.GAME_MODE_ACTIVE_GAME, phone.mainWindow().getGameMode());
        assertEquals(100, game.getMoney());
        assertEquals(10, game.getLives());
        assertEquals(1, game.getPhase());
        int step = game.getCursor().getAnimIndex();
        phone.frames(4);
        assertEquals(step + 2, game.getCursor().getAnimIndex());
    }
}
