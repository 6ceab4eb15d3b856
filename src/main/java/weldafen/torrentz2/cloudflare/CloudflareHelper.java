package weldafen.torrentz2.cloudflare;

import android.app.Activity;

import java.io.IOException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import weldafen.torrentz2.AppUtils;

/**
 * Loads pages of the site over HTTPS.
 */
public class CloudflareHelper
{


	static CloudflareHelper instance;


	/**
	 * The activity is not kept: loading needs no UI.
	 */
	public CloudflareHelper( Activity activity )
	{
	}


	public static synchronized CloudflareHelper getInstance( Activity activity )
	{

		if ( instance == null )
		{
			instance = new CloudflareHelper( activity );
		}

		return instance;

	}


	/**
	 * Fetches the page with GET and hands its body to the callback before returning; a failed
	 * request or an error status throws IOException.
	 */
	public void loadPage( String url, HtmlCallback callback ) throws IOException
	{

		HttpsURLConnection connection = ( HttpsURLConnection ) new URL( url ).openConnection();

		try
		{

			// getInputStream throws for a status of 400 or more.
			callback.onHtmlReceived( AppUtils.readStream( connection.getInputStream() ) );

		}

		finally
		{
			connection.disconnect();
		}

	}

}
