package weldafen.torrentz2.cloudflare;

/**
 * Receives the body of a page that CloudflareHelper loaded.
 */
public interface HtmlCallback
{
	void onHtmlReceived( String html );
}
