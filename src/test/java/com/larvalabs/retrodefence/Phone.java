package com.larvalabs.retrodefence;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the phone's part around the real activity under Robolectric: it starts the app, sends
 * keys, touches and the MENU button into it, lets time pass a frame at a time, stands in for the
 * sound device and the web engine, and reads and draws the screen. Tests and the launcher use it.
 * As a test rule it closes the app when the test ends: the app's static sound engine would
 * otherwise live on into the next test with players this phone never saw made.
 */
public class Phone extends ExternalResource {

    public static final int FRAME_MS = 50;

    private final Class<? extends RetroDefence> edition;
    private ActivityController<? extends RetroDefence> controller;
    public RetroDefence activity;
    private MenuBuilder menu;
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private final List<WebView> finishedPages = new ArrayList<WebView>();

    public Phone(Class<? extends RetroDefence> edition) {
        this.edition = edition;
        // The sound device knows every sound of the app; it is set before GameSounds loads.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
    }

    private void start() {
        // Each edition is an app of its own, started in a fresh process.
        RetroDefence.LITE_VERSION = false;
        controller = Robolectric.buildActivity(edition).setup();
        activity = controller.get();
        menu = null;
        settle();
    }

    /** Leaves the app and starts it again; stored preferences and scores stay. */
    public void restart() {
        after();
        start();
    }

    @Override
    protected void after() {
        controller.pause().stop().destroy();
    }

    /** Switches to another app and back. */
    public void leaveAndReturn() {
        controller.pause().stop().restart().resume();
        settle();
    }

    /** Runs what is due on the main looper and lets the web engine finish any page load. */
    public void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog top = topDialog();
        if (top instanceof HelpDialog) {
            WebView page = ((HelpDialog) top).webview;
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && !finishedPages.contains(page)) {
                finishedPages.add(page);
                shadowOf(page).getWebViewClient().onPageFinished(page, url);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
        }
        settle();
    }

    /** Presses and releases each key in turn on the window on top. */
    public void key(int... keyCodes) {
        for (int keyCode : keyCodes) {
            for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent event = new KeyEvent(action, keyCode);
                Dialog top = topDialog();
                if (top != null) {
                    top.dispatchKeyEvent(event);
                } else {
                    activity.dispatchKeyEvent(event);
                }
            }
            settle();
        }
    }

    /** Touches the screen at (x, y); a dialog on top sits centred on the screen and takes the touch. */
    public void tap(int x, int y) {
        long now = SystemClock.uptimeMillis();
        Dialog top = topDialog();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            if (top != null) {
                View screen = activity.getWindow().getDecorView(), window = top.getWindow().getDecorView();
                event.offsetLocation(-(screen.getWidth() - window.getWidth()) / 2f, -(screen.getHeight() - window.getHeight()) / 2f);
                top.dispatchTouchEvent(event);
            } else {
                activity.dispatchTouchEvent(event);
            }
        }
        settle();
    }

    /** Opens the invader or tower guide of RetroDefence.showGuide, which no menu item shows. */
    public void guide(boolean invaders) {
        activity.showGuide(invaders);
        settle();
    }

    /**
     * Presses MENU and chooses the item with this title, in the menu or a submenu; a null title
     * closes the menu again. Returns false when no such item is enabled, or a dialog over the
     * activity takes the key.
     */
    public boolean menu(String title) {
        if (topDialog() != null) {
            return false;
        }
        MenuBuilder opened = openMenu();
        MenuItem item = title == null ? null : findItem(opened, title);
        if (item == null || !item.isEnabled()) {
            settle();
            return false;
        }
        activity.onOptionsItemSelected(item);
        settle();
        return true;
    }

    /** Presses MENU: the menu is made once and prepared each time it opens. */
    public MenuBuilder openMenu() {
        if (menu == null) {
            menu = new MenuBuilder(activity);
            activity.onCreateOptionsMenu(menu);
        }
        activity.onPrepareOptionsMenu(menu);
        return menu;
    }

    public MenuItem findItem(android.view.Menu in, String title) {
        for (int i = 0; i < in.size(); i++) {
            MenuItem item = in.getItem(i);
            // The Help submenu holds an item called Help too: the item in the submenu is meant.
            MenuItem inner = item.hasSubMenu() ? findItem(item.getSubMenu(), title) : null;
            if (inner != null) {
                return inner;
            }
            if (title.contentEquals(item.getTitle())) {
                return item;
            }
        }
        return null;
    }

    public Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    public String dialogTitle() {
        Dialog top = topDialog();
        return top == null ? null : String.valueOf(shadowOf(top).getTitle());
    }

    public String dialogMessage() {
        Dialog top = topDialog();
        return top instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) top).getMessage()) : null;
    }

    public ListView dialogList() {
        Dialog top = topDialog();
        return top == null ? null : find(top.getWindow().getDecorView(), ListView.class);
    }

    /** The text of each row of the list dialog on top. */
    public List<String> rows() {
        List<String> rows = new ArrayList<String>();
        ListView list = dialogList();
        if (list != null) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                rows.add(text(adapter.getView(i, null, list)));
            }
        }
        return rows;
    }

    public boolean pick(int row) {
        ListView list = dialogList();
        if (list == null || row < 0 || row >= list.getAdapter().getCount()) {
            return false;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        settle();
        return true;
    }

    /** Clicks the button with this text on the alert dialog on top. */
    public boolean button(String label) {
        Dialog top = topDialog();
        if (top instanceof AlertDialog) {
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) top).getButton(which);
                if (button != null && button.getVisibility() == View.VISIBLE && label.equalsIgnoreCase(button.getText().toString())) {
                    button.performClick();
                    settle();
                    return true;
                }
            }
        }
        return false;
    }

    /** Players the sound device holds open, released ones left out. */
    public int playersOpen() {
        int open = 0;
        for (MediaPlayer player : players) {
            open += shadowOf(player).getState() == ShadowMediaPlayer.State.END ? 0 : 1;
        }
        return open;
    }

    /** Sounds playing right now on the sound device. */
    public int soundsPlaying() {
        int playing = 0;
        for (MediaPlayer player : players) {
            if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
                playing++;
            }
        }
        return playing;
    }

    public MainWindow mainWindow() {
        return find(activity.findViewById(android.R.id.content), MainWindow.class);
    }

    public GameView game() {
        return find(mainWindow(), GameView.class);
    }

    /** Draws the activity window, with the dialog on top over it, into a PNG file. */
    public void screenshot(String file) throws IOException {
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        Dialog top = topDialog();
        if (top != null) {
            View window = top.getWindow().getDecorView();
            canvas.drawARGB(128, 0, 0, 0);
            canvas.translate((shot.getWidth() - window.getWidth()) / 2f, (shot.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String part = text(((ViewGroup) view).getChildAt(i));
                if (part.length() > 0) {
                    all.append(all.length() > 0 ? " " : "").append(part);
                }
            }
        }
        return all.toString();
    }

    /** A view that is there and set visible, such as a bar or dialog of the game. */
    static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** The direct children of a view group that are of a type, such as the invaders of a game. */
    static int count(ViewGroup group, Class<?> type) {
        int count = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            count += type.isInstance(group.getChildAt(i)) ? 1 : 0;
        }
        return count;
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
