/*
 * Drives the sleep timer through the app's screens and checks its arithmetic directly. The Setting
 * page's up and down buttons write the chosen time to the TimeDbToole database on every click, and
 * stored() reads it back. The Live page then counts that time down once a second on the main
 * looper, and the app calls System.exit(0) when it reaches zero.
 */
package com.dratezo.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.TimeDbToole;
import com.dratezo.radiofragment.radio;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {

	/**
	 * Opens its own readable handle, reads the single stored time string and closes the handle.
	 */
	private static String stored() {
		TimeDbToole dbt = new TimeDbToole(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dbt.getReadableDatabase();
		String time = dbt.query(db);
		db.close();
		return time;
	}

	private static String text(Activity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void countdownRules() {
		LiveFragment live = new LiveFragment(null);
		// The string is read as hours, minutes and seconds in milliseconds: (1·3600 + 30·60 + 15)
		// · 1000 = 5415000.
		assertEquals(5415000L, live.getSec("01:30:15"));

		// Each getLessTime call takes one second off and borrows across fields, so 02:00:00
		// becomes 01:59:59.
		live.initLessTime("02:00:00");
		assertEquals("01:59:59", live.getLessTime(""));
		live.initLessTime("00:01:00");
		assertEquals("00:00:59", live.getLessTime(""));
		live.initLessTime("00:00:01");
		assertEquals("00:00:00", live.getLessTime(""));
		// At zero the countdown stays at 00:00:00 and never goes negative; an empty start reads as
		// zero as well.
		assertEquals("00:00:00", live.getLessTime(""));
		live.initLessTime("");
		assertEquals("00:00:00", live.getLessTime(""));
	}

	@Test
	public void settingStepsAndStoresTheSleepTime() {
		radio main = Screens.start();
		Screens.click(main, R.id.topSettingImage);
		assertEquals("00:00:00", text(main, R.id.H) + ":" + text(main, R.id.M) + ":" + text(main, R.id.S));
		// From 00:00:00 the hour goes 01, 02, then back to 01, the minute wraps down from 00 to
		// 59, and the second goes to 02, giving 01:59:02.
		for (int id : new int[] { R.id.hourUp, R.id.hourUp, R.id.hourDown, R.id.minDown, R.id.secUp, R.id.secUp }) {
			Screens.click(main, id);
		}
		assertEquals("01:59:02", stored());
		// The minute wraps up from 59 to 00, and the hour stops at 00 instead of wrapping, so the
		// stored time is 00:00:02.
		Screens.click(main, R.id.minUp);
		Screens.click(main, R.id.hourDown);
		Screens.click(main, R.id.hourDown);
		assertEquals("00:00:02", stored());

		// Leaving the tab and coming back makes the page reload its fields from the database.
		Screens.click(main, R.id.topBrowseImage);
		Screens.click(main, R.id.topSettingImage);
		assertEquals("00", text(main, R.id.H));
		assertEquals("02", text(main, R.id.S));
	}

	@Test
	public void theLivePageCountsDownAndTheAppEndsAtZero() throws Exception {
		radio main = Screens.start();
		// the first Live page starts the timer chain and is gone when the station plays
		Screens.click(main, R.id.topLiveImage);
		Screens.click(main, R.id.topSettingImage);
		for (int i = 0; i < 3; i++) {
			Screens.click(main, R.id.secUp);
		}
		Screens.click(main, R.id.topBrowseImage);
		Screens.clickRow((ListView) main.findViewById(R.id.dirList), 3);

		SecurityManager previous = System.getSecurityManager();
		final List<Integer> exits = new ArrayList<Integer>();
		// System.exit(0) would end the test JVM, so exit is recorded and refused with an exception
		// while every other permission check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exits.add(status);
				throw new SecurityException("exit refused by the test");
			}
		});
		List<String> shown = new ArrayList<String>();
		try {
			long end = System.currentTimeMillis() + 15000;
			while (exits.isEmpty() && System.currentTimeMillis() < end) {
				// Each pass moves the looper one simulated second so the countdown ticks once,
				// then sleeps briefly in real time so background threads can run.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				shown.add(text(main, R.id.lessTime));
				Thread.sleep(250);
			}
		} finally {
			System.setSecurityManager(previous);
			// Static state outlives the test, so the flag is reset for the tests that follow in
			// the same JVM.
			LiveFragment.force_exit_timeRunnable = 1;
		}
		// The timer was set to three seconds, so the first tick already shows 00:00:02.
		assertEquals(List.of("00:00:02", "00:00:01", "00:00:00"), shown.subList(0, 3));
		assertEquals(List.of(0), exits.subList(0, 1));
		assertEquals("00:00:00", stored());
	}
}
