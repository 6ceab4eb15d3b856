/*
 * Adds, lists, checks and deletes bookmarked torrents, keyed by info-hash, in the table that
 * BookmarkDbHelper creates. The constructor opens one writable connection and every method reuses
 * it. close must therefore come last, because any later call goes to a closed database.
 */
package weldafen.torrentz2.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarkStore
{


	SQLiteDatabase db;
	BookmarkDbHelper dbHelper;


	public BookmarkStore(Context context)
	{

		dbHelper = new BookmarkDbHelper(context);
		this.db = dbHelper.getWritableDatabase();

	}


	public List<TorrentInfo> getBookmarks()
	{

		Cursor cursor = this.db.query(
			BookmarkDbHelper.TABLE_NAME,
			new String[]{ "hash", "title", "size" },
			null,
			null,
			null,
			null,
			null
		);

		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();

		List<TorrentInfo> data = new ArrayList<>();

		while ( !cursor.isAfterLast() )
		{

			TorrentInfo info = new TorrentInfo();
			// Rows read back are flagged as saved. Age, seeders and peers are never stored, so
			// they keep their default values.
			info.saved = true;
			info.hash = cursor.getString( 0 );
			info.title = cursor.getString( 1 );
			info.size = cursor.getString( 2 );

			data.add( info );
			cursor.moveToNext();

		}

		cursor.close();

		return data;

	}


	public void removeBookmark( String hash )
	{

		this.db.delete(
			BookmarkDbHelper.TABLE_NAME,
			"hash = ?",
			new String[]{ hash }
		);

	}


	public void addBookmark( TorrentInfo info )
	{

		ContentValues values = new ContentValues( 3 );
		values.put( "hash", info.hash );
		values.put( "title", info.title );
		values.put( "size", info.size );

		// Only hash, title and size are written, and the hash is not checked for uniqueness before
		// the insert.
		this.db.insert( BookmarkDbHelper.TABLE_NAME, null, values );

	}


	public void close()
	{

		dbHelper.close();

	}


	public boolean hasBookmark( String hash )
	{

		Cursor cursor = db.query(
			BookmarkDbHelper.TABLE_NAME,
			new String[]{ "id" },
			"hash = ?",
			new String[]{ hash },
			null,
			null,
			null
		);

		// Only the row count matters here. The id column is selected just so the query has a
		// column to return.
		boolean has = cursor.getCount() == 1;

		cursor.close();
		return has;

	}

}
