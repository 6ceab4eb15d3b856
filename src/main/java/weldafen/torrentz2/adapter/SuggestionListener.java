/*
 * Receives the text of a suggestion whose start icon was tapped.
 */
package weldafen.torrentz2.adapter;

public interface SuggestionListener
{
	void onSuggestionClicked(String title);
}
