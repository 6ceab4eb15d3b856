package weldafen.torrentz2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import weldafen.torrentz2.adapter.SuggestionAdapter;
import weldafen.torrentz2.model.MagnetLink;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	ActivityController<MainActivity> controller;
	MainActivity activity;
	ListView results;

	@Before
	public void setUp() throws Exception
	{
		StandInSite.start();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		results = activity.findViewById(R.id.results);
	}

	@After
	public void tearDown()
	{
		controller.pause().stop().destroy();
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		long deadline = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	void waitForLoad() throws InterruptedException
	{
		idleUntil(() -> activity.progressView.getVisibility() == View.GONE);
	}

	void search(String query) throws InterruptedException
	{
		activity.searchField.setText(query);
		activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitForLoad();
	}

	String row(int position, int id)
	{
		View view = results.getAdapter().getView(position, null, results);
		return ((TextView)view.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsRows() throws Exception
	{
		search("ubuntu");
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Ubuntu Linux 24.04 Desktop", row(0, android.R.id.text1));
		assertEquals("8311 seeders", row(0, R.id.seeders));
		assertEquals("9002 peers", row(0, R.id.peers));
		assertEquals("3 days", row(0, R.id.date));
		assertEquals("5.7 GB", row(0, R.id.size));
	}

	@Test
	public void endOfListLoadsNextPageUntilExhausted() throws Exception
	{
		search("linux");
		assertEquals(5, results.getAdapter().getCount());
		// The next page is fetched on the UI thread here. The list must keep its count until the
		// load reports its rows.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		results.setSelection(4);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(5, results.getAdapter().getCount());
		idleUntil(() -> results.getAdapter().getCount() == 8 && activity.progressView.getVisibility() == View.GONE);
		// Page 2 brings nothing new, so paging stops there.
		results.setSelection(7);
		shadowOf(Looper.getMainLooper()).idle();
		waitForLoad();
		activity.torrentAdapter.loadNextPage();
		assertEquals(View.GONE, activity.progressView.getVisibility());
		assertEquals(8, results.getAdapter().getCount());
	}

	@Test
	public void unreachableSiteShowsToastAndRetryLoads() throws Exception
	{
		StandInSite.stop();
		try {
			search("debian");
		} finally {
			StandInSite.start();
		}
		assertEquals(activity.getString(R.string.error_connection_error), ShadowToast.getTextOfLatestToast());
		activity.emptyView.performClick();
		waitForLoad();
		assertEquals("Debian Linux 12 netinst amd64", row(0, android.R.id.text1));
		assertEquals(View.GONE, activity.emptyView.getVisibility());
	}

	@Test
	public void noMatchShowsEmptyViewAndSameQueryDoesNotReload() throws Exception
	{
		search("nothing here");
		assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
		search("sintel");
		activity.searchField.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, activity.progressView.getVisibility());
		assertEquals(1, results.getAdapter().getCount());
	}

	@Test
	public void suggestionStartIconSearchesItsTerm() throws Exception
	{
		activity.searchField.setText("elep");
		idleUntil(() -> activity.searchField.getAdapter().getCount() > 0);
		SuggestionAdapter suggestions = (SuggestionAdapter)activity.searchField.getAdapter();
		assertEquals("Elephants Dream 1080p", suggestions.suggestionAt(0));
		suggestions.getView(1, null, results).findViewById(R.id.start_suggestion).performClick();
		waitForLoad();
		assertEquals("Elephants", activity.searchField.getText().toString());
		assertEquals("Elephants Dream 1080p", row(0, android.R.id.text1));
	}

	View drawerEntry(int group, int item)
	{
		return ((ViewGroup)activity.drawerAdapter.getView(group, null, activity.drawerList)).getChildAt(item + 1);
	}

	static int backgroundOf(View view)
	{
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void starredRowOutlivesRestartUnderBookmarksUntilUnstarred() throws Exception
	{
		search("sintel");
		results.getAdapter().getView(0, null, results).findViewById(R.id.favorite).performClick();
		controller.recreate();
		activity = controller.get();
		results = activity.findViewById(R.id.results);
		drawerEntry(2, -1).performClick();
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("Sintel 4K open movie", row(0, android.R.id.text1));
		results.getAdapter().getView(0, null, results).findViewById(R.id.favorite).performClick();
		assertEquals(0, results.getAdapter().getCount());
	}

	@Test
	public void tappingRowOpensMagnetWithTrackers() throws Exception
	{
		search("sintel");
		StandInSite.stop();
		try {
			results.performItemClick(null, 0, 0);
			idleUntil(() -> ShadowToast.shownToastCount() == 1);
		} finally {
			StandInSite.start();
		}
		assertEquals(activity.getString(R.string.error_connection_error), ShadowToast.getTextOfLatestToast());

		results.performItemClick(null, 0, 0);
		idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals("magnet:?xt=urn:btih:a5afdd3646d4fa9417bc029b447a18cb9100095f&dn=Sintel+4K+open+movie"
				+ "&tr=udp%3A%2F%2Ftracker1.example.org%3A6970%2Fannounce&tr=udp%3A%2F%2Ftracker2.example.org%3A6971%2Fannounce",
				shadowOf(activity).getNextStartedActivity().getDataString());

		shadowOf(activity.getApplication()).checkActivities(true);
		results.performItemClick(null, 0, 0);
		idleUntil(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(activity.getString(R.string.error_no_magnet_app), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownHashGivesNoTrackers()
	{
		assertFalse(new MagnetLink("0123456789abcdef0123456789abcdef01234567", "none").fetchTrackers(activity));
	}

	@Test
	public void drawerHighlightMovesAndSurvivesRecreation() throws Exception
	{
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, activity.drawerList.getVisibility());
		View title = drawerEntry(0, -1);
		assertEquals(R.drawable.drawer_item_bg_highlighted, backgroundOf(title));
		drawerEntry(1, 2).performClick();
		assertEquals(R.drawable.drawer_item_bg, backgroundOf(title));
		controller.recreate();
		activity = controller.get();
		assertEquals(R.drawable.drawer_item_bg_highlighted, backgroundOf(drawerEntry(1, 2)));
		assertEquals(R.drawable.drawer_item_bg, backgroundOf(drawerEntry(0, -1)));
	}

	@Test
	public void verifiedByDateReloadsTheQuery() throws Exception
	{
		search("linux");
		drawerEntry(1, 1).performClick();
		waitForLoad();
		assertEquals("Date", activity.settings.getPrefs().getString("e", null));
		assertEquals("Verified", activity.settings.getPrefs().getString("f", null));
		String[] titles = {"Fedora Linux Workstation 41 Live", "Debian Linux 12 netinst amd64", "Ubuntu Linux 24.04 Desktop",
				"Kali Linux 2025.4 Installer", "Linux Mint 22 Cinnamon"};
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], row(i, android.R.id.text1));
	}
}
