/*
 * Lets a listener react when a result load starts and when it finishes.
 */
package weldafen.torrentz2.adapter;

public interface LoadListener
{
	void onLoadStarted(boolean wasEmpty);
	void onLoadFinished(boolean wasEmpty, boolean exhausted);
}
