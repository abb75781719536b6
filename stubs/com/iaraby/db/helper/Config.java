/*
 * Stand-in for the database helper library, which no registry serves: a small working replacement
 * written from this app's calls. Names the database, kept under assets/ under that same name.
 */
package com.iaraby.db.helper;

import android.content.Context;

public class Config {

	final String name;
	final Context context;

	public Config(String name, int version, Context context) {
		this.name = name;
		this.context = context;
	}
}
