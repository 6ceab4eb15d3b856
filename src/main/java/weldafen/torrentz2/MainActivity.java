package weldafen.torrentz2;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Arrays;

import weldafen.torrentz2.adapter.DrawerAdapter;
import weldafen.torrentz2.adapter.DrawerListener;
import weldafen.torrentz2.adapter.LoadListener;
import weldafen.torrentz2.adapter.SuggestionAdapter;
import weldafen.torrentz2.adapter.SuggestionListener;
import weldafen.torrentz2.adapter.TorrentAdapter;
import weldafen.torrentz2.model.BookmarkStore;
import weldafen.torrentz2.model.MagnetLink;
import weldafen.torrentz2.model.SearchFilter;
import weldafen.torrentz2.model.SortOrder;
import weldafen.torrentz2.model.TorrentInfo;
import weldafen.torrentz2.prefs.SettingsStore;

/**
 * The search field with its suggestions, the results and the drawer that picks filter, sort order
 * or bookmarks.
 */
public class MainActivity extends Activity implements LoadListener, SuggestionListener, DrawerListener
{
	AutoCompleteTextView searchField;
	ListView drawerList;
	View progressView, emptyView;
	BookmarkStore bookmarks;
	TorrentAdapter torrentAdapter;
	DrawerAdapter drawerAdapter;
	SettingsStore settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		settings = new SettingsStore(this);
		bookmarks = new BookmarkStore(this);
		torrentAdapter = new TorrentAdapter(this, bookmarks);
		torrentAdapter.setListener(this);
		
		progressView = findViewById(R.id.progress);
		emptyView = findViewById(R.id.empty);
		emptyView.setOnClickListener(view -> torrentAdapter.retry());
		
		ListView resultList = (ListView)findViewById(R.id.results);
		resultList.setAdapter(torrentAdapter);
		resultList.setOnItemClickListener((parent, view, position, id) -> openTorrent(torrentAdapter.torrentAt(position)));
		resultList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int first, int visible, int total)
			{
				if (total > 0 && first + visible >= total)
					torrentAdapter.loadNextPage();
			}
		});
		
		searchField = (AutoCompleteTextView)findViewById(R.id.search);
		searchField.setAdapter(new SuggestionAdapter(this, this));
		searchField.setOnEditorActionListener((view, actionId, event) -> {
			if (actionId != EditorInfo.IME_ACTION_SEARCH)
				return false;
			torrentAdapter.search(view.getText().toString());
			return true;
		});
		
		drawerAdapter = new DrawerAdapter(this, Arrays.asList(getResources().getStringArray(R.array.drawer_entries)))
				.setListener(this);
		drawerList = (ListView)findViewById(R.id.drawer);
		drawerList.setAdapter(drawerAdapter);
		if (savedInstanceState != null) {
			int[] selected = savedInstanceState.getIntArray("selected");
			drawerAdapter.setSelected(selected[0], selected[1]);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putIntArray("selected", drawerAdapter.getSelected());
	}
	
	@Override
	protected void onDestroy()
	{
		torrentAdapter.cancelLoad();
		bookmarks.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() != android.R.id.home)
			return super.onOptionsItemSelected(item);
		drawerList.setVisibility(drawerList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		return true;
	}
	
	@Override
	public void onLoadStarted(boolean wasEmpty)
	{
		progressView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
	}
	
	@Override
	public void onLoadFinished(boolean wasEmpty, boolean exhausted)
	{
		progressView.setVisibility(View.GONE);
		emptyView.setVisibility(torrentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onSuggestionClicked(String title)
	{
		searchField.setText(title, false);
		searchField.dismissDropDown();
		torrentAdapter.search(title);
	}
	
	/**
	 * Groups 0 and 1 are the filters in SearchFilter order, their items the orders in SortOrder
	 * order; group 2 shows the bookmarks.
	 */
	@Override
	public void onItemSelected(int group, int item)
	{
		drawerAdapter.setSelected(group, item);
		drawerList.setVisibility(View.GONE);
		if (group == 2) {
			torrentAdapter.refresh();
			return;
		}
		SharedPreferences.Editor editor = settings.getPrefs().edit().putString("f", SearchFilter.values()[group].name());
		if (item >= 0)
			editor.putString("e", SortOrder.values()[item].name());
		editor.apply();
		// Cleared first, so that the same query is fetched again.
		torrentAdapter.clear();
		torrentAdapter.search(searchField.getText().toString());
	}
	
	/**
	 * Fetches the trackers off the UI thread, then opens the magnet link.
	 */
	void openTorrent(TorrentInfo torrent)
	{
		if (torrent.magnet == null)
			torrent.magnet = new MagnetLink(torrent.hash, torrent.title);
		MagnetLink magnet = torrent.magnet;
		new Thread(() -> {
			boolean fetched = magnet.fetchTrackers(this);
			runOnUiThread(() -> {
				if (!fetched)
					Toast.makeText(this, R.string.error_connection_error, Toast.LENGTH_SHORT).show();
				else if (!magnet.openMagnet(this))
					Toast.makeText(this, R.string.error_no_magnet_app, Toast.LENGTH_SHORT).show();
			});
		}).start();
	}
}
