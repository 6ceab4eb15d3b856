/*
 * Loads search result pages off the UI thread for a TorrentAdapter. onPreExecute marks the adapter
 * as loading. doInBackground fetches pages and keeps only results whose hashes are unseen.
 * onPostExecute merges those results, advances or ends paging and notifies the listener.
 */
package weldafen.torrentz2.adapter;

import android.os.AsyncTask;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import weldafen.torrentz2.R;
import weldafen.torrentz2.model.TorrentInfo;

class LoadTask extends AsyncTask<Void, Void, Boolean>
{
	final TorrentAdapter adapter;
	// The background thread works on these copies; onPostExecute() hands them to the adapter on
	// the UI thread.
	final List<TorrentInfo> loaded = new ArrayList<TorrentInfo>();
	final HashSet<String> seenHashes;
	boolean failed, wasEmpty;
	
	LoadTask(TorrentAdapter adapter)
	{
		this.adapter = adapter;
		this.seenHashes = new HashSet<String>(adapter.seenHashes);
	}
	
	@Override
	public Boolean doInBackground(Void... params)
	{
		adapter.client.setQuery(adapter.encodedQuery).loadPreferences(adapter.prefs);
		while (true) {
			adapter.client.setPage(adapter.page);
			List<TorrentInfo> results = adapter.client.search();
			// A failed request ends paging but keeps whatever was loaded so far, and onPostExecute
			// then shows a connection error toast.
			if (results == null) {
				failed = true;
				return true;
			}
			
			int filtered = 0;
			for (TorrentInfo torrent : results) {
				if (seenHashes.add(torrent.hash)) {
					++filtered;
					loaded.add(torrent);
				}
			}
			
			// In single-page mode the result is exhausted when the page added nothing new; with
			// loadAll the loop stops only at such a page. For example, 20 results with 5 new
			// hashes return false, so page moves from 0 to 1.
			if (!adapter.loadAll)
				return filtered == 0;
			if (filtered == 0)
				return true;
			++adapter.page;
		}
	}
	
	@Override
	public void onPostExecute(Boolean exhausted)
	{
		adapter.items.addAll(loaded);
		adapter.seenHashes = seenHashes;
		// A list that is still empty after loading also counts as exhausted, which sets page to -1
		// so that loadNextPage does nothing.
		exhausted = exhausted || adapter.items.size() == 0;
		if (exhausted) {
			adapter.page = -1;
		} else {
			++adapter.page;
		}
		if (failed) {
			Toast.makeText(adapter.activity, R.string.error_connection_error, Toast.LENGTH_SHORT).show();
		}
		if (adapter.listener != null)
			adapter.listener.onLoadFinished(wasEmpty, exhausted);
		adapter.notifyDataSetChanged();
		adapter.loading = false;
	}
	
	@Override
	public void onPreExecute()
	{
		adapter.loading = true;
		wasEmpty = adapter.items.size() == 0;
		if (adapter.listener != null)
			adapter.listener.onLoadStarted(wasEmpty);
	}
}
