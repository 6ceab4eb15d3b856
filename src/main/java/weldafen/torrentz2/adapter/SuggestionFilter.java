/*
 * Fetches search suggestions for the typed text over HTTPS and hands them to SuggestionAdapter.
 * performFiltering runs off the UI thread, and publishResults then swaps in the new list or
 * invalidates the adapter.
 */
package weldafen.torrentz2.adapter;

import android.widget.Filter;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;

import weldafen.torrentz2.AppUtils;

class SuggestionFilter extends Filter
{
	final SuggestionAdapter owner;
	
	SuggestionFilter(SuggestionAdapter owner)
	{
		this.owner = owner;
	}
	
	@Override
	protected FilterResults performFiltering(CharSequence query)
	{
		if (query == null)
			return null;
		
		List<String> result = new ArrayList<String>();
		FilterResults ret = new FilterResults();
		
		try {
			HttpsURLConnection connection = (HttpsURLConnection)new URL("https://torrentz2.eu/suggestions.php?q=" + URLEncoder.encode(query.toString(), "UTF-8"))
					.openConnection();
			// The response must be a JSON array whose second element is an array of strings; each
			// of those strings becomes one suggestion.
			JSONArray data = new JSONArray(AppUtils.readStream(connection.getInputStream())).getJSONArray(1);
			int length = data.length();
			for (int i = 0; i < length; i++) {
				result.add(data.getString(i));
			}
			ret.count = length;
			ret.values = result;
		} catch (IOException | JSONException e) {}
		
		return ret;
	}

	@Override
	protected void publishResults(CharSequence query, FilterResults results)
	{
		if (results != null && results.count > 0) {
			owner.suggestions = (List<String>)results.values;
			owner.notifyDataSetChanged();
		} else {
			owner.notifyDataSetInvalidated();
		}
	}
}
