/*
 * Dialog that lists guide entries for either invaders or towers, each row an icon beside white
 * text. The constructor builds one icon bitmap per help string and wraps each pair in a row view
 * held by the adapter. It then attaches the adapter to a list that onCreate installs as the
 * content. Cancelling the dialog recycles the icon bitmaps.
 */
package com.larvalabs.retrodefence;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Guide extends Dialog {
	private static final int CENTER_X = 100;
	private static final int CENTER_Y = 100;
	private static final int CENTER_RADIUS = 32;
	
	public static final int SIDE_SPACER = 8;
	private int maxWidth;
	private int rowHeight;
	Context context;
	SaveList saveList = null;
    IconifiedTextListAdapter itla;
	private Bitmap[] bitmaps;
	private Button cancelButton;
	
	
	/**
	 * One list row: a padded icon on the left, then white text at size 12, both sized to wrap
	 * their content.
	 */
	public class IconifiedTextView extends LinearLayout {

		private ImageView mIcon;
		private TextView mText;

		public IconifiedTextView(Context context, String text, Bitmap bitmap) {
			super(context);

			this.setOrientation(HORIZONTAL);

			mIcon = new ImageView(context);
            mIcon.setImageBitmap(bitmap);
            mIcon.setPadding(10, 5, 10, 5);
			// left, top, right, bottom 
			this.addView(mIcon, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			mText = new TextView(context);
			mText.setPadding(0,5,5,5);
			mText.setTextSize(12);
			mText.setTextColor(Color.WHITE);
			mText.setText(text);
			this.addView(mText, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		}
		
		public void setText(String words) {
			mText.setText(words);
		}
		
		public void setIcon(Bitmap bindIcon) {
			mIcon.setImageBitmap(bindIcon);
		}
	}
	
	/**
	 * Adapter over rows built ahead of time; its count and items come straight from the held list.
	 */
	public class IconifiedTextListAdapter extends BaseAdapter {

		/** Remember our context so we can use it when constructing views. */
		private Context mContext;
		/**
		 * Rows in display order; a list position indexes straight into this list.
		 */
		private List<IconifiedTextView> mItems = new ArrayList<IconifiedTextView>();

		public IconifiedTextListAdapter(Context context) {
			mContext = context;
		}

		public void addItem(IconifiedTextView it) {
			mItems.add(it);
		}
		
		/**
		 * Replaces the held list reference with the given list, so later changes to that list show
		 * up here.
		 */
		public void setListItems(List<IconifiedTextView> list) {
			mItems = list;
		}
		
		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public boolean areAllItemsSelectable() {
			return false;
		}
		
		public boolean isSelectable(int position) {
			return true;
		}

		/** Use the array index as a unique id. */
		public long getItemId(int position) {
			return position;
		}

		/** Returns the stored view for the position; convertView is not reused. */
		public View getView(int position, View convertView, ViewGroup parent) {
			IconifiedTextView btv;
				btv = mItems.get(position);
			return btv;
		}

	}
	
	/**
	 * List with an outside-overlay scrollbar, text filtering on and the tileground drawable as its
	 * selector; each scroll callback asks the VM to collect garbage.
	 */
	public class SaveList extends ListView {

		public SaveList(Context context) {
			super(context);
            setScrollBarStyle(LinearLayout.SCROLLBARS_OUTSIDE_OVERLAY);
			setTextFilterEnabled(true);
			setSelector(R.drawable.tileground);
		    setOnScrollListener(new OnScrollListener () {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					System.gc();
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

		    });
		}
	}
	
	public Guide(final Context context, final boolean invaders, RetroDefence game){
		super(context);
		this.context = context;

		
        // Recycles each non-null icon bitmap on cancel; recycled bitmaps can't be drawn again, so
        // this dialog instance can't be shown again after a cancel.
        setOnCancelListener(new Dialog.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				for (int i = 0; i < bitmaps.length; i++) {
					if(bitmaps[i]!=null){
						bitmaps[i].recycle();
					}
					System.gc();
				}
			}
		});
		saveList = new SaveList(this.getContext());
        Util.debug("IN PickMapWindow ");
        if (invaders) {
            this.setTitle("Retro Defence Invaders Guide");
        } else {
        	this.setTitle("Retro Defence Tower Guide");
        }

    itla = new IconifiedTextListAdapter(context);

    String []guideTexts;
    // The help strings come from Constants.invaderHelp or Constants.towerHelp and set the row
    // count.
    if (invaders) {
    	 guideTexts = Constants.invaderHelp;
    }
    else {
    	guideTexts = Constants.towerHelp;
    }
    Util.debug(" guideTexts.length="+guideTexts.length);
    // One bitmap per help string, so the invader or tower image arrays need entries for every
    // string.
    bitmaps = new Bitmap[guideTexts.length];
    rowHeight = 0;
    maxWidth = 0;
    for (int i = 0; i < guideTexts.length; i++) {
    	if (invaders) {
    		// Each invader icon is the top-left tile of that invader's image.
    		bitmaps[i] = Bitmap.createBitmap(Constants.IMG_INVADERS[i], 0, 0, 
			                Constants.PIXELS_PER_AREA, 
			                Constants.PIXELS_PER_AREA);
    	}
    	else {
    		// Tower entry 3 shows a single tile from IMG_TOWERS[9], so its icon is one tile tall
    		// rather than three.
    		if (i == 3) {
    			bitmaps[i] = Bitmap.createBitmap(Constants.IMG_TOWERS[9],
    					0,0,
    					Constants.PIXELS_PER_AREA,
    	                Constants.PIXELS_PER_AREA);    		
    		}
    		else if (i == 4) {
    			// Bonus
    			final Bitmap localTowerBitmap = Bitmap.createBitmap(Constants.PIXELS_PER_AREA, Constants.PIXELS_PER_AREA*3, Bitmap.Config.ARGB_8888);
    	        final Canvas localTowerPen = new Canvas(localTowerBitmap);
                bitmaps[i] = Bitmap.createBitmap(Constants.IMG_BONUS_TOWERS[0],
                        0,0,
                        Constants.PIXELS_PER_AREA,
                        Constants.PIXELS_PER_AREA);
                localTowerPen.drawBitmap(bitmaps[i], 0, 0, null);
                bitmaps[i] = Bitmap.createBitmap(Constants.IMG_BONUS_TOWERS[1],
                        0,0,
                        Constants.PIXELS_PER_AREA,
                        Constants.PIXELS_PER_AREA);
                localTowerPen.drawBitmap(bitmaps[i], 0, Constants.PIXELS_PER_AREA, null);
                bitmaps[i] = Bitmap.createBitmap(Constants.IMG_BONUS_TOWERS[2],
                        0,0,
                        Constants.PIXELS_PER_AREA,
                        Constants.PIXELS_PER_AREA);
                localTowerPen.drawBitmap(bitmaps[i], 0, Constants.PIXELS_PER_AREA * 2, null);
                // bitmaps[i] holds each cropped tile only briefly; the composite replaces it, so
                // the stacked bitmap is what the row shows and what cancel recycles.
                bitmaps[i] = localTowerBitmap;

    		}
    		else {
    	         final Bitmap localTowerBitmap = Bitmap.createBitmap(Constants.PIXELS_PER_AREA, Constants.PIXELS_PER_AREA*3, Bitmap.Config.ARGB_8888);
    	         final Canvas localTowerPen = new Canvas(localTowerBitmap);
                  // Other tower entries stack three consecutive tower images, indexes i*3 to
                  // i*3+2; entry 2, for instance, uses images 6, 7 and 8.
                  bitmaps[i] = Bitmap.createBitmap(Constants.IMG_TOWERS[i*3],
                          0,0,
                          Constants.PIXELS_PER_AREA,
                          Constants.PIXELS_PER_AREA);
                  localTowerPen.drawBitmap(bitmaps[i], 0, 0, null);
                  bitmaps[i] = Bitmap.createBitmap(Constants.IMG_TOWERS[i*3+1],
                          0,0,
                          Constants.PIXELS_PER_AREA,
                          Constants.PIXELS_PER_AREA);
                  localTowerPen.drawBitmap(bitmaps[i], 0, Constants.PIXELS_PER_AREA, null);
                  bitmaps[i] = Bitmap.createBitmap(Constants.IMG_TOWERS[i*3+2],
                          0,0,
                          Constants.PIXELS_PER_AREA,
                          Constants.PIXELS_PER_AREA);
                  localTowerPen.drawBitmap(bitmaps[i], 0, Constants.PIXELS_PER_AREA * 2, null);
                  bitmaps[i] = localTowerBitmap;
    		}

    	}  
    	// rowHeight and maxWidth end up as the tallest and widest icon.
    	if (bitmaps[i].getHeight() > rowHeight) {
        	rowHeight = bitmaps[i].getHeight();
    	}
    	if (bitmaps[i].getWidth() > maxWidth) {
    		maxWidth = bitmaps[i].getWidth();
    	}
    }
    // Rows are added in help-string order, so list position i matches guideTexts[i] and
    // bitmaps[i].
    for (int i = 0; i < guideTexts.length; i++) {
    	if (invaders){
	        itla.addItem(new IconifiedTextView(context, guideTexts[i], bitmaps[i]));
    	}
    	else {
	        itla.addItem(new IconifiedTextView(context, guideTexts[i], bitmaps[i]));
    	}
    }
    saveList.setDividerHeight(2);
    saveList.setAdapter(itla);

    Util.debug("Exit PickMapWindow");
    }
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The list built in the constructor becomes the dialog's content here.
		this.setContentView(saveList);
		Util.debug("Exit on create");
    }
  
}
