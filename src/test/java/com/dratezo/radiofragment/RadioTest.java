/*
 * Checks the main radio activity's own behaviour. This covers tab highlighting, the Live page's
 * volume bar and its background thread, sharing and the website link, the ongoing notification
 * while paused, muting during a phone call, the quit dialog and the banner's timed visibility.
 * Most tests start from Screens.start() or openStation(), which opens the shipped station at
 * Browse row 3. Time-driven behaviour is stepped by idling the main looper, and thread-driven
 * behaviour is awaited with Screens.waitFor.
 */
package com.dratezo.radiofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.fragment.BrowseFragment;
import com.dratezo.fragment.FavFragment;
import com.dratezo.fragment.LiveFragment;
import com.dratezo.fragment.Screens;
import com.dratezo.fragment.SettingFragment;
import com.google.ads.AdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RadioTest {

	/**
	 * The tab images and labels are checked by their background colour, so their backgrounds must
	 * be plain ColorDrawables.
	 */
	private static int colour(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void eachTabShowsItsPageAndIsHighlighted() {
		radio main = Screens.start();
		int brown = main.getResources().getColor(R.color.brown);
		int green = main.getResources().getColor(R.color.green);
		int[] tabs = { R.id.topBrowseImage, R.id.topLiveImage, R.id.topFavImage, R.id.topSettingImage };
		Class<?>[] pages = { BrowseFragment.class, LiveFragment.class, FavFragment.class, SettingFragment.class };
		View[] images = { radio.browseImage, radio.liveImage, radio.favImage, radio.settingImage };
		TextView[] labels = { radio.tv1, radio.tv2, radio.tv3, radio.tv4 };
		// Clicking from Setting back to Browse moves the highlight off a different tab each time,
		// so a tab that keeps its highlight would fail.
		for (int tab : new int[] { 3, 2, 1, 0 }) {
			Screens.click(main, tabs[tab]);
			assertEquals(pages[tab], Screens.page(main).getClass());
			for (int i = 0; i < 4; i++) {
				// Only the selected tab is brown with white label text, and the other three are
				// green with black text.
				assertEquals(i == tab ? brown : green, colour(images[i]));
				assertEquals(i == tab ? brown : green, colour(labels[i]));
				assertEquals(i == tab ? Color.WHITE : Color.BLACK, labels[i].getCurrentTextColor());
			}
		}

		// The PopupMenu is created only to get a Menu object to pass to onCreateOptionsMenu.
		Menu menu = new PopupMenu(main, radio.tv1).getMenu();
		assertTrue(main.onCreateOptionsMenu(menu));
		assertNotNull(menu.findItem(R.id.menu_settings));
	}

	/** Opens the shipped station "Kharkiv News" from Browse. */
	private static radio openStation() {
		radio main = Screens.start();
		Screens.clickRow((ListView) main.findViewById(R.id.dirList), 3);
		return main;
	}

	/**
	 * Counts live threads whose stack shows the Live page's nested volume thread class.
	 */
	private static long volumeThreads() {
		return Thread.getAllStackTraces().values().stream()
				.filter(stack -> Arrays.toString(stack).contains("LiveFragment$myVolThread")).count();
	}

	@Test
	public void liveSeekBarSetsTheVolumeAndShowsItsPercentageWhileThePageIsShown() throws Exception {
		radio main = Screens.start();
		// The count is taken before the station opens, because threads from earlier tests in the
		// same JVM may still be running.
		long before = volumeThreads();
		Screens.clickRow((ListView) main.findViewById(R.id.dirList), 3);
		Screens.waitFor("the volume thread", () -> volumeThreads() > before);
		// Setting the seek bar to 7 sets the music stream volume to 7. The label shows 7·100/max
		// with integer division and a trailing "% ", so a maximum of 15 gives "46% ".
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		((SeekBar) main.findViewById(R.id.sBar)).setProgress(7);
		assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(7 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + "% ",
				((TextView) main.findViewById(R.id.mVolume)).getText().toString());

		Screens.click(main, R.id.topFavImage);
		// Leaving the Live page must end its volume thread.
		Screens.waitFor("the volume thread to end", () -> volumeThreads() <= before);
	}

	@Test
	public void withNoStationPlayAndTheLogoDoNothing() {
		radio main = Screens.start();
		shadowOf(main.getApplication()).checkActivities(true);
		Screens.click(main, R.id.topLiveImage);
		// With no station chosen, play keeps its play icon and the logo starts no activity.
		Screens.click(main, R.id.play_bottom_live);
		assertEquals(R.drawable.play,
				shadowOf(((ImageView) main.findViewById(R.id.play_bottom_live)).getDrawable()).getCreatedFromResId());
		Screens.click(main, R.id.padiolog);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void shareSendsAChooserAndTheLogoOpensTheWebsite() {
		radio main = openStation();
		Screens.click(main, R.id.shear_bottom_live);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The share intent is wrapped in a chooser, and its subject ends with the app name.
		assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(main.getString(R.string.app_name)));

		Screens.click(main, R.id.padiolog);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://example.org/kharkivnews", web.getDataString());
	}

	@Test
	public void pausedRadioShowsTheStationInANotification() {
		radio main = openStation();
		NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// While paused, the activity posts an ongoing notification with id 0, titled with the app
		// name and showing the station's title; resuming removes it.
		main.onPause();
		Notification notification = shadowOf(manager).getNotification(0);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(main.getString(R.string.app_name), shadowOf(notification).getContentTitle().toString());
		assertEquals("Kharkiv News", shadowOf(notification).getContentText().toString());
		main.onResume();
		assertNull(shadowOf(manager).getNotification(0));
	}

	@Test
	public void aCallMutesMusicUntilItEnds() {
		radio main = Screens.start();
		AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
		TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// Each change of call state is followed by an idle so the listener runs before the volume
		// is read.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
		Screens.idle();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "1");
		Screens.idle();
		// Answering the call keeps the music muted, and only the return to idle restores the
		// volume of 6 that was set before.
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "1");
		Screens.idle();
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void backOnATabAsksToQuitAndOkFinishes() {
		radio main = Screens.start();
		// A full press, down and then up, is sent; the activity only asks to quit and does not
		// finish until OK is pressed.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		Screens.idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Quit?", shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());
		assertFalse(main.isFinishing());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle();
		assertTrue(main.isFinishing());
		// Quitting leaves the sleep timer's static flag at 1 and the player flagged as stopped.
		assertEquals(1, LiveFragment.force_exit_timeRunnable);
		assertFalse(MPPlayer.isPlay);
	}

	@Test
	public void bannerIsAddedAndHiddenEveryFourthTurnUntilTheScreenIsDestroyed() {
		Screens.install();
		ActivityController<radio> screen = Robolectric.buildActivity(radio.class).setup();
		ViewGroup content = (ViewGroup) screen.get().findViewById(android.R.id.content);
		// The banner container is the last child added to the content view, and the ad view is its
		// first child.
		ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		AdView adView = (AdView) banner.getChildAt(0);
		for (int shown : new int[] { View.VISIBLE, View.VISIBLE, View.INVISIBLE, View.VISIBLE }) {
			// The test sets each expected value to its opposite first, so a check passes only if
			// the app set the visibility during that 10-second step.
			adView.setVisibility(shown == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			assertEquals(shown, adView.getVisibility());
		}
		// Once the activity is destroyed, its timer changes nothing, so the value the test set
		// remains.
		screen.pause().stop().destroy();
		adView.setVisibility(View.INVISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(View.INVISIBLE, adView.getVisibility());
	}
}
