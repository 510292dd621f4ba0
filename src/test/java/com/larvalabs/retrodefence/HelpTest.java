package com.larvalabs.retrodefence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.larvalabs.retrodefence.media.MediaPlayerPool;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The help pages, About, the icon guides and the Sounds setting.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Rule
    public final Player player = new Player();
    private final Phone phone = player.phone;

    private String page(String file) throws Exception {
        try (InputStream in = phone.activity.getAssets().open(file)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Chooses a help item and checks that its page loads and shows each text of the code. */
    private void checkHelpPage(String item, String title, String file, String[] texts) throws Exception {
        assertTrue(phone.menu(item));
        assertEquals(title, phone.dialogTitle());
        WebView view = Phone.find(phone.topDialog().getWindow().getDecorView(), WebView.class);
        assertNotNull("the page replaced the spinner", view);
        assertEquals("file:///android_asset/" + file, shadowOf(view).getLastLoadedUrl());
        String html = page(file);
        for (String text : texts) {
            assertTrue(text, html.contains(text.replace("\uf00a", "&#61450;").replace("\uf005", "&#61445;")));
        }
        phone.key(KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void helpItemsOpenTheirPages() throws Exception {
        phone.key(KeyEvent.KEYCODE_BACK);
        checkHelpPage("Help", "Game Guide", "game_guide.html", Constants.HelpText.split("\n\n"));
        checkHelpPage("Invader Guide", "Invader Guide", "invaders_help.html", Constants.invaderHelp);
        checkHelpPage("Tower Guide", "Tower Guide", "towers_help.html", Constants.towerHelp);
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.menu("About");
        assertEquals("RetroDefence", phone.dialogTitle());
        assertTrue(phone.dialogMessage().startsWith("v1.0\n"));
        phone.button("Done");
        assertEquals(null, phone.topDialog());
    }

    /**
     * Drawn for real: a picture that a guide takes can be the game's own image, and the guide
     * recycles its pictures when it closes.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGuidesListEachEntryWithItsPicture() throws Exception {
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.guide(true);
        assertEquals("Retro Defence Invaders Guide", phone.dialogTitle());
        assertEquals(java.util.Arrays.asList(Constants.invaderHelp), phone.rows());
        phone.key(KeyEvent.KEYCODE_BACK);
        assertEquals(null, phone.topDialog());

        phone.guide(false);
        assertEquals("Retro Defence Tower Guide", phone.dialogTitle());
        assertEquals(java.util.Arrays.asList(Constants.towerHelp), phone.rows());
        ListView list = phone.dialogList();
        ImageView picture = Phone.find(list.getAdapter().getView(0, null, list), ImageView.class);
        // A tower row shows its three levels stacked, one 40 px cell each.
        assertEquals(120, ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight());
        phone.key(KeyEvent.KEYCODE_BACK);
        phone.guide(false);
        phone.key(KeyEvent.KEYCODE_BACK);

        // A game played after the guides still draws its invaders.
        phone.menu("New Game");
        phone.pick(0);
        player.sendWave();
        phone.frames(20);
        assertTrue(Phone.count(phone.game(), Invader.class) > 0);
        File shot = File.createTempFile("board", ".png");
        shot.deleteOnExit();
        phone.screenshot(shot.getPath());
    }

    @Test
    public void thePoolSharesItsPlayersAndReplaysASoundFromItsStart() {
        MediaPlayerPool pool = new MediaPlayerPool(phone.activity, 3);
        int[] sounds = {R.raw.kill_general, R.raw.upgrade, R.raw.recycle, R.raw.place_tower};
        for (int sound : sounds) {
            pool.addMedia(sound, 1);
        }
        int open = phone.playersOpen();
        for (int sound : sounds) {
            pool.playMedia(sound);
        }
        // Four sounds on three players: the fourth took the player of the first.
        assertEquals(open + 3, phone.playersOpen());
        assertEquals(3, phone.soundsPlaying());
        phone.frames(3);
        assertEquals(0, phone.soundsPlaying());
        pool.playMedia(R.raw.upgrade);
        assertEquals(open + 3, phone.playersOpen());
        assertEquals(1, phone.soundsPlaying());
        pool.release();
        assertEquals(open, phone.playersOpen());
    }

    @Test
    public void soundsCanBeTurnedOffAndTheChoiceIsRemembered() {
        player.newGame(0);
        phone.menu("Sounds");
        phone.menu("Resume Game");
        player.buy(0, 2, 6);
        assertEquals(0, phone.soundsPlaying());

        phone.restart();
        assertFalse(phone.findItem(phone.openMenu(), "Sounds").isChecked());
        phone.menu("Sounds");
        player.newGame(0);
        player.buy(0, 2, 6);
        assertTrue(phone.soundsPlaying() > 0);
    }
}
