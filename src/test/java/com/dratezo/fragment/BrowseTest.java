/*
 * Drives the main screen through Robolectric as a user would, using Screens to install the station
 * database, click rows and read list titles. Covers a directory's list and its Live page, recents
 * and its size limit, search and its suggestions, the favourite heart across recreation, and the
 * favourite limit. Each test begins with install, which resets the app's static state left from
 * earlier tests.
 */
package com.dratezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.FavDBTool;
import com.dratezo.dbTools.LastDBTool;
import com.dratezo.radiofragment.radio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	private static ListView browseList(Activity main) {
		return (ListView) main.findViewById(R.id.dirList);
	}

	private static String liveTitle(Activity main) {
		assertEquals(LiveFragment.class, Screens.page(main).getClass());
		return ((TextView) main.findViewById(R.id.title_live)).getText().toString();
	}

	/**
	 * Back: the key goes to radio, then Android's Activity.onBackPressed pops the fragment back
	 * stack (the host's shadow of onBackPressed only finishes, so the pop is done here).
	 */
	private static void back(Activity main) {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The assertion confirms there was a page on the back stack to return to.
		assertTrue(main.getFragmentManager().popBackStackImmediate());
		Screens.idle();
	}

	@Test
	public void aDirectoryListsItsStationsAndAStationRowOpensLive() {
		radio main = Screens.start();
		Screens.clickRow(browseList(main), 2);
		assertEquals(TitleFragment.class, Screens.page(main).getClass());
		assertEquals(Arrays.asList("Lviv Rock", "Odesa Rock Wave"), Screens.titles(main));
		Screens.clickRow((ListView) main.findViewById(R.id.titleList), 1);
		assertEquals("Odesa Rock Wave", liveTitle(main));

		back(main);
		// The second Back leaves a title page, which must return to Browse without opening the
		// quit dialog.
		back(main);
		assertNull(ShadowAlertDialog.getLatestDialog());
		assertEquals(BrowseFragment.class, Screens.page(main).getClass());
		Screens.clickRow(browseList(main), 4);
		assertEquals("Poltava Classic", liveTitle(main));
	}

	private static void insertRows(FavDBTool tool, String prefix, int count) {
		SQLiteDatabase db = tool.getWritableDatabase();
		tool.onCreate(db);
		for (int i = 0; i < count; i++) {
			// Only the id, title and logo matter here; the title equals the id, so the rows read
			// back as r0, r1 and so on.
			tool.insert(db, prefix + i, prefix + i, "", "", "", "lvivrock.png", "", "", "", "", "", "", "");
		}
		db.close();
	}

	@Test
	public void recentsListsPlayedStationsLatestFirstAndKeepsNearlySum() {
		Screens.install();
		Context app = RuntimeEnvironment.getApplication();
		int nearlySum = Integer.parseInt(app.getString(R.string.nearlySum));
		// Fills recents to exactly nearlySum rows before one more station is played.
		insertRows(new LastDBTool(app), "r", nearlySum);
		radio main = Screens.launch();
		Screens.clickRow(browseList(main), 3);
		Screens.click(main, R.id.topBrowseImage);
		Screens.clickRow(browseList(main), 0);

		List<String> expected = new ArrayList<String>();
		expected.add("Kharkiv News");
		// The new station comes first, then r(nearlySum-1) down to r1. The oldest, r0, is gone, so
		// the list stays at nearlySum rows.
		for (int i = nearlySum - 1; i >= 1; i--) {
			expected.add("r" + i);
		}
		assertEquals(expected, Screens.titles(main));

		Screens.clickRow((ListView) main.findViewById(R.id.titleList), 4);
		// Row 4 is r(nearlySum-4); with nearlySum 10 that is r6.
		assertEquals("r" + (nearlySum - 4), liveTitle(main));
		Screens.click(main, R.id.topBrowseImage);
		Screens.clickRow(browseList(main), 0);
		// Replaying that station moves it to the front while the others keep their order.
		expected.add(0, expected.remove(4));
		assertEquals(expected.subList(0, 6), Screens.titles(main).subList(0, 6));
	}

	private static void search(Activity main, String text) {
		MultiAutoCompleteTextView box = (MultiAutoCompleteTextView) main.findViewById(R.id.auto);
		box.setText(text);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Screens.idle();
	}

	@Test
	public void searchListsMatchingStationsAndIsOfferedNextTime() {
		radio main = Screens.start();
		search(main, "  ");
		assertEquals(BrowseFragment.class, Screens.page(main).getClass());

		search(main, "rock");
		assertEquals(SearchFragment.class, Screens.page(main).getClass());
		ListView results = (ListView) main.findViewById(R.id.searchList);
		assertEquals(Arrays.asList("Lviv Rock", "Odesa Rock Wave"), Screens.rows(results, R.id.titleText));

		back(main);
		MultiAutoCompleteTextView box = (MultiAutoCompleteTextView) main.findViewById(R.id.auto);
		// The earlier query is now the box's first suggestion.
		assertEquals("rock", box.getAdapter().getItem(0));

		BrowseFragment browse = (BrowseFragment) Screens.page(main);
		search(main, "KHARKIV");
		// Matching ignores case, and Browse keeps the results in its own searchList.
		assertEquals(Arrays.asList("Kharkiv News"), browse.searchList);
		Screens.clickRow((ListView) main.findViewById(R.id.searchList), 0);
		assertEquals("Kharkiv News", liveTitle(main));
	}

	private static int favIcon(Activity main) {
		return shadowOf(((ImageView) main.findViewById(R.id.fav_bottom_live)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theHeartKeepsFavouritesThatTheFavTabListsLatestFirst() {
		Screens.install();
		ActivityController<radio> screen = Robolectric.buildActivity(radio.class).setup();
		// a rotation recreates the shown page through its no-argument constructor
		radio main = screen.recreate().get();
		Screens.idle();
		Screens.clickRow(browseList(main), 3);
		Screens.click(main, R.id.fav_bottom_live);
		// The icon alternates on each click; after an odd number of clicks the station is a
		// favourite and shows nofav, as the last assertion also shows.
		assertEquals(R.drawable.nofav, favIcon(main));
		Screens.click(main, R.id.fav_bottom_live);
		assertEquals(R.drawable.hart, favIcon(main));
		Screens.click(main, R.id.fav_bottom_live);

		Screens.click(main, R.id.topBrowseImage);
		Screens.clickRow(browseList(main), 4);
		Screens.click(main, R.id.fav_bottom_live);

		Screens.click(main, R.id.topFavImage);
		// Favourites are listed latest first, so Poltava Classic, added last, leads.
		assertEquals(Arrays.asList("Poltava Classic", "Kharkiv News"), Screens.titles(main));
		main = screen.recreate().get();
		Screens.idle();
		Screens.clickRow((ListView) main.findViewById(R.id.titleList), 1);
		assertEquals("Kharkiv News", liveTitle(main));
		assertEquals(R.drawable.nofav, favIcon(main));
	}

	@Test
	public void pastFavSumTheOldestFavouriteGoes() {
		Screens.install();
		Context app = RuntimeEnvironment.getApplication();
		int favSum = Integer.parseInt(app.getString(R.string.favSum));
		FavDBTool fav = new FavDBTool(app);
		// Fills favourites to the limit, f0 to f(favSum-1), before Browse row 3 adds station 1005.
		insertRows(fav, "f", favSum);
		radio main = Screens.launch();
		Screens.clickRow(browseList(main), 3);
		Screens.click(main, R.id.fav_bottom_live);

		List<String> ids = new ArrayList<String>();
		for (com.dratezo.dbTools.RadioTableBean row : fav.query(fav.getReadableDatabase())) {
			ids.add(row.getStationid());
		}
		assertEquals(favSum, ids.size());
		// The oldest row, f0, was dropped, so f1 comes first and the count stays at favSum.
		assertEquals("f1", ids.get(0));
		assertTrue(ids.contains("1005"));
	}
}
