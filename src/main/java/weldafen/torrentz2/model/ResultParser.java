/*
 * Turns a search-results HTML page into TorrentInfo entries, using TorrentSearch.RESULT_PATTERN to
 * match each result block. The entries are appended to a list that the caller owns, and a null
 * page adds nothing.
 */
package weldafen.torrentz2.model;

import java.util.List;
import java.util.regex.Matcher;

import weldafen.torrentz2.Patterns;
import weldafen.torrentz2.cloudflare.HtmlCallback;

class ResultParser implements HtmlCallback
{


	final TorrentSearch search;
	final List<TorrentInfo> results;


	ResultParser( TorrentSearch search, List<TorrentInfo> results )
	{

		this.search = search;
		this.results = results;

	}


	@Override
	public void onHtmlReceived( String html )
	{

		if ( html == null )
		{
			return;
		}

		Matcher matcher = TorrentSearch.RESULT_PATTERN.matcher( html );

		// Groups are hash, title, age, size, seeders and peers, in the pattern's span
		// order.
		while ( matcher.find() )
		{

			TorrentInfo info = new TorrentInfo();
			info.hash = matcher.group( 1 );
			// Removes any HTML tags that appear inside the link text.
			info.title = Patterns.htmlTagPattern.matcher( matcher.group( 2 ) ).replaceAll( "" );
			// Shortens age words: "5 minutes" becomes "5 min" and "1 minute" becomes "1 min".
			// minutes is replaced before minute because the other order would turn "minutes" into
			// "mins".
			info.age = matcher.group( 3 )
				               .replace( "yesterday", "y-day" )
				               .replace( "minutes", "min" )
				               .replace( "minute", "min" );
			info.size = matcher.group( 4 );
			// Thousands separators are removed before parsing, so "1,234" becomes 1234. A number
			// beyond int range would throw NumberFormatException.
			info.seeders = Integer.valueOf( matcher.group( 5 ).replace( ",", "" ) );
			info.peers = Integer.valueOf( matcher.group( 6 ).replace( ",", "" ) );

			this.results.add( info );

		}

	}

}
