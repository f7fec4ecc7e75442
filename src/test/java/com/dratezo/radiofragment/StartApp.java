package com.dratezo.radiofragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under its host, Robolectric: the launcher activity firstact runs, and radio is
 * started with the intent that firstact's thread sends. Prints the rows of the Browse list.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		firstact splash = Robolectric.buildActivity(firstact.class).setup().get();
		Intent next;
		// firstact starts radio from its own thread, so this polls, with no time limit.
		while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
			Thread.sleep(20);
		}
		radio main = Robolectric.buildActivity(radio.class, next).setup().get();
		// Runs queued work so the Browse list is filled before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.dirList);
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// A null convertView makes the adapter build a new row each time.
			View row = rows.getView(i, null, list);
			System.out.println("Browse row " + i + ": " + ((TextView) row.findViewById(R.id.title)).getText());
		}
	}
}
