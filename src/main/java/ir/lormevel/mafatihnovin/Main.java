/*
 * Shows a tree of categories from the CategoryDB table as a list and walks it one level at a time,
 * with a slide-out menu drawer beside it. QueryfromDB refills three parallel lists (arrayTitle,
 * arrayId, arrayChild) from a query, and every reload then builds a new MainAdapter on the new
 * title list. Tapping a row that has children pushes its child query onto arrayLevel and the
 * tapped position onto arrayPos, bumps treeLevel and extends a breadcrumb in the header. Tapping a
 * row without children opens Reader, or marks it with AddFav when a horizontal swipe was detected.
 * Back pops one level from the same stacks.
 */
package ir.lormevel.mafatihnovin;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main extends Activity implements AbsListView.OnScrollListener {
	
	AutofitTextView txtTitle;
	ListView lstv;
	DrawerLayout drawer;
    /**
     * arrayTitle, arrayId and arrayChild are parallel and indexed by list position, and
     * QueryfromDB swaps in new lists on each query.
     */
    ArrayList<String> arrayTitle = new ArrayList<String>();
    ArrayList<String> arrayId = new ArrayList<String>();
    ArrayList<Integer> arrayChild = new ArrayList<Integer>();
    /**
     * Holds one query per depth, indexed by treeLevel, so Back can rerun the query of the level it
     * returns to.
     */
    ArrayList<String> arrayLevel = new ArrayList<String>();
    ArrayList<Integer> arrayPos = new ArrayList<Integer>();
	Config config;
	SQLiteDatabase sql;
	Cursor cursor;
	SwipeDetector swipeDetector = new SwipeDetector() ;
	Animation slideLeft, slideRight;
	private DrawerArrowDrawable drawerArrowDrawable;
	private boolean flipped;
	private float offset;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
		Intent intent = getIntent();
		// Exit=true is sent by the drawer menu's exit entry together with FLAG_ACTIVITY_CLEAR_TOP,
		// and it makes this activity finish.
		boolean exit = intent.getBooleanExtra("Exit", false);
		if (exit){
			finish();
		}
        
        txtTitle = (AutofitTextView) findViewById(R.id.txtTitle);
		txtTitle.setText("\u0645\u0641\u0627\u062a\u06cc\u062d \u0646\u0648\u06cc\u0646");
		txtTitle.setTypeface(Typeface.createFromAsset(getAssets(),"arabic/nemone1.ttf"));
        
		lstv = (ListView) findViewById(R.id.lstTitle);
        
	    QueryfromDB("select Title, CategoryID, CountChild from CategoryDB where ParentID = 0 order by OrderView;");
		
	    // Index 0 is the root query, which Back rereads when treeLevel returns to 0.
	    arrayLevel.add(0, "select Title, CategoryID, CountChild from CategoryDB where ParentID = 0 order by OrderView;");
	    
		// The adapter keeps this list object, and QueryfromDB replaces it, so a new adapter is
		// built after every query.
		mAdapter = new MainAdapter(this, arrayTitle, Typeface.createFromAsset(getAssets(),"arabic/nemone1.ttf"), 26);
		mAdapter.notifyDataSetChanged();
		lstv.setAdapter(mAdapter);
		
		slideLeft = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
		slideRight = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
		
		// The swipe detector sees the touch before the click arrives, so the click listener can
		// ask it whether the tap was a swipe.
		lstv.setOnTouchListener(swipeDetector);
		 
		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			public void onItemClick(AdapterView<?> parent, final View v,final int lopos, long id) {
				if(arrayId.get(lopos)!=null){
	                   
					// CountChild is non-zero only for a branch, so the tap descends instead of
					// opening Reader.
					if(arrayChild.get(lopos)!=0 ) {
						Pattern patList[];
						SpannableStringBuilder spannableText;
						Matcher m;
						int i;
						patList = new Pattern[]{
								Pattern.compile("/")};

						// At the root the breadcrumb is replaced, and deeper taps append to it.
						// Tapping A and then B gives "A / B / ", and each "/" gets a green2 span.
						if(treeLevel==0){
							txtTitle.setText(arrayTitle.get(lopos) + " / ");
							spannableText = new SpannableStringBuilder(txtTitle.getText().toString());
							for(i = 0; i<1; i++){

								m = patList[i].matcher(txtTitle.getText().toString());
								while (m.find())
									spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)),m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							txtTitle.setText(spannableText);
							txtTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						}
						else if(treeLevel!=0){
							txtTitle.setText(txtTitle.getText() + arrayTitle.get(lopos) + " / ");
							spannableText = new SpannableStringBuilder(txtTitle.getText().toString());
							for(i = 0; i<1; i++){

								m = patList[i].matcher(txtTitle.getText().toString());
								while (m.find())
									spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)),m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							txtTitle.setText(spannableText);
							txtTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
						}

						// Kept per depth, as arrayLevel is, so Back returns to the row tapped there.
						arrayPos.add(treeLevel, lopos);

						// The tapped row's CategoryID becomes the ParentID of the next level, and
						// it is concatenated into the SQL text.
						String q = "select Title, CategoryID, CountChild from CategoryDB where ParentID = " + arrayId.get(lopos) + " order by OrderView;";
						Log.i("okoko", "id:" +  arrayId.get(lopos));
						QueryfromDB(q);

						// The level is incremented only after the query, so q is stored at the new
						// depth, where onBackPressed reads it back with arrayLevel.get(treeLevel).
						treeLevel++;

						arrayLevel.add(treeLevel, q);
						mAdapter = new MainAdapter(Main.this, arrayTitle, Typeface.createFromAsset(getAssets(),"arabic/nemone1.ttf"), 26);
						mAdapter.notifyDataSetChanged();
						lstv.setAdapter(mAdapter);
					}
					else if(arrayChild.get(lopos)==0){
						if(swipeDetector.swipeDetected()){
							if (swipeDetector.getAction() == SwipeDetector.Action.RL) {
								// getChildAt takes an index among the visible children. Row 12
								// with first visible row 10 is child 2.
								lstv.getChildAt(lopos-lstv.getFirstVisiblePosition()).startAnimation(slideLeft);
								AddFav(arrayId.get(lopos));
								Toast.makeText(Main.this, R.string.fav_add, Toast.LENGTH_LONG).show();
							}
							else if (swipeDetector.getAction() == SwipeDetector.Action.LR){
								lstv.getChildAt(lopos-lstv.getFirstVisiblePosition()).startAnimation(slideRight);
								AddFav(arrayId.get(lopos));
								Toast.makeText(Main.this, R.string.fav_add, Toast.LENGTH_LONG).show();
							}
						}else{
							// Reader gets the row's id and title, with peruse 0.
							Intent i;
							i = new Intent(Main.this,Reader.class);
							i.putExtra("id",arrayId.get(lopos));
							i.putExtra("title",arrayTitle.get(lopos));
							i.putExtra("peruse",0);
							startActivity(i);
						}
					}
				}
			}
		});
		
		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		
		ImageView imageView = (ImageView) findViewById(R.id.drawer_indicator);
		final Resources resources = getResources();
		
		// The drawer's menu list is placed into the menu_fragment container.
		Fragment newContent = new MenuMainFragment();

		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.menu_fragment, newContent).commit();

		drawerArrowDrawable = new DrawerArrowDrawable(resources);
		drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
		imageView.setImageDrawable(drawerArrowDrawable);

		drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener(){
			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				offset = slideOffset;
				
				// Snap the arrow's flip state near the fully open or closed ends.
				if (slideOffset >= .995) {
					flipped = true;
					drawerArrowDrawable.setFlip(flipped);
				} else if (slideOffset <= .005) {
					flipped = false;
					drawerArrowDrawable.setFlip(flipped);
				}
				
				// The slide offset runs from 0 when closed to 1 when open and drives the arrow's
				// shape on every slide event.
				drawerArrowDrawable.setParameter(offset);
			}

		});
		
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The indicator toggles the drawer on the start edge.
				if (drawer.isDrawerVisible(Gravity.START)) {
			    	 drawer.closeDrawer(Gravity.START);
		        } else {
			    	 drawer.openDrawer(Gravity.START);
	        	}
			}
		});
    }
    
	@Override
	protected void onPause() {
		// The drawer is closed before pausing, so the activity comes back with it shut.
		if (drawer.isDrawerVisible(Gravity.START)) {
	    	 drawer.closeDrawer(Gravity.START);
       }
		super.onPause();
	}
    
    MainAdapter mAdapter;
    /**
     * Set to the first visible row by onScroll, and overwritten by onBackPressed with the row to
     * restore.
     */
    int lstPos;

     /**
      * Current depth, with 0 as the root, and the index into both arrayLevel and arrayPos.
      */
     int treeLevel=0;
     /**
      * Opens the database through the helper on each call and reads columns 0, 1 and 2 as Title,
      * CategoryID and CountChild, so every query must select them in that order. An empty result
      * leaves all three lists empty.
      */
     public void QueryfromDB(String query)
     {
         config = new Config("mafatih",2,this);
         DatabaseHelper dbhelper = new DatabaseHelper(config);
         try {
             dbhelper.createDatabase();
         } catch (IOException e) {
             // A failed createDatabase is only printed, and the method goes on to open the
             // database anyway.
             e.printStackTrace();
         }
         sql =dbhelper.getWritableDatabase();

         arrayTitle = new ArrayList<String>();
         arrayId = new ArrayList<String>();
         arrayChild = new ArrayList<Integer>();
         cursor = sql.rawQuery(query, null);

         while (cursor.moveToNext()) {
             arrayTitle.add(cursor.getString(0));
             arrayId.add(cursor.getString(1));
             arrayChild.add(cursor.getInt(2));
         }
         cursor.close();
         sql.close();
     }

    /**
     * Sets LanguageID to 1 on the CategoryDB row whose CategoryId equals id, and prints any
     * failure of the update.
     */
    public void AddFav (String id){
        config = new Config("mafatih",2,this);
        DatabaseHelper dbhelper = new DatabaseHelper(config);
        try {
            dbhelper.createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sql =dbhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("LanguageID", 1);
        try {
            sql.update("CategoryDB", values, "CategoryId="+id, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sql.close();
    }

 	@Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // Remembers the first visible row while the list scrolls.
        lstPos = firstVisibleItem;
    }
    
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
	 
 	 @Override
     public void onBackPressed() {
		 
		 Pattern patList[];
		 SpannableStringBuilder spannableText;
		 Matcher m;
		 int i;
		 
		 // At the root, Back leaves the activity.
		 if(treeLevel==0){
					finish();
		 }
		
		else{
			
			
			 String str = txtTitle.getText().toString();
			 // The breadcrumb is rebuilt without its last segment. "A / B / " splits into A and B
			 // because trailing empty strings are dropped, and the loop keeps only "A / ". At
			 // depth 1 the result is empty.
			 String[] strings = str.split(" / ");

				patList = new Pattern[]{Pattern.compile("/")};
				txtTitle.setText("");
				 for (int ii = 0; ii < strings.length-1; ii++) {
					 txtTitle.setText(txtTitle.getText() + strings[ii] + " / ");
				 }
				 
				spannableText = new SpannableStringBuilder(txtTitle.getText().toString());
				for(i = 0; i<1; i++){

					m = patList[i].matcher(txtTitle.getText().toString());
					while (m.find())
						spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green2)),m.start(),m.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				txtTitle.setText(spannableText);
				txtTitle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				
				treeLevel--;
				
				// Back at the root, the header shows the fixed title again, centred instead of
				// right-aligned.
				if(treeLevel==0){
					txtTitle.setText("\u0645\u0641\u0627\u062a\u06cc\u062d \u0646\u0648\u06cc\u0646");
					txtTitle.setGravity(Gravity.CENTER);
				}
				
				// Reruns the stored query for the depth just returned to, and rebuilds the adapter
				// because the lists are new.
				QueryfromDB(arrayLevel.get(treeLevel));
	             mAdapter = new MainAdapter(Main.this, arrayTitle, Typeface.createFromAsset(getAssets(),"arabic/nemone1.ttf"), 26);
	             mAdapter.notifyDataSetChanged();
	             lstv.setAdapter(mAdapter);
	             
	             // lstPos becomes the position of the row tapped at this depth to go down a level.
	             lstPos = arrayPos.get(treeLevel);
	             lstv.setSelection(lstPos);
				 // The row may not be laid out yet, in which case getChildAt returns null and
				 // focus is skipped.
				 View v = lstv.getChildAt(lstPos-lstv.getFirstVisiblePosition());
		         if (v != null)
		             v.requestFocus();
         }
     }

	/**
	 * Restarts this activity with its own intent, with transitions switched off both before and
	 * after finish.
	 */
	public void reload() {
	Intent intent = getIntent();
	overridePendingTransition(0, 0);
	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	finish();
	overridePendingTransition(0, 0);
	startActivity(intent);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics start here and stop in onStop, paired with the activity's visible lifetime.
		EasyTracker.getInstance(this).activityStart(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}//main activity
