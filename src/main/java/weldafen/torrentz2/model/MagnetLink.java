/*
 * Builds a magnet URI from an info-hash, a display name and a list of tracker URLs, and hands it
 * to whichever app handles a view intent. The tracker list starts empty. fetchTrackers fills it by
 * loading the torrent's page through CloudflareHelper, and the TrackerListener callback calls
 * addTracker once for each tracker found. fetchTrackers should therefore run before toMagnetUri or
 * openMagnet if the URI is to carry trackers.
 */
package weldafen.torrentz2.model;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import weldafen.torrentz2.R;
import weldafen.torrentz2.cloudflare.CloudflareHelper;

public class MagnetLink
{


	static Pattern TRACKER_PATTERN = Pattern.compile( "<dl><dt>(.+?)</dt><dd><span class=u>" );


	List<String> trackers = new ArrayList<>();
	String infoHash;
	String name;


	public MagnetLink( String infoHash, String name )
	{

		this.infoHash = infoHash;
		this.name = name;

	}


	public String toMagnetUri()
	{

		StringBuilder sb = new StringBuilder( "magnet:?xt=urn:btih:" ).append( this.infoHash ).append( "&dn=" );

		try
		{

			sb.append( URLEncoder.encode( this.name, "UTF-8" ) );

			for ( String tracker : this.trackers )
			{
				sb.append( "&tr=" ).append( URLEncoder.encode( tracker, "UTF-8" ) );
			}

		}

		catch ( UnsupportedEncodingException e )
		{
			// impossible
		}

		return sb.toString();

	}


	public void addTracker( String url )
	{

		this.trackers.add( url );

	}


	public boolean fetchTrackers( Activity activity )
	{

		// The page is not requested again once trackers are known. An IOException is swallowed,
		// and the result is read from the list as soon as loadPage returns.
		if ( !this.hasTrackers() )
		{

			try
			{

				CloudflareHelper cloudflare = new CloudflareHelper( activity );
				cloudflare.loadPage( activity.getString( R.string.torrentz_url ) + this.infoHash, new TrackerListener( this ) );

			}

			catch ( IOException ignore )
			{
			}

		}

		return this.trackers.size() > 0;

	}


	public boolean openMagnet( Context context )
	{

		boolean success;

		try
		{

			// If no installed app can open magnet URIs, the exception is turned into a false
			// return instead of being thrown.
			context.startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( this.toMagnetUri() ) ) );
			success = true;

		}

		catch ( ActivityNotFoundException e )
		{

			success = false;

		}

		return success;

	}


	public boolean hasTrackers()
	{

		return this.trackers.size() > 0;

	}

}
