/*
 * Collects tracker URLs from a torrent page into a MagnetLink. Each match of
 * MagnetLink.TRACKER_PATTERN is passed to addTracker in page order, and a null page adds none.
 */
package weldafen.torrentz2.model;

import java.util.regex.Matcher;

import weldafen.torrentz2.cloudflare.HtmlCallback;

class TrackerListener implements HtmlCallback
{


	final MagnetLink link;


	TrackerListener( MagnetLink link )
	{

		this.link = link;

	}


	@Override
	public void onHtmlReceived( String html )
	{

		if ( html == null )
		{
			return;
		}

		Matcher matcher = MagnetLink.TRACKER_PATTERN.matcher( html );

		while ( matcher.find() )
		{
			this.link.addTracker( matcher.group( 1 ) );
		}

	}

}
