/*
 * Reads the favourite categories' titles and ids from the app's copy of the database into two
 * parallel lists and shows the titles. A tap sends the id and title at the same position to
 * Reader.
 */
package ir.lormevel.mafatihnovin;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.iaraby.db.helper.Config;
import com.iaraby.db.helper.DatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists the categories marked as favourites (LanguageID = 1, as AddFav in Main and SearchActivity
 * writes it) and opens a tapped one in the reader at its first row.
 */
public class Favorite extends ListActivity {

	ArrayList<String> arrayTitle = new ArrayList<String>();
	ArrayList<String> arrayId = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// createDatabase copies the shipped database only when no copy exists yet, so favourites
		// marked earlier stay in the copy this screen reads.
		DatabaseHelper db = new DatabaseHelper(new Config("mafatih", 2, this));
		try {
			db.createDatabase();
		} catch (IOException e) {
			e.printStackTrace();
		}
		SQLiteDatabase sql = db.getWritableDatabase();
		Cursor cursor = sql.rawQuery("select Title, CategoryID from CategoryDB where LanguageID = ? order by OrderView;", new String[] { "1" });
		while (cursor.moveToNext()) {
			arrayTitle.add(cursor.getString(0));
			arrayId.add(cursor.getString(1));
		}
		cursor.close();
		sql.close();
		// Each row's position in the adapter is also its index in both lists, which
		// onListItemClick relies on.
		setListAdapter(new SearchAdapter(this, arrayTitle));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent i = new Intent(this, Reader.class);
		i.putExtra("id", arrayId.get(position));
		i.putExtra("title", arrayTitle.get(position));
		i.putExtra("peruse", 0);
		startActivity(i);
	}
}
