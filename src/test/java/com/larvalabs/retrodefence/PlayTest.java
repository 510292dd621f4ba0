/*
 * Drives the game end to end as a player would. Each test starts a game on the first map row,
 * presses keys, taps points, picks menu entries and lets frames pass, then checks the game view,
 * dialogs and bars. The Player rule is built first and the phone field is read from it, so both
 * act on the same app, and the rule's after step closes that app. fightFirstWave and askToRecycle
 * are shared setups that leave the game in a known state for the bonus tower, save and soft dialog
 * tests.
 */
package com.larvalabs.retrodefence;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_DOWN;
import static android.view.KeyEvent.KEYCODE_DPAD_LEFT;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static android.view.KeyEvent.KEYCODE_DPAD_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Playing the game as a person plays it: keys, taps, the menu and time.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    @Rule
    public final Player player = new Player();
    /**
     * Taken from the rule rather than built anew, so keys sent here and the game the Player drives
     * belong to one app.
     */
    private final Phone phone = player.phone;

    @Test
    public void newGameDuringAGameAsksFirst() {
        // With a game running, New Game first asks for confirmation instead of going straight to
        // the map picker.
        player.newGame(0);
        phone.menu("New Game");
        assertEquals("Are You Sure?", phone.dialogTitle());
        phone.button("Cancel");
        assertNull(phone.topDialog());

        phone.menu("New Game");
        phone.button("Yes");
        // Yes goes on to the same Select Map picker that New Game shows when no game is running.
        assertEquals("Select Map", phone.dialogTitle());
    }

    @Test
    public void cursorFollowsTheDpadAndTouches() {
        GameView game = player.newGame(0);
        phone.key(KEYCODE_DPAD_UP);
        // One frame runs between keys, as Player.moveTo also does.
        phone.frames(1);
        phone.key(KEYCODE_DPAD_LEFT);
        phone.frames(1);
        // Up lowers y and left lowers x, so landing on 3,5 means the cursor started at 4,6.
        assertEquals(3, game.getCursor().getGridX());
        assertEquals(5, game.getCursor().getGridY());

        // A touch on another cell moves the cursor there and presses: the sidebar opens.
        phone.tap(2 * 40 + 10, 9 * 40 + 10);
        // The tap point is ten pixels inside cell (2, 9) with 40-pixel cells: 2*40+10 = 90 and
        // 9*40+10 = 370.
        phone.frames(1);
        assertEquals(2, game.getCursor().getGridX());
        assertEquals(9, game.getCursor().getGridY());
        // Because the touch also presses, the sidebar opens without a center key.
        assertTrue(Phone.shown(player.sidebar()));
    }

    @Test
    public void buyingATowerTakesItsPriceWhenPlaced() {
        GameView game = player.newGame(0);
        player.moveTo(2, 6);
        phone.key(KEYCODE_DPAD_CENTER);
        assertTrue(Phone.shown(player.sidebar()));
        // RedZap costs 150 of the 100 there is: it stays greyed and is not bought.
        phone.key(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        // Still not in place mode, so pressing the greyed icon did nothing.
        assertFalse(game.isTowerPlaceMode());
        // Left returns to the first icon, RedZip, whose price of 30 fits in the 100, so center
        // starts placing it.
        phone.key(KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        assertTrue(game.isTowerPlaceMode());
        // Entering place mode closes the sidebar.
        assertFalse(Phone.shown(player.sidebar()));
        // Back abandons the placement, and the money is untouched because the price is taken only
        // when the tower is put down.
        phone.key(KEYCODE_BACK);
        assertFalse(game.isTowerPlaceMode());
        assertEquals(100, game.getMoney());

        // Player.buy moves to the cell, picks icon 0 by taps and confirms with center, so the
        // price is charged here: 100 - 30 = 70.
        player.buy(0, 2, 6);
        assertFalse(game.isTowerPlaceMode());
        assertEquals(70, game.getMoney());
        assertEquals(1, game.getTowersList().size());
        Tower tower = game.getTowersList().get(0);
        assertEquals("RedZip", tower.getName());
        assertEquals(2, tower.getGridX());
        assertEquals(6, tower.getGridY());
        // Placing the tower starts at least one sound.
        assertTrue(phone.soundsPlaying() > 0);
    }

    @Test
    public void theSidebarsButtonsTakeTheDpadAfterCancelAndAtTheTop() {
        GameView game = player.newGame(0);
        // Left from the first tower reaches NEXT WAVE; CANCEL, two below it, closes the sidebar.
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertFalse(Phone.shown(player.sidebar()));
        // Reopened, it is back on the first tower; up from NEXT WAVE stays there.
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_UP, KEYCODE_DPAD_LEFT, KEYCODE_DPAD_CENTER);
        // Two invaders on the board are what a started first wave shows, so the second sequence
        // pressed NEXT WAVE.
        assertEquals(2, Phone.count(game, Invader.class));
    }

    /** Three RedZips by the Spider map's paths fight off the first wave. */
    private GameView fightFirstWave() {
        GameView game = player.newGame(0);
        // The three RedZips cost 90 of the 100, leaving the 10 that the money check after the wave
        // starts from.
        player.buy(0, 4, 4);
        player.buy(0, 3, 4);
        player.buy(0, 2, 6);
        // The cursor goes to the empty cell 2,7, so sendWave's center key opens the sidebar rather
        // than a tower bar.
        player.moveTo(2, 7);
        player.sendWave();
        assertEquals(2, Phone.count(game, Invader.class));
        // While a wave is running, the sidebar's send button is off.
        assertFalse(player.sidebar().isSendEnabled());
        // Runs at most 1000 frames until phase 2, the phase after the first wave; playUntilPhase
        // does not fail when it runs out, so callers check the phase themselves.
        player.playUntilPhase(2, 1000);
        return game;
    }

    @Test
    public void aWaveIsFoughtPaidForAndTheNextPhasePreparedAndSaved() {
        GameView game = fightFirstWave();
        assertEquals(2, game.getPhase());
        assertEquals(0, Phone.count(game, Invader.class));
        // 20 invaders and the bonus invader killed, paying 1 each at wave 1.
        assertEquals(10 + 21, game.getMoney());
        assertEquals(10, game.getLives());
        // The next wave's health may be as low as 80% of the map's figure for phase 2.
        assertTrue(game.getNextHealth() >= 0.8 * game.getGameMap().getNextInvaderHealth(2));
        assertTrue(player.sidebar().isSendEnabled());
        // By this point the game has been written to the activity's settings under gameState.
        assertNotNull(phone.activity.settings.getString("gameState", null));
        // Each killed invader let go of its player: the sound device holds only the pool's three.
        assertTrue(phone.playersOpen() <= 3);
    }

    @Test
    public void killingTheBonusInvaderGivesABonusTowerThatBoostsItsNeighbours() {
        GameView game = fightFirstWave();
        // The first wave's bonus invader is the double upgrade one: it leaves an UpBoth tower.
        assertEquals(1, game.getNumberOfBonusTowers(2));
        // Icon 12 is the third bonus icon in Player.tapTowerIcon. It is placed at 2,7, next to the
        // RedZip at 2,6 and not next to the one at 3,4.
        player.buy(12, 2, 7);
        // Placing it uses up the only bonus tower held.
        assertEquals(0, game.getNumberOfBonusTowers(2));
        // The list keeps buying order: index 2 is the tower at 2,6 and index 1 the tower at 3,4.
        Tower near = game.getTowersList().get(2);
        Tower far = game.getTowersList().get(1);
        // After placement the cursor stays on the new bonus tower.
        assertEquals("UpBoth", game.getTowerAtCursor().getName());
        // UpBoth raises its neighbour's damage of 40 and range of 50 by a quarter, to 50 and 62.5,
        // while the far tower keeps 40.
        assertEquals(40 * 1.25, near.getCurrentDamage(), 1e-9);
        assertEquals(50 * 1.25, near.getCurrentRange(), 1e-9);
        assertEquals(40, far.getCurrentDamage(), 1e-9);
    }

    @Test
    public void losingEveryLifeEndsTheGame() {
        GameView game = player.newGame(0);
        // With no towers the wave walks through; the loop runs frames until a dialog appears,
        // giving up after 1000.
        player.sendWave();
        for (int i = 0; i < 1000 && phone.topDialog() == null; i++) {
            phone.frames(1);
        }
        assertEquals("GAME OVER", phone.dialogTitle());
        // No wave was defended, so both the count and the map's record are 0.
        assertEquals("You defended 0 waves.\n\nThe record is 0 waves.", phone.dialogMessage());
        assertEquals(0, game.getLives());
        // Game over leaves no game, so New Game goes straight to the map picker with no Are You
        // Sure step.
        assertEquals(MainWindow.GAME_MODE_NO_GAME, phone.mainWindow().getGameMode());
        phone.button("OK");
        phone.menu("New Game");
        assertEquals("Select Map", phone.dialogTitle());
    }

    @Test
    public void theSavedGameComesBackPausedUntilResumed() {
        GameView game = fightFirstWave();
        // The RedZip at 2,6 is upgraded twice, to level 3, before the save.
        player.moveTo(2, 6);
        // The first center opens the tower bar and each further center presses its selected first
        // button, which upgrades; back then closes the bar.
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_BACK);
        // These bytes are compared later with what a twice-restored game writes.
        byte[] saved = saveBytes(game);
        // After the restart the game is back from the save, but paused.
        phone.restart();

        GameView restored = phone.game();
        assertEquals(MainWindow.GAME_MODE_PAUSED_GAME, phone.mainWindow().getGameMode());
        assertEquals(game.getMoney(), restored.getMoney());
        assertEquals(2, restored.getPhase());
        // The UpBoth bonus tower, not yet placed, survives the restore.
        assertEquals(1, restored.getNumberOfBonusTowers(2));
        // Index 2 is still the RedZip at 2,6, so the order of the list is restored too.
        Tower tower = restored.getTowersList().get(2);
        assertEquals("RedZip", tower.getName());
        assertEquals(2, tower.getGridX());
        assertEquals(6, tower.getGridY());

        // A second start finds the whole game again: towers, bonus towers and progress.
        phone.restart();
        // Comparing the saves as strings puts any differing bytes into the failure message.
        assertEquals(java.util.Arrays.toString(saved), java.util.Arrays.toString(saveBytes(phone.game())));
        phone.menu("Resume Game");
        assertEquals(MainWindow.GAME_MODE_ACTIVE_GAME, phone.mainWindow().getGameMode());

        // A later placement recomputes every tower from its base stats: the upgrades stay.
        player.buy(12, 0, 0);
        assertEquals("UpBoth", phone.game().getTowerAtCursor().getName());
        tower = phone.game().getTowersList().get(2);
        assertEquals(3, tower.getLevel());
        // Level 3 after two upgrades of 5 range and 10 damage gives 50+10 = 60 and 40+20 = 60; 0,0
        // is not next to this tower, so UpBoth adds nothing.
        assertEquals(60, tower.getCurrentRange(), 1e-9);
        assertEquals(60, tower.getCurrentDamage(), 1e-9);
    }

    /**
     * Turns the checked IOException from saveGame into an AssertionError, so the test fails with
     * its cause attached.
     */
    private static byte[] saveBytes(GameView game) {
        try {
            return game.saveGame();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theMenuAndLeavingPauseAndResumeGameResumes() {
        GameView game = player.newGame(0);
        player.sendWave();
        // Five frames let the wave's invaders appear, so one can be found.
        phone.frames(5);
        // Opening the menu without choosing an entry pauses the game.
        phone.menu(null);
        assertEquals(MainWindow.GAME_MODE_PAUSED_GAME, phone.mainWindow().getGameMode());
        Invader invader = Phone.find(game, Invader.class);
        // The invader's top edge is recorded to show whether it moves while the game is paused.
        int top = invader.getTop();
        phone.frames(5);
        assertEquals(top, invader.getTop());

        phone.menu("Resume Game");
        phone.frames(5);
        // After Resume Game it moves on, to a larger top.
        assertTrue(invader.getTop() > top);

        // Leaving the app and coming back pauses the game again, even though it was running.
        phone.leaveAndReturn();
        assertEquals(MainWindow.GAME_MODE_PAUSED_GAME, phone.mainWindow().getGameMode());
        phone.menu("Resume Game");
        assertEquals(MainWindow.GAME_MODE_ACTIVE_GAME, phone.mainWindow().getGameMode());
    }

    /** Places a RedZip, opens the tower bar on it and asks to recycle it. */
    private SoftDialog askToRecycle() {
        // After buy the cursor stays on the new tower: center opens its tower bar, down selects
        // the second button, Recycle, and center asks for confirmation.
        player.buy(0, 2, 6);
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        return Phone.find(phone.mainWindow(), SoftDialog.class);
    }

    @Test
    public void backClosesTheSoftDialogThenTheBarAndDoesNothingWhilePaused() {
        GameView game = player.newGame(0);
        SoftDialog dialog = askToRecycle();
        assertTrue(Phone.shown(dialog));
        // Back closes only the top layer, first the soft dialog, leaving the tower bar open.
        phone.key(KEYCODE_BACK);
        assertFalse(Phone.shown(dialog));
        assertTrue(Phone.shown(player.towerbar()));
        phone.key(KEYCODE_BACK);
        assertFalse(Phone.shown(player.towerbar()));

        // Center reopens the tower bar, then the menu pauses the game.
        phone.key(KEYCODE_DPAD_CENTER);
        phone.menu(null);
        // While paused, back neither closes the bar nor finishes the activity, and the tower
        // stays.
        phone.key(KEYCODE_BACK);
        assertTrue(Phone.shown(player.towerbar()));
        assertEquals(MainWindow.GAME_MODE_PAUSED_GAME, phone.mainWindow().getGameMode());
        assertFalse(phone.activity.isFinishing());
        assertEquals(1, game.getTowersList().size());
    }

    @Test
    public void theSoftDialogChoosesWithTheDpadOrATouch() {
        GameView game = player.newGame(0);
        SoftDialog dialog = askToRecycle();
        // Right moves the choice to the second button and left brings it back to the first.
        phone.key(KEYCODE_DPAD_RIGHT);
        assertFalse(dialog.isButton1Selected());
        phone.key(KEYCODE_DPAD_LEFT);
        assertTrue(dialog.isButton1Selected());
        // Center on the first button closes the dialog and keeps the tower.
        phone.key(KEYCODE_DPAD_CENTER);
        assertFalse(Phone.shown(dialog));
        assertEquals(1, game.getTowersList().size());

        phone.key(KEYCODE_DPAD_CENTER);
        dialog = Phone.find(phone.mainWindow(), SoftDialog.class);
        // Child 2 is the recycle button; a tap five pixels inside it recycles the tower.
        View recycle = dialog.getChildAt(2);
        player.tapIn(recycle, 5, 5);
        assertFalse(Phone.shown(dialog));
        assertTrue(game.getTowersList().isEmpty());
    }

    @Test
    public void towerBarUpgradesRecyclesCancelsAndSendsTheWave() {
        GameView game = player.newGame(0);
        player.buy(0, 2, 6);
        Tower tower = game.getTowersList().get(0);
        phone.key(KEYCODE_DPAD_CENTER);
        Towerbar bar = player.towerbar();
        assertTrue(Phone.shown(bar));
        assertSame(tower, bar.getTower());

        // The bar opens on the upgrade button, so center upgrades; the cost of 12 takes the money
        // from 70 to 58.
        phone.key(KEYCODE_DPAD_CENTER);
        assertEquals(2, tower.getLevel());
        assertEquals(70 - 12, game.getMoney());

        // Cancel, the fourth button, closes the bar; Next Wave, the third, sends the wave.
        phone.key(KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertFalse(Phone.shown(bar));
        assertEquals(0, Phone.count(game, Invader.class));
        // Two downs from the upgrade button reach Next Wave.
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertFalse(Phone.shown(bar));
        assertEquals(2, Phone.count(game, Invader.class));

        // One down selects Recycle, which opens the soft dialog; right then center confirms with
        // the second button.
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_DOWN, KEYCODE_DPAD_CENTER);
        assertTrue(Phone.shown(Phone.find(phone.mainWindow(), SoftDialog.class)));
        phone.key(KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertTrue(game.getTowersList().isEmpty());
        // The tower's sale price is refunded on top of the 58 left after the upgrade.
        assertEquals(58 + tower.getSalePrice(), game.getMoney());
        assertFalse(Phone.shown(bar));
    }
}
