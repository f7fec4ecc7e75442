/*
 * Runs the launcher activity firstact and checks what it leaves behind. It starts radio and
 * finishes itself, installs six stations in the DbTools database, and removes favourites and
 * recents whose station is not among them. startFirstact() polls until both the start and the
 * finish are seen. A further check walks every field of every nested class of R and makes sure
 * that each name the resources resolve keeps the same id.
 */
package com.dratezo.radiofragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.DbTools;
import com.dratezo.dbTools.FavDBTool;
import com.dratezo.dbTools.LastDBTool;
import com.dratezo.dbTools.RadioTableBean;
import com.dratezo.fragment.Screens;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Intent startFirstact() throws Exception {
		final firstact splash = Robolectric.buildActivity(firstact.class).setup().get();
		final Intent[] next = new Intent[1];
		// firstact starts radio from its own thread, so the intent is polled for. It is kept once
		// seen, because getNextStartedActivity removes it from the queue.
		Screens.waitFor("firstact to start radio and finish", () -> {
			if (next[0] == null) {
				next[0] = shadowOf(splash).getNextStartedActivity();
			}
			return next[0] != null && splash.isFinishing();
		});
		return next[0];
	}

	@Test
	public void firstactInstallsTheStationsAndOpensBrowse() throws Exception {
		Intent next = startFirstact();
		assertEquals(radio.class.getName(), next.getComponent().getClassName());

		DbTools dbTools = new DbTools(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dbTools.getReadableDatabase();
		assertEquals(6, dbTools.getCount(db));
		// A rename by station id must be found again by a query on the new title.
		dbTools.update(db, "1003", "Renamed");
		assertEquals(Arrays.asList("1003"), dbTools.query(db, "stationid", "title", "Renamed"));
		db.close();

		radio main = Robolectric.buildActivity(radio.class, next).setup().get();
		Screens.idle();
		ListView list = (ListView) main.findViewById(R.id.dirList);
		// The Browse list shows three entries before the stations, and the shipped station Kharkiv
		// News is at row 3.
		assertEquals(Arrays.asList("Recents", "Pop", "Rock", "Kharkiv News", "Poltava Classic"),
				Screens.rows(list, R.id.title));
	}

	@Test
	public void firstactDropsFavouritesAndRecentsWhoseStationLeft() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		FavDBTool fav = new FavDBTool(app);
		LastDBTool last = new LastDBTool(app);
		// LastDBTool is used through the FavDBTool type here, so both tables are created and
		// seeded in the same way.
		for (FavDBTool tool : new FavDBTool[] { fav, last }) {
			SQLiteDatabase db = tool.getWritableDatabase();
			tool.onCreate(db);
			// "1003" is a shipped station and "gone" is not, so only "gone" should be dropped.
			for (String id : new String[] { "1003", "gone" }) {
				tool.insert(db, id, "t" + id, "", "", "", "", "", "", "", "", "", "", "");
			}
			db.close();
		}
		startFirstact();

		assertEquals(Arrays.asList("1003"), ids(fav.query(fav.getReadableDatabase())));
		assertEquals(Arrays.asList("1003"), ids(last.queryAll(last.getReadableDatabase())));
	}

	private static List<String> ids(List<RadioTableBean> rows) {
		List<String> ids = new ArrayList<String>();
		for (RadioTableBean row : rows) {
			ids.add(row.getStationid());
		}
		return ids;
	}

	@Test
	public void everyResourceKeepsItsIdFromRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				// getIdentifier returns 0 for a name the resources do not know, and such fields
				// are skipped.
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.calteto.cc.radioUkraine");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					found++;
				}
			}
		}
		// The count shows how many names were actually checked, so a lookup that silently found
		// nothing would fail here.
		assertEquals(83, found);
	}
}
