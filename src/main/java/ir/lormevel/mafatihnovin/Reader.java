/*
 * Shows the texts of one category, whose id, title and start row arrive as intent extras, as a
 * list of Arabic lines with Persian translations. QueryfromDB reads the matching rows into three
 * parallel lists (row ids, Arabic, Persian), and ReaderAdapter renders them. Tapping a row opens
 * its footnotes in a dialog, and a long press offers two ways to share that row. The first visible
 * row is tracked in lstPos and saved with id and title to shared preferences under "id", "title"
 * and "peruse" when the drawer opens or back is pressed. onResume rebuilds the adapter with the
 * current font preferences and restores the position.
 */
package ir.lormevel.mafatihnovin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class Reader extends Activity implements AbsListView.OnScrollListener {
	Context context;
	ListView lstSureh;
	SQLiteDatabase sql;
	Cursor cursor;
	TextView txtTitle;
	DrawerLayout drawer;
	Spinner spnArabicFont;
	Typeface arabicFont;
	Typeface farsiFont;
	Button btnFont;
	Spinner spnFarsiFont;
	/**
	 * Category id string from the intent; it is pasted into SQL text, so it must be numeric.
	 */
	String id;
	String title;
	int fontSize;

	/**
	 * Parallel to arrayArabic and arrayFarsi: index i names the same database row in all three,
	 * and the list click handlers rely on that.
	 */
	ArrayList<String> arrayMetaData;
	ArrayList<String> arrayArabic;
	ArrayList<String> arrayFarsi;
	/**
	 * Index of the first visible row, kept current by onScroll and restored with setSelection.
	 */
	int lstPos;
	/**
	 * Set to 1 by onPause so the next onResume keeps the scrolled lstPos instead of resetting it
	 * from the intent's "peruse" extra.
	 */
	int lstCheck;
	ReaderAdapter adapter;
	ImageView imgShare;
	Config config;

	private float offset;
	private boolean flipped;
	private DrawerArrowDrawable drawerArrowDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reader);

		drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		final ImageView indicator = (ImageView) findViewById(R.id.drawer_indicator);
		final Resources resources = getResources();
		MenuMainFragment mainMenu = new MenuMainFragment();
		// Puts the main menu fragment into the drawer's container.
		getFragmentManager().beginTransaction().replace(R.id.menu_fragment, mainMenu).commit();
		drawerArrowDrawable = new DrawerArrowDrawable(resources);
		drawerArrowDrawable.setStrokeColor(resources.getColor(R.color.white));
		indicator.setImageDrawable(drawerArrowDrawable);
		drawer.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {
			@Override public void onDrawerSlide(View drawerView, float slideOffset) {
				offset = slideOffset;
				// Sometimes slideOffset ends up so close to but not quite 1 or 0.
				if (slideOffset >= .995) {
					// The flip state changes only near the ends of the slide (at least .995 or at
					// most .005), so the arrow turns around only once the drawer has fully opened
					// or closed.
					flipped = true;
					drawerArrowDrawable.setFlip(flipped);
				} else if (slideOffset <= .005) {
					flipped = false;
					drawerArrowDrawable.setFlip(flipped);
				}
				// Called on every slide event, so the arrow shape follows the drawer position
				// continuously.
				drawerArrowDrawable.setParameter(offset);
			}
		});
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View view) {
				if (drawer.isDrawerVisible(Gravity.START)) {
					drawer.closeDrawer(Gravity.START);
				} else {
					drawer.openDrawer(Gravity.START);

					// Opening the drawer saves the current category and row, so the reading place
					// survives whatever the menu opens next.
					SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = setting.edit();
					editor.putString("id", id);
					editor.putString("title", title);
					editor.putInt("peruse", lstPos);
					editor.commit();

				}
			}
		});

		// Fonts come from preferences as file names under the "arabic/" and "farsi/" asset
		// folders; the defaults apply when nothing is stored.
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String sett = setting.getString("arabic_font", "nemone1.ttf");
		arabicFont = Typeface.createFromAsset(getAssets(), "arabic/" + sett);
		sett = setting.getString("farsi_font", "BBadr.ttf");
		farsiFont = Typeface.createFromAsset(getAssets(), "farsi/" + sett);
		fontSize = setting.getInt("font_size", 26);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		lstSureh = (ListView) findViewById(R.id.lstSureh);
		// The launching intent must carry extras, or getExtras() returns null here.
		id = getIntent().getExtras().getString("id");
		title = getIntent().getExtras().getString("title");
		txtTitle.setText(title);
		// The title always uses this fixed Arabic font, whatever the font preference is.
		txtTitle.setTypeface(Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf"));
		lstPos = getIntent().getExtras().getInt("peruse");

		// Selects rows linked to this category through ReleatedDB (Item2ID = id) plus rows whose
		// own CategoryID is id, ordered by page and then display order.
		QueryfromDB("select MetaDataID, Tafsir, Comment from MetaDataDB where MetaDataID in (select Item1ID from ReleatedDB where Item2ID =" + id + ") or CategoryID = " + id + " order by PageID asc ,OrderView Asc;");

		adapter = new ReaderAdapter(this, arrayArabic, arrayFarsi, arabicFont, farsiFont, fontSize);
		adapter.notifyDataSetChanged();
		lstSureh.setAdapter(adapter);

		lstSureh.setSelection(lstPos);
		// getChildAt counts only the child views currently laid out, not adapter positions, so v
		// is null whenever lstPos falls outside them, and the focus request is then skipped.
		View v = lstSureh.getChildAt(lstPos);
		if (v != null) v.requestFocus();

		lstSureh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
				// Each tap opens its own connection and closes it before returning.
				config = new Config("mafatih", 2, Reader.this);
				DatabaseHelper db = new DatabaseHelper(config);
				try {
					db.createDatabase();
				} catch (IOException e) {
					e.printStackTrace();
				}
				sql = db.getWritableDatabase();
				// Position i from the list maps to the row id at the same index in arrayMetaData.
				cursor = sql.rawQuery("select Title from FootNoteDB where MetaDataID =" + arrayMetaData.get(i) + ";", null);
				if (cursor != null) {
					// The dialog appears only when the row has at least one footnote.
					if (cursor.getCount() != 0) {
						String Footer = "";
						while (cursor.moveToNext()) {
							// Each footnote is prefixed with a newline; for two titles "a" and "b"
							// the text becomes "\na\nb".
							Footer += "\n" + cursor.getString(0);
						}
						// A NULL title makes getString return null, which string concatenation
						// turns into the text "null"; that text is replaced with a fixed Persian
						// word.
						Footer = Footer.replace("null", "ندارد");
						// The text is shown as plain text, so literal <br> tags are removed.
						Footer = Footer.replace("<br>", "");
						final Dialog dialog = new Dialog(Reader.this);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_footer);
						TextView dlgTitle = (TextView) dialog.findViewById(R.id.dlgTitle);
						TextView dlgFooter = (TextView) dialog.findViewById(R.id.dlgFooter);
						dlgTitle.setTypeface(Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf"));
						dlgFooter.setTypeface(Typeface.createFromAsset(getAssets(), "arabic/nemone1.ttf"));

						dlgFooter.setText(Footer);
						dialog.show();
					}
				}
				cursor.close();
				sql.close();
			}
		});

		lstSureh.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			// Returning true consumes the long press, so the item click, and with it the footnote
			// dialog, does not also fire.
			@Override public boolean onItemLongClick(AdapterView<?> a, View v, final int i, long l) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(Reader.this);
				builder.setTitle("").setMessage("نحوه به اشتراک گذاری آیه مورد نظر را انتخاب کنید")

				.setPositiveButton("افزودن به پژوهشیار", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						// Sends the row to another app through a custom action, passing the Arabic
						// and Persian text, the title as "path", and "other" as id:index, for
						// example "12:4".
						Intent intent = new Intent("mj.ghadir.note.add_content");
						intent.setType("text/plain");
						intent.putExtra("fromApp", 3);
						intent.putExtra("text", arrayArabic.get(i) + "\r\n" + arrayFarsi.get(i));
						intent.putExtra("path", txtTitle.getText().toString());
						intent.putExtra("app", "مفاتیح نوین");
						intent.putExtra("other", id + ":" + String.valueOf(i));
						startActivity(intent);

					}
				}).setNegativeButton("اشتراک گذاری با دیگران", new DialogInterface.OnClickListener() {
					@Override public void onClick(DialogInterface dialog, int which) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						// Builds a share text from a header, the row's Arabic and Persian text,
						// and the title in parentheses.
						shareIntent.putExtra(Intent.EXTRA_TEXT, "نرم افزار مفاتیح نوین" + "\n\n" + arrayArabic.get(i) + "\n" + arrayFarsi.get(i) + "\n(" + txtTitle.getText().toString() + ")" + "\n\n" + "www.publisher.example");
						startActivity(Intent.createChooser(shareIntent, "Share..."));
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
				return true;
			}
		});

		lstSureh.setOnScrollListener(this);

		imgShare = (ImageView) findViewById(R.id.imgShare);
		imgShare.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Joins every Arabic line of the category, each prefixed with a newline;
				// translations are left out of this share.
				String body = "";
				for (int i = 0; i < arrayArabic.size(); i++) {
					body = body + "\n" + arrayArabic.get(i);
				}
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_TEXT, txtTitle.getText().toString() + body + "\n\n" + "نرم افزار مفاتیح نوین" + "\n\n" + "www.publisher.example");
				startActivity(Intent.createChooser(shareIntent, "Share..."));
			}
		});

	}

	/**
	 * Runs the given SQL on a fresh connection, expecting columns id, Arabic text and translation
	 * in that order, and replaces the three lists.
	 */
	public void QueryfromDB(String name) {
		config = new Config("mafatih", 2, this);
		DatabaseHelper db = new DatabaseHelper(config);
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sql = db.getWritableDatabase();
		cursor = sql.rawQuery(name, null);
		// New lists are created rather than cleared, so any adapter must be built after this call
		// to see the results.
		arrayMetaData = new ArrayList<String>();
		arrayArabic = new ArrayList<String>();
		arrayFarsi = new ArrayList<String>();

		while (cursor.moveToNext()) {
			// Rows whose second column is NULL are skipped whole, which keeps all three lists the
			// same length.
			if (!cursor.isNull(1)) {
				arrayMetaData.add(cursor.getString(0));
				if (cursor.getString(1) == null) {
					arrayArabic.add(cursor.getString(2));
					arrayFarsi.add("");
				} else {
					arrayArabic.add(cursor.getString(1));
					arrayFarsi.add(cursor.getString(2));
				}
			}
		}
		cursor.close();
		sql.close();
	}

	/**
	 * Narrows a long to an int only when the value fits: 5L returns 5, while 2147483648L throws
	 * IllegalArgumentException.
	 */
	public static int safeLongToInt(long l) {
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(l + " cannot be cast to int without changing its value.");
		}
		return (int) l;
	}

	@Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Records the first visible row so the position can be saved and restored.
		lstPos = firstVisibleItem;
	}

	@Override public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Saves the reading place before super.onBackPressed() finishes the activity.
	 */
	@Override public void onBackPressed() {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = setting.edit();
		editor.putString("id", id);
		editor.putString("title", title);
		editor.putInt("peruse", lstPos);
		editor.commit();
		super.onBackPressed();
	}

	@Override protected void onPause() {
		if (drawer.isDrawerVisible(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		}
		// Marks that the activity was paused, so onResume keeps the scrolled position.
		lstCheck = 1;
		super.onPause();
	}

	@Override protected void onResume() {
		SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// On the first resume after onCreate, lstCheck is 0 and the start row comes from the
		// intent again; after a pause, the saved scroll position is kept.
		if (lstCheck == 1) {
			lstCheck = 0;
		} else {
			lstPos = getIntent().getExtras().getInt("peruse");
		}

		// Preferences are read again so font or size changes made elsewhere take effect when the
		// screen returns.
		String sett = setting.getString("arabic_font", "nemone1.ttf");
		arabicFont = Typeface.createFromAsset(getAssets(), "arabic/" + sett);
		sett = setting.getString("farsi_font", "BBadr.ttf");
		farsiFont = Typeface.createFromAsset(getAssets(), "farsi/" + sett);
		fontSize = setting.getInt("font_size", 26);

		// A new adapter over the same lists picks up the new fonts and size.
		adapter = new ReaderAdapter(this, arrayArabic, arrayFarsi, arabicFont, farsiFont, fontSize);
		adapter.notifyDataSetChanged();
		lstSureh.setAdapter(adapter);
		lstSureh.setSelection(lstPos);
		View v = lstSureh.getChildAt(lstPos);
		if (v != null) v.requestFocus();

		super.onResume();
	}
}
