package com.larvalabs.retrodefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.larvalabs.retrodefencelite.RetroDefenceLite;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiteTest {

    @Rule
    public final Phone phone = new Phone(RetroDefenceLite.class);

    @Test
    public void liteShowsItsBuyScreenUntilClosedAndOffersOneMap() {
        BuyNowView buyScreen = Phone.find(phone.mainWindow(), BuyNowView.class);
        assertEquals(View.VISIBLE, buyScreen.getVisibility());
        assertEquals(320, buyScreen.getWidth());
        assertEquals(480, buyScreen.getHeight());
        assertNull(phone.topDialog());

        phone.tap(160, 300);
        assertEquals(View.VISIBLE, buyScreen.getVisibility());
        phone.tap(57 + 105, 398 + 25);
        assertEquals(View.INVISIBLE, buyScreen.getVisibility());
        assertEquals("Game Guide", phone.dialogTitle());

        phone.key(KeyEvent.KEYCODE_BACK);
        phone.menu("New Game");
        List<String> rows = phone.rows();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Map: Spider"));
    }
}
