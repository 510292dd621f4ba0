/*
 * A dialog that lists the maps, showing each map's mini-map, details and best defended wave. The
 * constructor reads scores from the database, seeding fifteen zero rows when the table is empty.
 * It then attaches an adapter with one row per map. onCreate installs the list as the dialog
 * content, and row clicks go to the RetroDefence activity passed in.
 */
package com.larvalabs.retrodefence;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PickMapWindow extends Dialog {
    
	public static final int SIDE_SPACER = 5;
	
	SaveList saveList;
    RDDataBase retrodb;
	/**
	 * Indexed by list position; sized 15 to match the number of rows seeded on first run.
	 */
	int[] scores = new int[15];
    
	private GameMap[] games;
	IconifiedTextListAdapter itla;
	Context context;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(saveList);
        Util.debug("Exit on create");
    }

    
	public PickMapWindow(Context context, GameMap[] games, RetroDefence retro) {
		super(context);
		this.games = games;
		this.setTitle("Select Map");
		
		itla = new IconifiedTextListAdapter(context);
		
		saveList = new SaveList(this.getContext());
		
		int rowHeight = games[0].getMiniMap().getHeight() + 4;
		
	    retrodb = new RDDataBase(retro);
	    retrodb.open();
		// Get the saved scores from the database
        Cursor c =  retrodb.fetchAllRows("game", 2);
        int count = c.getCount();
        if(count > 0)
        {
            int i = 0;
            while(c.moveToNext())
                this.scores[i++] = Integer.parseInt(c.getString(1));
        }
        else
        {
             // database is empty, i.e. first time running retrodefense on
             // this device
        	
             // add all scores to db
             for(int i = 0; i < 15; i++)
             {
                       // Each seeded row stores the index and a zero score as strings, for example
                       // {"3", "0"}.
                       retrodb.createRow("game", 2, new String[] {i+"", "0" });
                       this.scores[i] = 0;}
        }

        // Cursor and database are closed here; from this point the list reads scores only from the
        // array.
        c.close();
        retrodb.close();
		
        saveList.setAdapter(itla);
        // Row clicks go to the activity, which receives the tapped position.
        saveList.setOnItemClickListener(retro);
        saveList.setVisibility(View.VISIBLE);
        
	}
	
	/**
	 * Row count comes from games, and each row is built by makeListItem from games and scores
	 * rather than from mItems.
	 */
	public class IconifiedTextListAdapter extends BaseAdapter {
		private List<IconifiedTextView> mItems = new ArrayList<IconifiedTextView>();
		private Context mContext;
		
		public IconifiedTextListAdapter(Context context) {
			mContext = context;
		}
		
		public void addItem(IconifiedTextView it) { mItems.add(it); }
		
		
		public void setListItems(List<IconifiedTextView> list) {
			mItems = list;
		}
		
		public int getCount() {
			return games.length;
		}

		public Object getItem(int position) {
			return makeListItem(position, null);
		}
		
		public boolean areAllItemsSelectable() { return false; }
		
		public boolean isSelectable(int position) { return true; }
		
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return makeListItem(position, convertView);
		}
		
		/**
		 * Reuses a recycled row when the list supplies one, replacing its icon and text, or builds
		 * a new row. A one-digit score has two spaces appended, so 7 becomes "7  ".
		 */
		private View makeListItem(int position, View convertView) {
			IconifiedTextView btv = null;
			if (convertView != null) { btv = (IconifiedTextView) convertView; }

			GameMap game = games[position];
			
			String score = scores[position] + "";
			if(score.length() < 2) {
			    score += "  ";
			}
			String text = "Map: " + game.getName() + "\nDifficulty: " + game.getDifficultyText() + "\nTotal Levels: " + game.getLevels() + "\nMax Level Defended: "+ score ; 
			if (btv == null) {
				btv = new IconifiedTextView(mContext, text, game.getMiniMap());
			} else {
			    btv.setIcon(game.getMiniMap());
			    btv.setText(text);
			}


			return btv; 
		}
	}
	
	/**
	 * A transparent cache-colour hint lets the dialog background show through while the list
	 * scrolls.
	 */
	public class SaveList extends ListView {
		public SaveList(Context context) {
			super(context);
			this.setDrawingCacheEnabled(false);
			this.setCacheColorHint(Color.TRANSPARENT);
            this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		}
	}
	
    public class IconifiedTextView extends LinearLayout {
        private ImageView icon;
        private TextView mText;
        private Bitmap lastBitmap;
        
        public IconifiedTextView(Context context, String text, Bitmap minimap) {
            super(context);
            this.setOrientation(HORIZONTAL);
            this.setBackgroundColor(Color.TRANSPARENT);
            this.setGravity(Gravity.CENTER);
            this.setPadding(5, 2, 5, 2);
                        
            icon = new ImageView(context);
            icon.setImageBitmap(minimap);
            icon.setPadding(20, 5, 42, 5);
            this.addView(icon, new LinearLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            
            mText = new TextView(context);
            mText.setTextSize(14);
            Typeface typeface = Typeface.DEFAULT;
            mText.setTypeface(typeface);
            mText.setTextColor(Color.WHITE);
            mText.setText(text);
            this.addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT));

            
            this.setDrawingCacheEnabled(false);
        }
        
        public void setText(String words) {
            mText.setText(words);
        }

        /**
         * Recycles the bitmap from the previous setIcon call before showing the new one. The
         * constructor's bitmap is not tracked, so this method never recycles it.
         */
        public void setIcon(Bitmap minimap) {
            if(lastBitmap != null) {
                lastBitmap.recycle();
            }
            icon.setImageBitmap(minimap);
            lastBitmap = minimap;
        }

        public ImageView getIcon() {
            return icon;
        }
    }

	
}
