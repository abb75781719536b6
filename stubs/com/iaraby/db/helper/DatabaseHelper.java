/*
 * Stand-in for the database helper library, which no registry serves: a small working replacement
 * written from this app's calls. createDatabase copies the database shipped in the assets to the
 * app's database path once, so what is written to it later stays.
 */
package com.iaraby.db.helper;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseHelper {

	private final Config config;

	public DatabaseHelper(Config config) {
		this.config = config;
	}

	public void createDatabase() throws IOException {
		File file = config.context.getDatabasePath(config.name);
		if (file.exists())
			return;
		file.getParentFile().mkdirs();
		InputStream in = config.context.getAssets().open(config.name);
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;)
				out.write(buffer, 0, n);
		} finally {
			in.close();
			out.close();
		}
	}

	public SQLiteDatabase getWritableDatabase() {
		return SQLiteDatabase.openDatabase(config.context.getDatabasePath(config.name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
	}
}
