/*
 * Sets up a full-screen MainWindow, the sound setting and a self-repeating animation loop, then
 * either restores a saved game from a Base64 string in shared preferences or leaves the window
 * with no game until the player picks a map. Menu items, dialogs and the map picker's item clicks
 * then move the window between its no-game, active and paused modes. Picking a map builds a new
 * GameView and starts it, opening the menu pauses a running game, and Resume Game restarts it. The
 * handlerRun flag is shared state: suspend and pauseGame clear it to stop animation steps, and
 * resumeGame sets it again. High scores sit in a database table and are read and written by the
 * current mapNo, which both a restored save and a map pick set.
 */
package com.larvalabs.retrodefence;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import biz.source_code.base64Coder.Base64Coder;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Timer;

public class RetroDefence extends Activity implements AdapterView.OnItemClickListener {
    public static Resources res;

    /**
     * When true, only one map is offered, the first-time guide is skipped and a BuyNowView is laid
     * over the main window.
     */
    public static boolean LITE_VERSION = false;
    /**
     * Does nothing; the logging calls in this class go through Util.debug instead.
     */
    public static void debug(String msg) {
    }

	private static final String SETTING_MUSIC = "Music";

    public static Context context; // holds a static sense of context
    static final String SETTINGSDB_NAME = "RetroDefenseSettings";

    private GameSounds musicEngine;

    private GameView gameView;
    private MainWindow mWindow;
    private GameMap gameMap;

    private Timer gameTimer;
    @SuppressWarnings("unused")
    private int mLastResponse;
    private int mSequence;
    /**
     * Maps offered in the picker; picker position pos is map number pos+1, the number stored in
     * saves and used to address high-score rows.
     */
    private GameMap[] availMaps;

    private PickMapWindow mapPicker;
    private static final int GAME_TIMER_DATA = 2001;
    
    boolean 		haveShownGuide = false; 
    
    /**
     * Gates the animation step only: suspend and pauseGame clear it, resumeGame sets it, while the
     * handler keeps rescheduling itself either way.
     */
    boolean handlerRun = true;
	// Steps the main window animation every 50 ms while running
	Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {  
				if (handlerRun) {
					mWindow.stepAnimation();
				}
			// Rescheduling sits outside the check, so the loop keeps running while paused; only
			// the removeMessages(0) call in onDestroy ends it.
			sendEmptyMessageDelayed(0, 50);
		}	
	};
	
	RDDataBase retrodb = null;
	boolean soundOn = true;
	
	//Preferences holding class level data
	SharedPreferences settings;
	/**
	 * One-based number of the current map, -1 until a map is picked or a save is restored.
	 */
	int mapNo = -1;
	Dialog AboutDialog = null;
	Guide guide;

	private Dialog backgroundSettings;
	private Dialog scrollingSettings;
	private Dialog marqueeSettings;
	private Dialog lastDialog;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Util.debug("Init RetroDefence");
        
        // grab an application context for later reference
        context = getApplicationContext();
        res = getResources();
        
        // initialize music engine
        GameSounds.init(getApplicationContext());

        // grab screen settings so that everything can be properly scaled.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        settings = getSharedPreferences(Constants.PREFS_NAME, 0);
        boolean musicOn = settings.getBoolean(Constants.SETTING_MUSIC_ON, true);
        //order must be preserved
        setMusicOnOff(musicOn);
        
        // requestFeature has to run before setContentView below, or Android throws an
        // AndroidRuntimeException.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // instantiate map, then initialize game view and add
        // it to the display
        if(LITE_VERSION) {
        	// The lite build offers only this level, so map number 1 there refers to it.
        	availMaps = new GameMap[1];
        	availMaps[0] = Constants.getLevel3();
        } else {
	        availMaps = Constants.MAPS;
        }
        
        mSequence = 0;
        mLastResponse = -1;
        
        mWindow = new MainWindow(context, this);
        mWindow.setGameMode(MainWindow.GAME_MODE_NO_GAME);
        mWindow.setVisibility(View.VISIBLE);
        setContentView(mWindow);
        // The window is laid out at a fixed 320 by 480, which the buy screen below also takes its
        // size from.
        mWindow.layout(0, 0, 320, 480);
        
        // Starts the animation loop; the first step runs 50 ms later and each step queues the
        // next.
        animationHandler.sendEmptyMessageDelayed(0, 50);
        
        
        
        if(!LITE_VERSION) {
        	showFirstTimeHelpIfNeeded();
        }
        
        //Load saved game
         String saveGameString = settings.getString(Constants.SETTINGS_SAVEGAME, null); 
	        	
	        // Fields are read in a fixed order that has to match the writer: map number, map data,
	        // money, lives, phase, invader type, bonus type and next health (the last two as UTF
	        // strings parsed to numbers), tower count and per-tower data, bonus tower quantities,
	        // then progress view state.
	        if (saveGameString != null) {
	        	Util.debug ("loaading saved game .....");
	        	try {
	        		byte[] saveGameBytes = Base64Coder.decode(saveGameString);
	        		ByteArrayInputStream byteIn = new ByteArrayInputStream(saveGameBytes);
	        		DataInputStream in = new DataInputStream(byteIn);
	        					
	        	    mapNo = in.readInt();
	        		// The stored map number is one-based, so a saved 1 selects availMaps[0].
	        		gameMap = availMaps[mapNo-1];
	        	    gameMap.readMap(in);
		            Util.debug("Selected map " + (mapNo-1) + ": " + gameMap.getName());
			     
		            gameView = new GameView(this, gameMap, mWindow,settings, mapNo);
		            mWindow.setGameView(gameView);
		            gameView.setVisibility(View.VISIBLE);
		            
		            gameView.setMoney(in.readInt());
		           
		            gameView.setLives(in.readInt());
		            
		            // The phase is read here but applied only at the end, after towers, bonus
		            // towers and progress state are in place.
		            int gamePhase = in.readInt();  
		            Util.debug("loading GamePhase " +gamePhase);
		            gameView.setInvaderType(in.readInt());
		            Util.debug("Invaader Type"+gameView.getInvaderType());
		            
		            gameView.setBonusType(Integer.parseInt(in.readUTF()));
		            Util.debug("Bonus Type" +gameView.getBonusType());
		            
		            gameView.setNextHealth(Double.parseDouble(in.readUTF()));
		            Util.debug("Health "+gameView.getNextHealth());
		            
		            
		            //Add Towers to gameView and set attributes
		            int cnt = in.readInt();
		            Util.debug ("No, of Towers"+cnt);
		            for (int i = 0; i < cnt; i ++) {
		            	int towerIndex = in.readInt();
		            	Util.debug("Tower Index"+towerIndex);
		            	Tower tower;
		            	// Indices at or above TOTAL_NORMAL_TOWERS are bonus towers, so an index of
		            	// TOTAL_NORMAL_TOWERS + 1 builds bonus tower 1.
		            	if (towerIndex >= Constants.TOTAL_NORMAL_TOWERS) {
		                    tower = Tower.makeBonusTower(context, towerIndex - Constants.TOTAL_NORMAL_TOWERS);
		                } else {
		                    tower = Tower.makeTower(context, towerIndex);
		                }
		                gameView.addTower(tower);
		            	
		            	tower.setIndex(towerIndex);
		            	tower.setLevel(in.readInt());
		            	// The base stats of the saved level: upgradeTower's increments for each level
		            	// above 1, so that later bonus recomputes keep the paid upgrades.
		            	tower.setBaseRange(tower.getBaseRange() + (tower.getLevel() - 1) * ((Constants.UPGRADE_RANGE * Constants.TOWER_RANGES[towerIndex]) / 100));
		            	// For example, a level 3 tower with UPGRADE_DAMAGE 10 and a TOWER_DAMAGES
		            	// entry of 80 gains 2 * (10 * 80 / 100) = 16 base damage.
		            	tower.setBaseDamage(tower.getBaseDamage() + (tower.getLevel() - 1) * ((Constants.UPGRADE_DAMAGE * Constants.TOWER_DAMAGES[towerIndex]) / 100));
		            	// The saved current damage and range overwrite whatever the tower
		            	// computed, so the restored tower shows exactly its saved figures.
		            	tower.setCurrentDamage(in.readDouble());
		            	tower.setCurrentRange(in.readDouble());
		            	tower.setX(in.readInt());
		            	tower.setY(in.readInt());
		            }
		            //Refresh the Bonus Towers Array
		            int[] bonusTowers = gameView.getAvailBonustowers();
		            cnt = in.readInt();
		            for (int i = 0; i < cnt ; i ++) {
		            	bonusTowers[i] = in.readInt();
		            	Util.debug("Bonus tower type " + i + " loaded qty " + bonusTowers[i]);
		            }
		            gameView.getGameProgressView().initFromSave(in);
		            gameView.setPhase(gamePhase);
		            in.close();
		            // The new GameView erased the stored save; it is written back so that the
		            // restored game survives another restart before its next save.
		            gameView.saveGame();
		            // Only a restored game enters play mode; it is then suspended, which leaves it
		            // paused.
		            mWindow.setGameMode(MainWindow.GAME_MODE_ACTIVE_GAME);
		            // suspend also clears handlerRun and switches the mode to paused, so the
		            // player resumes through the menu.
		            suspend();
	        	} catch (IOException e) {
	        		// An unreadable save is dropped, so that the next start does not meet it again.
	        		Toast.makeText(context, "Error in loading state", Toast.LENGTH_LONG).show();
	        		settings.edit().remove(Constants.SETTINGS_SAVEGAME).commit();
	        		// Drops back to the no-game mode so that the player starts by picking a map.
	        		mWindow.setGameMode(MainWindow.GAME_MODE_NO_GAME);
	        	}	
		        }	        
        if (LITE_VERSION) {
        	Util.debug("Adding buy now screen");
            BuyNowView buyScreen = new BuyNowView(context, this);
	        buyScreen.layout(0, 0, mWindow.getWidth(), mWindow.getHeight());
	        mWindow.addView(buyScreen);
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the queued animation message; without this the handler would keep stepping the
        // window after the activity is destroyed.
        animationHandler.removeMessages(0);
        GameSounds.suspend();
    }
    
    public void resume() {
    	mWindow.resume();
    	startMusic();
    }
    
    private void startMusic() {
    }
    
    private void setMusicOnOff(boolean musicOn) {
        // soundOn is also what onPrepareOptionsMenu uses to set the Sounds checkbox.
        soundOn  = musicOn;
        GameSounds.setSoundsEnabled(musicOn);
        }
    
    /**
     * Called from onPause and after a restore: stops the window, stops animation steps and pauses
     * any game in progress.
     */
    public void suspend() {
        mWindow.suspend();
        handlerRun = false;
        pauseGame();
    }
    
    public void pauseGame() {
        // Pausing only applies once a game exists.
        if (mWindow.getGameMode() != MainWindow.GAME_MODE_NO_GAME) {
        	handlerRun = false;
            mWindow.setGameMode(MainWindow.GAME_MODE_PAUSED_GAME);
        }
    }
    
    /**
     * Does nothing before a map has been picked or restored, since no GameView exists yet.
     */
    public void resumeGame() {
        if (gameView != null) {
            handlerRun = true;
            mWindow.setGameMode(MainWindow.GAME_MODE_ACTIVE_GAME);
            resume();
        }
    }
    /**
     * This Function Retrieves the score of the current map number
     * @param map	name of current map (the current map number is used)
     */
    public int getHighScore(String map) {
    	int score = 0;
    	 retrodb = new RDDataBase(this);
    	 retrodb.open();
    	 Cursor cur = retrodb.fetchAllRows("game", 2); 
    	 if( cur.getCount() > 0){
    		cur.moveToFirst();
 			// Steps mapNo-1 rows past the first, so mapNo 1 reads the first row and mapNo 3 the
 			// third.
 			for(int j=1;j<mapNo;j++) {
 			cur.moveToNext(); 
 			}
    		score = Integer.parseInt(cur.getString(1));
    		cur.close();
    		retrodb.close();
    	 }else {
    		 // Seeds 15 rows with ids 0 to 14 and score 0, matching the zero-based ids that
    		 // setHighScore updates.
    		 for(int j=0;j<15;j++) {
    			 retrodb.createRow("game",2,new String[]{""+j,"0"});
    		 }
    		 cur.close();
    		 retrodb.close();
    	 }
    
    	return score;
    }

    /**
     * This Function Sets the score of the current map number
     * @param map	name of current map (the current map number is used)
     * @param score	new score
     */
    public void setHighScore(String map, int score) {
    	retrodb = new RDDataBase(this);
    	retrodb.open();
    	 
    	// Row id mapNo-1 is the zero-based id given to the rows seeded in getHighScore; the map
    	// argument is ignored here too.
    	retrodb.updateRow("game", 2,mapNo-1, new String[]{(mapNo-1)+"",score+""});
    	retrodb.close(); 
    }
    
    public void showMapPicker() {
	         System.gc();
	        // The activity is passed as the item-click listener, so the player's choice arrives in
	        // onItemClick.
	        mapPicker = new PickMapWindow(this, availMaps, this);
	        mapPicker.show();
    }  
    
    //Shows the invader guide if isInvaderGuide is set, otherwise the tower guide.
    public void showGuide(boolean isInvaderGuide) {
        guide = new Guide(this, isInvaderGuide, this);
        guide.show();
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	return mWindow.onKeyDown(keyCode, event);
    }
    
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	Util.debug("Main class keycode: " + keyCode);
    	return mWindow.onKeyUp(keyCode, event);
    }
    
    /**
     * Item ids repeat across groups (New Game and Help both use 0), which is why
     * onOptionsItemSelected switches on the group first.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
    	menu.add(0, 0, 0, "New Game").setIcon(android.R.drawable.ic_menu_add);
    	// Stays disabled until onPrepareOptionsMenu finds a game in progress.
    	menu.add (0, 98, 0, "Resume Game").setIcon(android.R.drawable.ic_menu_revert).setEnabled(false);
    	SubMenu settings = menu.addSubMenu(0, 2, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
    	settings.add(0, 97, 0, "Sounds").setCheckable(true).setChecked(true);
    	SubMenu helpMenu = menu.addSubMenu(0, 3, 0, "Help").setIcon(android.R.drawable.ic_menu_help);
    	helpMenu.add(1, 0, 0, "Help");
    	helpMenu.add(1, 1, 0, "Invader Guide");
    	helpMenu.add(1, 2, 0, "Tower Guide");
    	helpMenu.add(1, 3, 0, "About");
        return true;
	}
    
    /**
     * Id 5 is the confirmation that New Game shows while a game exists; any id other than 1 or 5
     * yields no dialog.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case 1:
            dialog = new AlertDialog.Builder(RetroDefence.this).setIcon(R.drawable.icon).setTitle("Help")
            	.setMessage(Constants.HelpText)
            	.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {
            		}
            	}).create();
        	break;
        case 5:
            dialog = new AlertDialog.Builder(RetroDefence.this).setIcon(R.drawable.icon).setTitle("Are You Sure?")
            	.setMessage("This will end your current game!")
            	.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            		// Confirming opens the map picker; a pick there replaces the current GameView
            		// with a new game.
            		public void onClick(DialogInterface dialog, int whichButton) {
            			// Quit
            			showMapPicker();
            			
            		}
            	})
            	.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            		public void onClick(DialogInterface dialog, int whichButton) {
            			// Do nothing.
            		}
            	}).create();
        	break;
        default:
        	dialog = null;
        }
        return dialog;
    }
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	switch(item.getGroupId()) {
    	case 0:
    		switch (item.getItemId()) {
    		case 98:
        		// Resume game.
                if (mWindow.getGameMode() == MainWindow.GAME_MODE_PAUSED_GAME) {
                    resumeGame();
                    item.setTitle("Pause Game").setEnabled(false);
                }
                return true;
    		case 0:
        		// New game.
                if (mWindow.getGameMode() != MainWindow.GAME_MODE_NO_GAME) {
                	showDialog(5);
                	return true;
                } else {
                	showMapPicker();
                	return false;
                }
    		case 97:
    			// Flips the checkbox, stores the new value and applies it to the sound engine,
    			// then falls through to the default return.
    			if (item.isChecked()) {
    				item.setChecked(false);
        			SharedPreferences.Editor editor = settings.edit();
        			editor.putBoolean(Constants.SETTING_MUSIC_ON, false);
        			editor.commit();
    				setMusicOnOff(false);
    			} else {
    				item.setChecked(true);
        			SharedPreferences.Editor editor = settings.edit();
        			editor.putBoolean(Constants.SETTING_MUSIC_ON, true);
        			editor.commit();
    				setMusicOnOff(true);
    			}
          default:
        		return true;
    		}
        // Group 1 holds the Help submenu entries, with item ids 0 to 3.
        case 1:
        	switch (item.getItemId()) {
			case 3:
				// Show about
				showAboutDialog();
				return true;
			case 0:
				showGameGuide();
				return true;
			case 1:
				// Help
				showInvaderGuide();
				return true;
			case 2:
				// Help
				showTowerGuide();
				return true;
			default:
				return true;
        	}
    	}
    	return false;
    }
    
    /** Show the game guide. */
    private void showGameGuide() {
    	// The last argument names the HTML page that the dialog loads.
    	HelpDialog help = new HelpDialog(this, "Game Guide", "game_guide.html");
    	help.show();
    }
    
    /** Show the invader guide. */
    private void showInvaderGuide() {
    	HelpDialog help = new HelpDialog(this, "Invader Guide", "invaders_help.html");
    	help.show();
    }
    
    /** Show the tower guide. */
    private void showTowerGuide() {
    	HelpDialog help = new HelpDialog(this, "Tower Guide", "towers_help.html");
    	help.show();
    }
    
    /**
     * Show the about dialog box.  
     */
    private void showAboutDialog() {
    	// The version shown comes from the installed package's manifest through
    	// Util.getVersionNumber.
    	Dialog dialog = new AlertDialog.Builder(RetroDefence.this).setIcon(R.drawable.icon).setTitle(getString(R.string.app_name))
    		.setMessage("v" + Util.getVersionNumber(getPackageManager(), getPackageName()) + 
    				"\nBy Pixel Forge Studio\nsupport@pixelforge.example" )
    		.setPositiveButton("Done", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {
    			}
    		}).create();
    	dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    	dialog.show();
	}

	public boolean onPrepareOptionsMenu (Menu menu) {
        // Opening the menu pauses a game in progress and enables Resume Game, so the game never
        // runs behind the menu.
        if (mWindow.getGameMode() != MainWindow.GAME_MODE_NO_GAME) {
        	pauseGame();
        	menu.findItem(98).setEnabled(true).setTitle("Resume Game");
        }
        // Keeps the checkbox in line with soundOn, which was loaded from preferences at startup.
        menu.findItem(97).setChecked(soundOn);
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	@Override
    public void onPause() {
        super.onPause();
        // Pausing here leaves the game paused; onResume below does not restart it, so the player
        // resumes from the menu.
        suspend();
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    
	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// pos is zero-based, while mapNo is one-based for saves and high-score rows.
		mapNo = pos+1;
        GameMap selectedMap = availMaps[pos];
        Util.debug("Selected map " + pos + ": " + selectedMap.getName());
        mapPicker.dismiss();
        gameMap = selectedMap;
        gameView = new GameView(this, gameMap, mWindow, settings, mapNo);
        mWindow.setGameView(gameView);
        gameView.setVisibility(View.VISIBLE);
        // A new game starts with blue invaders and an upgrade bonus; a saved game restores these
        // from the save instead.
        gameView.setInvaderType(Constants.INVADER_BLUE);
        gameView.setBonusType(Constants.INVADER_UPGRADE);
        gameView.setFirstPhase();
        mWindow.setGameMode(MainWindow.GAME_MODE_ACTIVE_GAME);
        // Sets handlerRun again, which a prior suspend or menu pause may have cleared, and
        // restarts the window.
        resumeGame();
	}
	public void showFirstTimeHelpIfNeeded() {
        boolean haveShownHelp = settings.getBoolean(Constants.SETTING_HAVE_SHOWN_HELP, false);
        // The flag is stored straight after the guide is shown, so the guide appears on the first
        // start only.
        if (!haveShownHelp) {
        	showGameGuide();
    		SharedPreferences.Editor editor = settings.edit();
    		editor.putBoolean(Constants.SETTING_HAVE_SHOWN_HELP, true);
    		editor.commit();
    		Util.debug("Have shown game guide once, setting preference.");
        }
	}

}
