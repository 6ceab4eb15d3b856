/*
 * Supplies list rows for torrent search results or for bookmarks. search resets the paging state
 * and calls loadNextPage, which starts a LoadTask. That task reads and writes items, seenHashes,
 * page and loading directly, so these fields are shared with it. refresh instead fills the list
 * from the BookmarkStore and reports it as exhausted. Each row binds a TorrentInfo and a
 * FavoriteClickListener that toggles its bookmark.
 */
package weldafen.torrentz2.adapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import weldafen.torrentz2.R;
import weldafen.torrentz2.model.BookmarkStore;
import weldafen.torrentz2.model.TorrentInfo;
import weldafen.torrentz2.model.TorrentSearch;

public class TorrentAdapter extends BaseAdapter
{
	
	List<TorrentInfo> items = new ArrayList<TorrentInfo>();
	// Used for filtering duplicate items
	HashSet<String> seenHashes = new HashSet<String>();
	// URL-encoded query, null when no query is set or it couldn't be encoded
	String encodedQuery;
	// The plain text query
	String query;
	/**
	 * True while a LoadTask is pending; loadNextPage will not start another one while it is set.
	 */
	boolean loading;
	// The next page to be loaded or -1 if the queue has been exhausted
	int page;
	// If true pages are loaded one after another until a page brings no new items
	boolean loadAll;
	LoadTask loadTask;
	
	final Activity activity;
	final BookmarkStore favorites;
	final TorrentSearch client;
	
	SharedPreferences prefs;
	
	LoadListener listener;
	
	public TorrentAdapter(Activity activity, BookmarkStore favorites)
	{
		this.activity = activity;
		this.prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		this.favorites = favorites;
		
		client = new TorrentSearch(activity);
	}
	
	public TorrentInfo torrentAt(int position)
	{
		return items.get(position);
	}
	
	/**
	 * Resets to page 0 with an empty hash set, so the next load starts from the first page and no
	 * earlier result is filtered out.
	 */
	public void clear()
	{
		items.clear();
		page = 0;
		encodedQuery = query = null;
		seenHashes.clear();
		notifyDataSetChanged();
	}
	
	public void search(String query)
	{
		// Repeating the current query does not reload; the listener gets onLoadFinished(true,
		// false) instead.
		if (!query.equals(this.query)) {
			cancelLoad();
			clear();
			this.query = query;
			try {
				encodedQuery = URLEncoder.encode(query, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				encodedQuery = null;
			}
			loadNextPage();
		} else {
			listener.onLoadFinished(true, false);
		}
	}
	
	public void setListener(LoadListener listener)
	{
		this.listener = listener;
	}
	
	public void refresh()
	{
		// The pending task is cancelled first so that its results can't land in the bookmark list.
		cancelLoad();
		clear();
		items = favorites.getBookmarks();
		if (listener != null)
			listener.onLoadFinished(true, true);
		notifyDataSetChanged();
	}
	
	public void retry()
	{
		// Clearing the stored query makes search treat the same text as new, so loading restarts
		// from page 0.
		if (this.query != null) {
			String query = this.query;
			this.query = null;
			search(query);
		}
	}
	
	public void loadNextPage()
	{
		// Nothing starts once page is -1 or while a task is pending. loading is set here, before
		// execute, so a repeated call is ignored.
		if (page != -1 && !loading) {
			loading = true;
			loadTask = (LoadTask)new LoadTask(this).execute();
		}
	}
	
	public void cancelLoad()
	{
		// A cancelled AsyncTask skips onPostExecute, so its results are dropped and loading has to
		// be reset here.
		if (loadTask != null)
			loadTask.cancel(true);
		loading = false;
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return torrentAt(position);
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewGroup root;
		TorrentViewHolder holder;
		if (convertView != null) {
			root = (ViewGroup)convertView;
			holder = (TorrentViewHolder)root.getTag();
		} else {
			root = (ViewGroup)View.inflate(activity, R.layout.torrent_item, null);
			holder = new TorrentViewHolder();
			root.setTag(holder);
			holder.peersView = (TextView)root.findViewById(R.id.peers);
			holder.seedersView = (TextView)root.findViewById(R.id.seeders);
			holder.dateView = (TextView)root.findViewById(R.id.date);
			holder.sizeView = (TextView)root.findViewById(R.id.size);
			holder.titleView = (TextView)root.findViewById(android.R.id.text1);
			holder.favoriteView = (ImageView)root.findViewById(R.id.favorite);
		}
		
		TorrentInfo torrent = items.get(position);
		
		holder.titleView.setText(Html.fromHtml(torrent.title));
		
		// Saved torrents come from bookmarks and show no seeder, peer or date values. Otherwise
		// the singular string is used when there is exactly one seeder or peer.
		if (torrent.saved) {
			holder.seedersView.setText(null);
			holder.peersView.setText(null);
			holder.dateView.setText(null);
		} else {
			holder.seedersView.setText(
					torrent.seeders == 1 ?
					activity.getString(R.string.seeder) : activity.getString(R.string.seeders, torrent.seeders)
			);
			holder.peersView.setText(
					torrent.peers == 1 ?
					activity.getString(R.string.peer) : activity.getString(R.string.peers, torrent.peers)
			);
			holder.dateView.setText(torrent.age);
		}
		holder.sizeView.setText(torrent.size);
		
		holder.favoriteView.setImageResource(
				favorites.hasBookmark(torrent.hash) ? 
				R.drawable.ic_action_important_on :
				R.drawable.ic_action_important
		);
		// A new listener on each bind ties the star to the torrent shown now, since holders are
		// reused across positions.
		holder.favoriteView.setOnClickListener(new FavoriteClickListener(this, torrent, holder));
		
		return root;
	}
}
