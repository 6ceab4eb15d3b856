/*
 * Creates the SQLite file that stores bookmarks. onCreate runs only when the file is first made,
 * and builds one table with an autoincrement id plus text columns for hash, title and size.
 */
package weldafen.torrentz2.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDbHelper extends SQLiteOpenHelper
{


	public static final String TABLE_NAME = "bookmarks";

	static final String CREATE_TABLE = String.format(
		"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT, %s TEXT, %s TEXT, %s TEXT);",
		TABLE_NAME,
		"id",
		"hash",
		"title",
		"size"
	);


	public BookmarkDbHelper( Context context )
	{

		// Schema version 1. onUpgrade does nothing, so raising this number would leave the
		// existing table unchanged.
		super( context, "persist.db", null, 1 );

	}


	@Override
	public void onCreate( SQLiteDatabase db )
	{

		db.execSQL( CREATE_TABLE );

	}


	@Override
	public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
	{

		// nothing to migrate

	}

}
