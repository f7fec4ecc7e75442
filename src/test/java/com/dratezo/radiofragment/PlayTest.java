/*
 * Plays stations whose playlists come from a local HTTP server and checks what the player fetched,
 * which stream it chose and how the play button and player state follow. Each test fills files
 * with request paths and bodies, and requested shows which paths were fetched. A station's playurl
 * can list several sources separated by "@@@". The tests use these lists to check that an
 * unreadable playlist or stream is skipped, that the player stops when every source fails, and
 * that a stop during loading holds.
 */
package com.dratezo.radiofragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.fragment.Screens;
import com.sun.net.httpserver.HttpServer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayTest {
	private final Map<String, String> files = new HashMap<String, String>();
	/**
	 * A CopyOnWriteArrayList can be read here while another thread appends to it.
	 */
	private final List<String> requested = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private String host;

	@Before
	public void serve() throws Exception {
		server = Screens.serve(files, requested);
		host = Screens.address(server);
		// The bodies name streams by full URL, so they can only be written once the server's
		// address is known.
		files.put("/one.m3u", "#EXTM3U\n#EXTINF:-1,One\n" + host + "/s1\n");
		// The first entry of /two.m3u has no body, so a player reading this list must skip it and
		// go on to /s2.
		files.put("/two.m3u", host + "/bad\n" + host + "/s2\n");
		files.put("/s1", "stream one");
		files.put("/s2", "stream two");
	}

	@After
	public void stopServing() {
		server.stop(0);
	}

	/** Adds a station without a directory and opens it from the Browse list, as its sixth row. */
	private radio open(String playurl) {
		Screens.install();
		Screens.addStation("t1", "Test FM", "", playurl);
		radio main = Screens.launch();
		Screens.clickRow((ListView) main.findViewById(R.id.dirList), 5);
		return main;
	}

	/**
	 * Gives the resource id that the play button's current drawable was made from, so play and
	 * stop can be told apart.
	 */
	private static int icon(radio main) {
		return shadowOf(((ImageView) main.findViewById(R.id.play_bottom_live)).getDrawable()).getCreatedFromResId();
	}

	private static MPPlayer player(radio main) {
		return (MPPlayer) main.getApplicationContext();
	}

	private static boolean playing(radio main) {
		MPPlayer player = player(main);
		// The static isPlay flag alone is not enough, so a live media player that reports playing
		// is required as well.
		return MPPlayer.isPlay && player.mLYMediaPlayer != null && player.mLYMediaPlayer.isPlaying();
	}

	@Test
	public void aStationPlaysTheStreamItsPlaylistNamesAndStopsAndPlaysAgain() throws Exception {
		final radio main = open(host + "/one.m3u");
		Screens.waitFor("playing", () -> playing(main));
		assertEquals(R.drawable.stop, icon(main));
		// The player's URL list and its static index together name the stream that won, here the
		// single entry of /one.m3u.
		assertEquals(host + "/s1", player(main).mArrayListUrl.get(MPPlayer.mPlaylistStreamIndex));
		assertTrue(requested.contains("/s1"));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.progressBar1hc).getVisibility());

		Screens.click(main, R.id.play_bottom_live);
		Screens.waitFor("stopped", () -> !MPPlayer.isPlay);
		assertEquals(R.drawable.play, icon(main));

		Screens.click(main, R.id.play_bottom_live);
		Screens.waitFor("playing again", () -> playing(main));
		assertEquals(R.drawable.stop, icon(main));

		// the Live tab, opened with no station, resumes the last one played
		Screens.click(main, R.id.topBrowseImage);
		Screens.click(main, R.id.topLiveImage);
		assertEquals("Test FM", ((TextView) main.findViewById(R.id.title_live)).getText().toString());
		Screens.waitFor("still playing", () -> playing(main));
	}

	@Test
	public void anUnreadableSourceAndAFailedStreamAreSkipped() throws Exception {
		// /missing.m3u has no body, so playback has to fall through to /two.m3u, then past /bad to
		// /s2.
		final radio main = open(host + "/missing.m3u@@@" + host + "/two.m3u");
		Screens.waitFor("playing", () -> playing(main));
		assertTrue(requested.containsAll(List.of("/missing.m3u", "/bad", "/s2")));
		assertEquals(host + "/s2", player(main).mArrayListUrl.get(MPPlayer.mPlaylistStreamIndex));
		// Spinner position 1 is the second source, the one that played.
		assertEquals(1, ((Spinner) main.findViewById(R.id.spinnerBase1)).getSelectedItemPosition());
	}

	@Test
	public void whenEverySourceFailsThePlayerStops() throws Exception {
		final radio main = open(host + "/missing.m3u@@@" + host + "/bad");
		Screens.waitFor("the last source tried", () -> requested.contains("/bad"));
		// When the last source fails, the player is released and set to null, not just flagged as
		// stopped.
		Screens.waitFor("stopped", () -> !MPPlayer.isPlay && player(main).mLYMediaPlayer == null);
		assertEquals(R.drawable.play, icon(main));
	}

	@Test
	public void stoppedWhileItsPlaylistIsReadTheStationStaysStopped() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final CountDownLatch served = new CountDownLatch(1);
		// The response is held until release fires, or for at most 15 seconds, so the stop click
		// lands while the playlist is still being read.
		server.createContext("/slow.m3u", exchange -> {
			try {
				release.await(15, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] body = (host + "/s1\n").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
			served.countDown();
		});
		final radio main = open(host + "/slow.m3u@@@" + host + "/one.m3u");
		Screens.waitFor("started", () -> MPPlayer.isPlay);
		Screens.click(main, R.id.play_bottom_live);
		Screens.waitFor("stopped", () -> !MPPlayer.isPlay);
		release.countDown();
		served.await(15, TimeUnit.SECONDS);
		// About a second of looper turns lets any late callback from the finished read run before
		// the checks.
		for (int i = 0; i < 50; i++) {
			Screens.idle();
			Thread.sleep(20);
		}
		assertFalse(MPPlayer.isPlay);
		assertNull(player(main).mLYMediaPlayer);
		// A stopped station must not go on to its next source once the slow one answers.
		assertFalse(requested.contains("/one.m3u"));
	}
}
