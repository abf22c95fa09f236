/*
 * Drives ListFragment, which opens either when a kind is tapped on the pager's second page or when
 * a word is searched, against data served through StandIn. tapKind sets GlobalValues.f_search_type
 * before the tap: with type 2 the tests expect the kind's division from the server, and with type
 * 1 they expect a YouTube search by kind and keyword. loaded() is the wait condition used after
 * each load, and it also asserts that the adapter and the ListView agree. The tests share the act
 * field, and each startApp replaces it with a new activity.
 */
package com.selbenix.fmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selbenix.fmusic.activity.MainActivity;
import com.selbenix.fmusic.common.GlobalValues;
import com.selbenix.fmusic.fragment.ListFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ListTest
{
	/**
	 * Set by tapKind and search; list() and loaded() read it, so one of those two must run first.
	 */
	MainActivity act;

	/**
	 * Starts a new activity on dataFile, taps the kind at grid index position and returns the list
	 * fragment once it has rows and its progress is hidden.
	 */
	ListFragment tapKind(int position, int searchType, String dataFile) throws Exception
	{
		act = StandIn.startApp(dataFile);
		// Set before the tap, which reads it to choose how the kind is listed.
		GlobalValues.f_search_type = searchType;
		StandIn.main(act).mPager.setCurrentItem(1);
		GridView grid = (GridView) StandIn.main(act).kindFrag.getView();
		// No row view is passed; the position also serves as the item id.
		grid.performItemClick(null, position, position);
		StandIn.waitFor(this::loaded);
		return list();
	}

	ListFragment list()
	{
		// Null before a list is shown and again after back leaves it, as the kind test asserts.
		return (ListFragment) act.getSupportFragmentManager().findFragmentByTag("FRAGMENT_LIST");
	}

	/**
	 * Rows are fetched on a worker thread but put in the list on the UI thread, so the list view
	 * always knows their count; the progress is hidden only after the last of them.
	 */
	boolean loaded()
	{
		// The fragment is added only after the tap is handled, so early polls must not fail.
		if (list() == null) {
			return false;
		}
		assertEquals(list().m_adapter.getCount(), ((ListView) list().getView().findViewById(R.id.lvList)).getCount());
		return list().m_adapter.getCount() > 0 && act.findViewById(R.id.pb_progress).getVisibility() == View.GONE;
	}

	String titles(ListFragment list)
	{
		// Each title is followed by ';', so two rows give "A;B;" and an empty adapter gives "".
		String text = "";
		for (int i = 0; i < list.m_adapter.getCount(); i++) {
			text += list.m_adapter.getItem(i).title + ";";
		}
		return text;
	}

	/**
	 * Returns as soon as the search icon is tapped, so the caller decides what to wait for: a
	 * blank word only shows a toast and opens no list.
	 */
	void search(String word) throws Exception
	{
		act = StandIn.startApp();
		act.selectFrag("FRAGMENT_SEARCH");
		StandIn.idle();
		((EditText) act.findViewById(R.id.et_search)).setText(word);
		StandIn.click(act.getWindow().getDecorView(), R.id.iv_search);
	}

	@Test
	public void kindWithSearchType2ListsItsDivision() throws Exception
	{
		ListFragment list = tapKind(0, 2, "stubs/data.json");
		assertEquals("겨울 발라드 뮤직비디오;이별 발라드 라이브;", titles(list));
		assertEquals("발라드", list.m_adapter.getItem(0).category);

		// Back removes the list fragment by tag and leaves the pager on the kind page.
		StandIn.click(list.getView(), R.id.iv_back);
		assertNull(list());
		assertEquals(1, StandIn.main(act).mPager.getCurrentItem());
	}

	@Test
	public void kindWithSearchType1SearchesKindAndKeywordOnYoutube() throws Exception
	{
		ListFragment list = tapKind(1, 1, "stubs/data.json");
		assertEquals("댄스|뮤직비디오", act.keyword);
		assertEquals("여름 댄스 뮤직비디오;", titles(list));

		// startApp has already loaded the key from settings, so a wrong key set now makes the next
		// YouTube request fail; the test expects an empty list.
		GlobalValues.f_youtube_api_key = "wrong";
		// Leaves the list so that the kind grid can be tapped again.
		act.onBackPressed();
		((GridView) StandIn.main(act).kindFrag.getView()).performItemClick(null, 1, 1);
		// loaded() cannot be used here, because it requires at least one row.
		StandIn.waitFor(() -> list() != null && act.findViewById(R.id.pb_progress).getVisibility() == View.GONE);
		assertEquals(0, list().m_adapter.getCount());
	}

	@Test
	public void searchWordListsMatchesFromServer() throws Exception
	{
		search("라이브");
		StandIn.waitFor(this::loaded);
		assertEquals("라이브", act.searchKey);
		// A word search sets neither a division nor a keyword, so both are empty.
		assertEquals("", act.division + act.keyword);
		assertEquals("이별 발라드 라이브;록 페스티벌 라이브;", titles(list()));
	}

	@Test
	public void emptyWordIsRefusedAndNoResultIsTold() throws Exception
	{
		// A word of spaces only is refused with a toast, and no list is opened.
		search("  ");
		assertEquals("검색어를 입력하세요.", ShadowToast.getTextOfLatestToast());
		assertNull(list());

		search("없는노래");
		// The no-result toast comes after the request returns, so it must be waited for.
		StandIn.waitFor(() -> "검색내용이 없습니다.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scrollLoadsNextPagesUntilTheLast() throws Exception
	{
		// Copies stubs/data.json with its videos replaced by 60 of one division and writes it to
		// target/paging.json, so that a kind list needs more than one page.
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data.json").toPath()), "UTF-8"));
		JSONArray videos = new JSONArray();
		for (int i = 0; i < 60; i++) {
			videos.put(new JSONObject().put("id", "v" + i).put("division", "발라드").put("title", "발라드 뮤직비디오 " + i)
					.put("duration", "PT3M").put("views", i).put("thumbnail", ""));
		}
		File file = new File("target/paging.json");
		Files.write(file.toPath(), data.put("videos", videos).toString().getBytes("UTF-8"));

		ListFragment list = tapKind(0, 2, "target/paging.json");
		// The first page holds 50 rows.
		assertEquals(50, list.m_adapter.getCount());
		// The arguments are first visible, visible count and total: 40 + 10 = 50 reaches the end
		// of 50 rows, so the next page is fetched and brings the total to 60.
		list.onScroll(null, 40, 10, 50);
		StandIn.waitFor(() -> loaded() && list.m_adapter.getCount() == 60);
		// 50 + 10 = 60 reaches the end again, but all 60 rows are already there, so the progress
		// stays hidden and the count stays at 60 after idling.
		list.onScroll(null, 50, 10, 60);
		assertEquals(View.GONE, act.findViewById(R.id.pb_progress).getVisibility());
		StandIn.idle();
		assertEquals(60, list.m_adapter.getCount());

		// The same paging is expected on the YouTube path (search type 1).
		ListFragment youtube = tapKind(0, 1, "target/paging.json");
		assertEquals(50, youtube.m_adapter.getCount());
		youtube.onScroll(null, 40, 10, 50);
		StandIn.waitFor(() -> youtube.m_adapter.getCount() == 60);
	}

	@Test
	public void selectAllFollowsRowsAndPlayOpensPanelWithSelectedUntilBack() throws Exception
	{
		ListFragment list = tapKind(0, 2, "stubs/data.json");
		View selectAll = list.getView().findViewById(R.id.iv_tab2);
		View panel = act.findViewById(R.id.lly_panel);

		// Play with nothing selected leaves the player panel hidden.
		StandIn.click(list.getView(), R.id.iv_tab3);
		assertEquals(View.GONE, panel.getVisibility());
		StandIn.click(list.getView(), R.id.iv_tab2);
		assertTrue(selectAll.isSelected() && list.m_adapter.getItem(1).isSelected);
		// Clearing one row clears select-all, and selecting that row again restores it.
		StandIn.clickRow(list.m_adapter, 0, R.id.iv_select);
		assertFalse(selectAll.isSelected());
		StandIn.clickRow(list.m_adapter, 0, R.id.iv_select);
		assertTrue(selectAll.isSelected());

		StandIn.click(list.getView(), R.id.iv_tab3);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(GlobalValues.gIsPlay);
		assertEquals(2, GlobalValues.gVideoList.size());
		// The first selected id is embedded with autoplay, and the other selected ids go in the
		// playlist parameter, here bal01 followed by bal02.
		assertEquals("https://www.youtube.com/embed/bal01?autoplay=1&playlist=bal02",
				shadowOf((WebView) act.findViewById(R.id.wv_player)).getLastLoadedUrl());

		// Back closes the player first, clears the play state in GlobalValues and keeps the same
		// list fragment shown.
		act.onBackPressed();
		assertEquals(View.GONE, panel.getVisibility());
		assertFalse(GlobalValues.gIsPlay);
		assertNull(GlobalValues.gVideoList);
		assertEquals(list, list());
	}
}
