/*
 * Searches leaf categories (CountChild = 0) whose title contains the typed text, with the text
 * first normalized by ConvertToModelSearchArabic. The query runs in an AsyncTask, and the result
 * list is attached on the UI thread. Tapping a result opens Reader at row 0 of that category and
 * closes this screen, while a long press calls AddFav, which sets LanguageID to 1 on that
 * category's row. One connection in sql is opened in onCreate, used by the search, replaced by
 * AddFav and closed in onDestroy.
 */
package ir.lormevel.mafatihnovin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

public class SearchActivity extends Activity implements View.OnClickListener {
	String Result = "M_NULL";
	SearchAdapter adapter;
	EditText editText;
	Button btnSearch;
	ListView lstContent;

	Context context;
	public SQLiteDatabase sql;
	public Cursor cursor;
	public int ParentID;
	/**
	 * Parallel result lists, the title and category id of the same row at each index; they are
	 * null until the first search fills them.
	 */
	ArrayList<String> arrayTitle;
	ArrayList<Integer> arrayCategoryID;
	Config config;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		context = this;
		editText = (EditText) findViewById(R.id.edtSearch);

		// This connection stays open for the activity's lifetime and is closed in onDestroy.
		config = new Config("mafatih", 2, this);
		DatabaseHelper db = new DatabaseHelper(config);
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		sql = db.getWritableDatabase();

		lstContent = (ListView) findViewById(R.id.lstContent);
		lstContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(SearchActivity.this, Reader.class);
				// CLEAR_TOP together with finish() means the search screen does not stay on the
				// back stack under the reader.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("id", String.valueOf(arrayCategoryID.get(position)));
				i.putExtra("title", arrayTitle.get(position));
				// Opens the chosen category at its first row.
				i.putExtra("peruse", 0);
				finish();
				startActivity(i);
			}
		});

		lstContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				AddFav(String.valueOf(arrayCategoryID.get(position)));
				Toast.makeText(SearchActivity.this, R.string.fav_add, Toast.LENGTH_LONG).show();

				// Returning true consumes the long press, so the search screen stays open.
				return true;
			}
		});

		// This adapter is never attached; onPostExecute attaches the one built by the search.
		adapter = new SearchAdapter(SearchActivity.this, arrayTitle);
		editText = (EditText) findViewById(R.id.edtSearch);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSearch) {
			// An empty field shows a toast instead of starting a search.
			if (editText.getText().length() > 0)
				new Search_Async().execute();
			else
				Toast.makeText(SearchActivity.this, getResources().getString(R.string.search_empty), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Maps Arabic letter variants to single Persian forms before matching, so typing "علي"
	 * searches for "علی"; ك becomes ک, ة and ۀ become ه, and إ and أ become ا.
	 */
	public static String ConvertToModelSearchArabic(String text) {
		String result = text.replace("ۀ", "ه");
		result = result.replace("ة", "ه");
		result = result.replace("ي", "ی");
		result = result.replace("ؤ", "و");
		result = result.replace("إ", "ا");
		result = result.replace("أ", "ا");
		result = result.replace("ك", "ک");
		result = result.replace("ئ", "ی");
		return result;
	}

	class Search_Async extends AsyncTask<Void, Void, Void> {
		ProgressDialog pdLoading = new ProgressDialog(context);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pdLoading.setMessage(SearchActivity.this.getResources().getString(R.string.search_quran));
			pdLoading.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				String query = ConvertToModelSearchArabic(editText.getText().toString());
				// The pattern is passed as a bound argument and wrapped in % on both sides, so any
				// title containing the text matches.
				cursor = sql.rawQuery("SELECT CategoryID, Title FROM CategoryDB where CountChild = 0 and Title like ? order by OrderView ASC", new String[] { "%" + query + "%" });
				if (cursor != null) {
					// Fresh lists on each search, so earlier results are replaced rather than
					// appended.
					arrayTitle = new ArrayList<String>();
					arrayCategoryID = new ArrayList<Integer>();
					if (cursor.moveToFirst()) {
						do {
							arrayTitle.add(cursor.getString(cursor.getColumnIndex("Title")));
							arrayCategoryID.add(cursor.getInt(cursor.getColumnIndex("CategoryID")));
						} while (cursor.moveToNext());
					}
					// The adapter is only built here; attaching it to the ListView waits for
					// onPostExecute on the UI thread.
					adapter = new SearchAdapter(SearchActivity.this, arrayTitle);
					adapter.notifyDataSetChanged();
				}

			} catch (Exception ex) {

			} finally {
				cursor.close();

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Shows the results, hides the keyboard and closes the progress dialog.
			lstContent.setAdapter(adapter);
			InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			pdLoading.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Closes whichever connection sql holds at this point, the one from onCreate or the one
		// AddFav opened.
		sql.close();
		super.onDestroy();
	}

	/**
	 * Opens a new connection that replaces sql, so later searches and onDestroy use it, and sets
	 * LanguageID to 1 on the row whose CategoryId equals id.
	 */
	public void AddFav(String id) {
		config = new Config("mafatih", 2, this);
		DatabaseHelper db = new DatabaseHelper(config);
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The search's own connection is released before this one takes its place.
		sql.close();
		sql = db.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("LanguageID", 1);

		try {
			sql.update("CategoryDB", values, "CategoryId=" + id, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
