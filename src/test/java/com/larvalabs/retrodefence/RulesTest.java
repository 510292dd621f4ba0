/*
 * Checks the game's rules one at a time: placement, upgrade cost and cap, sale price, bonus tower
 * boosts, resistance, bounties, slow timing, lost lives, winning and records, the status bar tints
 * and the health bar. Each test instance gets its app and a game on the first map from the Player
 * rule in the field initialisers, so the game field is ready before the test method runs. Some
 * tests drive the game with keys and taps. Others call its methods directly on invaders built by
 * the invader helper, with RecordingCanvas capturing drawing calls instead of pixels.
 */
package com.larvalabs.retrodefence;

import static android.view.KeyEvent.KEYCODE_DPAD_CENTER;
import static android.view.KeyEvent.KEYCODE_DPAD_RIGHT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules that play rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public final Player player = new Player();
    private final Phone phone = player.phone;
    /**
     * Each test starts with the first map's 100 money and 10 lives.
     */
    private final GameView game = player.newGame(0);

    /** Records the colour of each text and the green rectangles drawn on it. */
    static class RecordingCanvas extends Canvas {
        final Map<String, Integer> textColours = new HashMap<String, Integer>();
        final List<float[]> greenRects = new ArrayList<float[]>();

        RecordingCanvas() {
            // The bitmap gives the canvas something real behind it; the two overridden calls draw
            // nothing into it.
            super(Bitmap.createBitmap(320, 60, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Keyed by text, so a later draw of the same string replaces the colour recorded
            // earlier.
            textColours.put(text, paint.getColor());
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            // Only rectangles painted exactly Color.GREEN are kept.
            if (paint.getColor() == Color.GREEN) {
                greenRects.add(new float[] {left, top, right, bottom});
            }
        }
    }

    private Invader invader(int type, double health) {
        // Builds an invader of the given type and health at 0,0 on the game's map, with its normal
        // and slow images taken from the same type index, and adds it to the game so that damage
        // and slowing act on it.
        Invader invader = new Invader(RetroDefence.context, Constants.IMG_INVADERS[type], Constants.IMG_INVADERS_SLOW[type],
                0, 0, health, 2f, 5, game.getGameMap(), type);
        game.addInvader(invader);
        return invader;
    }

    @Test
    public void towersArePlacedOnlyOnFreeBuildableTiles() {
        player.buy(0, 2, 6);
        player.moveTo(2, 7);
        player.pickTower(0);
        // 3,7 is refused, so place mode continues.
        player.moveTo(3, 7);
        phone.key(KEYCODE_DPAD_CENTER);
        assertTrue(game.isTowerPlaceMode());
        player.moveTo(2, 6);
        // 2,6 already holds the first tower, so it is refused too.
        phone.key(KEYCODE_DPAD_CENTER);
        assertTrue(game.isTowerPlaceMode());
        assertEquals(70, game.getMoney());
        player.moveTo(2, 7);
        phone.key(KEYCODE_DPAD_CENTER);
        assertFalse(game.isTowerPlaceMode());
        // Only this placement charges, taking 70 to 40.
        assertEquals(40, game.getMoney());
        assertEquals(2, game.getTowersList().size());
    }

    @Test
    public void upgradesCostFortyPercentAddToTheStatsAndStopAtLevelTen() {
        // Enough money for all nine upgrades.
        game.setMoney(9999);
        player.buy(0, 2, 6);
        Tower tower = game.getTowersList().get(0);
        phone.key(KEYCODE_DPAD_CENTER);
        // The first center opens the tower bar; nine more centers upgrade from level 1 to level
        // 10.
        for (int i = 0; i < 9; i++) {
            phone.key(KEYCODE_DPAD_CENTER);
        }
        assertEquals(10, tower.getLevel());
        // Each level adds 5 range and 10 damage: 50+45 = 95 and 40+90 = 130. Nine upgrades at 12,
        // which is 40% of the price of 30, cost 108 on top of the 30.
        assertEquals(50 + 9 * 5, tower.getCurrentRange(), 1e-9);
        assertEquals(40 + 9 * 10, tower.getCurrentDamage(), 1e-9);
        assertEquals(9999 - 30 - 9 * 12, game.getMoney());
        // At level 10 the upgrade button is off and Recycle is chosen instead.
        assertEquals(1, player.towerbar().selectedButton);
    }

    @Test
    public void theSalePriceIsSixtyPercentOfWhatWasPaid() {
        Tower tower = Tower.makeTower(RetroDefence.context, 0);
        // A new RedZip sells for 60% of its price of 30, which is 18.
        assertEquals(18, tower.getSalePrice());
        tower.setLevel(3);
        // At level 3, two upgrades of 12 were also paid: 60*54/100 = 32 with integer division.
        assertEquals(60 * (30 + 12 + 12) / 100, tower.getSalePrice());
        // A bonus tower cost nothing, so it sells for 0.
        assertEquals(0, Tower.makeBonusTower(RetroDefence.context, 0).getSalePrice());
    }

    @Test
    public void bonusTowersBoostOnlyTheirNeighboursAndStopWhenRecycled() {
        // Bonus towers of types 0 and 1 are granted directly; icons 10 and 11 place them.
        game.addBonusTower(0);
        game.addBonusTower(1);
        player.buy(0, 2, 6);
        player.buy(0, 0, 7);
        player.buy(10, 2, 7);
        player.buy(11, 1, 7);
        Tower middle = game.getTowersList().get(0), side = game.getTowersList().get(1);
        // The tower at 1,7 raises damage for both RedZips, reaching 2,6 diagonally; the one at 2,7
        // raises range for 2,6 only and not for 0,7, two cells away.
        assertEquals(50 * 1.25, middle.getCurrentRange(), 1e-9);
        assertEquals(40 * 1.25, middle.getCurrentDamage(), 1e-9);
        assertEquals(50, side.getCurrentRange(), 1e-9);
        assertEquals(40 * 1.25, side.getCurrentDamage(), 1e-9);

        // These keys recycle the bonus tower under the cursor at 1,7, so only the damage boost
        // goes.
        phone.key(KEYCODE_DPAD_CENTER, KEYCODE_DPAD_CENTER, KEYCODE_DPAD_RIGHT, KEYCODE_DPAD_CENTER);
        assertEquals(3, game.getTowersList().size());
        assertEquals(40, middle.getCurrentDamage(), 1e-9);
        assertEquals(40, side.getCurrentDamage(), 1e-9);
        assertEquals(50 * 1.25, middle.getCurrentRange(), 1e-9);
    }

    @Test
    public void aTowerDoesHalfDamageToTheInvadersItResists() {
        Tower red = Tower.makeTower(RetroDefence.context, 0);
        Invader redInvader = invader(0, 100), blueInvader = invader(2, 100);
        // A RedZip's 40 damage is halved to 20 against type 0 and is full against type 2: 100 to
        // 80 and 100 to 60.
        game.damageInvader(redInvader, red.getCurrentDamage(), red.getResistance(), red);
        game.damageInvader(blueInvader, red.getCurrentDamage(), red.getResistance(), red);
        assertEquals(80, redInvader.getHealth(), 1e-9);
        assertEquals(60, blueInvader.getHealth(), 1e-9);
    }

    @Test
    public void killingInvadersPaysTheirBountyAndTheBonusOnes() {
        Tower red = Tower.makeTower(RetroDefence.context, 0);
        // Resistance -1 applies the full 40 against 10 health; a type 9 kill pays 5 and adds 2
        // lives, 10 to 12 and 100 to 105.
        game.damageInvader(invader(9, 10), 40, -1, red);
        assertEquals(12, game.getLives());
        assertEquals(105, game.getMoney());
        // A type 6 kill pays 5 and grants a bonus tower counted under index 0.
        game.damageInvader(invader(6, 10), 40, -1, red);
        assertEquals(1, game.getNumberOfBonusTowers(0));
        assertEquals(110, game.getMoney());
    }

    /**
     * Calls move with step numbers counting up from 0 and returns the first step after which the
     * invader is no longer slow.
     */
    private static int firstStepNotSlow(Invader invader) {
        int step = 0;
        while (true) {
            invader.move(step);
            if (!invader.isSlow()) {
                return step;
            }
            step++;
        }
    }

    @Test
    public void aSlowLastsLongerForHigherLevelsAndWeakerInvadersWithinTenToFiftyTicks() {
        // Tower type 9 is the one that slows.
        Tower white = Tower.makeTower(RetroDefence.context, 9);
        Invader weak = invader(2, 100), strong = invader(2, 1000), strongerSlow = invader(2, 1000);
        game.slowInvader(weak, white);
        game.slowInvader(strong, white);
        white.setLevel(3);
        game.slowInvader(strongerSlow, white);
        assertTrue(weak.isSlow());
        assertSame(Constants.IMG_INVADERS_SLOW[2], weak.getBitmap());

        // 5000 / 100 is 50; 5000 / 1000 is 5, held at 10; level 3 gives 20000 / 1000 = 20.
        int end = firstStepNotSlow(strong);
        // All three were slowed before any step, so their end steps differ by their lengths: 50 -
        // 10 = 40 and 20 - 10 = 10.
        assertEquals(40, firstStepNotSlow(weak) - end);
        assertEquals(10, firstStepNotSlow(strongerSlow) - end);
        // Once the slow ends, the normal image comes back.
        assertSame(Constants.IMG_INVADERS[2], weak.getBitmap());
    }

    @Test
    public void eachEscapedInvaderCostsALifeAndWalksAgain() {
        player.sendWave();
        // Runs frames until lives first drop; with no towers the invaders escape.
        while (game.getLives() == 10) {
            phone.frames(1);
        }
        // Both paths of the map are as long, so the first pair gets through together.
        assertEquals(8, game.getLives());
        assertEquals(MainWindow.GAME_MODE_ACTIVE_GAME, phone.mainWindow().getGameMode());
        int invaders = Phone.count(game, Invader.class);
        phone.frames(1);
        // An escaped invader walks again, so the count does not drop.
        assertTrue(Phone.count(game, Invader.class) >= invaders);
    }

    @Test
    public void thirtyWavesDefendedWinAndTheBestWaveIsKeptPerMap() {
        // Preparing the wave after phase 30 counts as a win.
        game.setPhase(30);
        game.prepareNextWave();
        assertEquals("CONGRATULATIONS", phone.dialogTitle());
        phone.button("OK");

        phone.menu("New Game");
        phone.pick(2);
        phone.mainWindow().gameOver(6);
        // The message counts one wave fewer than the number passed: 6 gives 5, and below 3 gives
        // 2.
        assertEquals("You defended 5 waves, a new record!\n\nThe old record was 0.", phone.dialogMessage());
        phone.button("OK");
        phone.menu("New Game");
        phone.pick(2);
        phone.mainWindow().gameOver(3);
        // A lower result keeps the record of 5.
        assertEquals("You defended 2 waves.\n\nThe record is 5 waves.", phone.dialogMessage());
        phone.button("OK");

        phone.menu("New Game");
        List<String> rows = phone.rows();
        // Each map keeps its own best: 30 for the won first map, 0 for the untouched second, 5 for
        // the third. Here the one-digit values end in two spaces and 30 in none.
        assertTrue(rows.get(0).endsWith("Max Level Defended: 30"));
        assertTrue(rows.get(1).endsWith("Max Level Defended: 0  "));
        assertTrue(rows.get(2).endsWith("Max Level Defended: 5  "));
    }

    @Test
    public void theStatusBarTintsMoneyAndLivesAfterAChange() {
        player.buy(0, 2, 6);
        RecordingCanvas canvas = new RecordingCanvas();
        game.getStatusBar().draw(canvas);
        // Just after the purchase, the money, now 70, is drawn red and the lives stay white.
        assertEquals(Color.RED, (int) canvas.textColours.get("70"));
        assertEquals(Color.WHITE, (int) canvas.textColours.get("10"));

        // A tint lasts no more than 45 frames, so after them the next changes show alone: lives
        // falling to 9 turn red and money rising to 80 turns green.
        phone.frames(45);
        game.setLives(9);
        game.setMoney(80);
        game.getStatusBar().draw(canvas);
        assertEquals(Color.RED, (int) canvas.textColours.get("9"));
        assertEquals(Color.GREEN, (int) canvas.textColours.get("80"));
        phone.frames(45);
        game.getStatusBar().draw(canvas);
        assertEquals(Color.WHITE, (int) canvas.textColours.get("80"));
    }

    @Test
    public void anInvaderShowsItsHealthAsAGreenBarBelowIt() {
        Invader invader = invader(0, 100);
        // At half health the bar is 19 pixels wide, starts 20 pixels in and is drawn at a y of 50
        // or more.
        invader.setHealth(50);
        RecordingCanvas canvas = new RecordingCanvas();
        invader.draw(canvas);
        assertEquals(1, canvas.greenRects.size());
        float[] bar = canvas.greenRects.get(0);
        assertEquals(19, bar[2] - bar[0], 0);
        assertEquals(20, bar[0], 0);
        assertTrue(bar[1] >= 50);
    }
}
