/*
 * Builds a results URL from the filter, sort order, query and page, loads it through the shared
 * CloudflareHelper, and returns the list that ResultParser fills. Callers set the query and page
 * with the chaining setters, and may load sort and filter from preferences, before calling search.
 * Fields keep their values between calls, so one instance can step through successive pages.
 */
package weldafen.torrentz2.model;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import weldafen.torrentz2.cloudflare.CloudflareHelper;

public class TorrentSearch
{


	public static SortOrder DEFAULT_SORT = SortOrder.Peers;
	public static SearchFilter DEFAULT_FILTER = SearchFilter.Good;

	/**
	 * For each result block this captures the hash from the link path, the title from the link
	 * text, the age from the span whose title is numeric, then size, seeders and peers. The first
	 * span is skipped.
	 */
	static Pattern RESULT_PATTERN = Pattern.compile(
		"<dl>[\\t\\n]*" +
			"<dt><a href=/([a-f0-9]+)>(.+?)</a>.*?</dt>" +
			"[\\t\\n]*" +
			"<dd><span>.+?</span><span title=[0-9]+>(.+?)</span><span>(.+?)</span><span>([0-9,]+)</span><span>([0-9,]+)</span></dd>" +
			"[\\t\\n]*" +
		"</dl>"
	);

	Activity activity;
	int page;
	String query;
	SortOrder sort = DEFAULT_SORT;
	SearchFilter filter = DEFAULT_FILTER;


	public TorrentSearch( Activity activity )
	{

		this.activity = activity;

	}


	public List<TorrentInfo> search()
	{

		StringBuilder url = new StringBuilder( "https://torrentz2.eu/" );

		switch ( this.filter )
		{

			case Good:
				url.append( "search" );
				break;

			case Verified:
				url.append( "verified" );
				break;

		}

		// Peers adds no suffix. The default settings therefore give search?f=...&p=0, while
		// Verified sorted by Date gives verifiedA?f=...&p=0.
		switch ( this.sort )
		{

			case Rating:
				url.append( "N" );
				break;

			case Date:
				url.append( "A" );
				break;

			case Size:
				url.append( "S" );
				break;

		}

		// The query is appended without URL encoding. The page is 0 unless setPage was called.
		url.append( "?f=" ).append( this.query ).append( "&p=" ).append( this.page );

		List<TorrentInfo> results;

		try
		{

			CloudflareHelper cloudflare = CloudflareHelper.getInstance( activity );
			results = new ArrayList<>();

			Log.d( "Torrentz", "Requesting " + url.toString() );
			cloudflare.loadPage( url.toString(), new ResultParser( this, results ) );

		}

		catch ( IOException e )
		{

			// A null return means the request failed, while an empty list means the page held no
			// matches.
			return null;

		}

		return results;

	}


	public TorrentSearch setPage( int page )
	{

		this.page = page;

		return this;

	}


	public TorrentSearch setQuery( String query )
	{

		this.query = query;

		return this;

	}


	public void loadPreferences( SharedPreferences prefs )
	{

		// Stored values must be exact enum names such as Peers, otherwise valueOf throws
		// IllegalArgumentException.
		this.sort = SortOrder.valueOf( prefs.getString( "e", SortOrder.Peers.toString() ) );
		this.filter = SearchFilter.valueOf( prefs.getString( "f", SearchFilter.Good.toString() ) );

	}

}
