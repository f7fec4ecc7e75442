/*
 * Checks playlistParser against a loopback HTTP server. streams() installs a collecting handler on
 * MPPlayer's static mHandlerPlaylist, starts the parser with two tries and pumps the main looper
 * until HANDLER_FINISH arrives.
 */
package ccpp.streaming.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dratezo.fragment.Screens;
import com.dratezo.radiofragment.MPPlayer;
import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistParserTest {

	/** The stream URLs that the parser reports to MPPlayer's handler for one source. */
	private static List<String> streams(String source) throws Exception {
		final List<String> urls = new ArrayList<String>();
		final boolean[] finished = { false };
		// The parser's thread reads this static field when it sends, so it must be set before
		// startParser.
		MPPlayer.mHandlerPlaylist = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MPPlayer.HANDLER_URL) {
					urls.add((String) msg.obj);
				} else if (msg.what == MPPlayer.HANDLER_FINISH) {
					finished[0] = true;
				}
			}
		};
		new playlistParser().startParser(source, 2);
		Screens.waitFor("HANDLER_FINISH", () -> finished[0]);
		return urls;
	}

	@Test
	public void playlistsGiveTheirEntriesAndOtherSourcesAreTheStream() throws Exception {
		Map<String, String> files = new HashMap<String, String>();
		List<String> requested = new CopyOnWriteArrayList<String>();
		HttpServer server = Screens.serve(files, requested);
		String host = Screens.address(server);
		// Comment lines, blank lines and surrounding spaces are dropped, and "relative/b" resolves
		// against the playlist's own address.
		files.put("/a.m3u", "#EXTM3U\n\n#EXTINF:-1,A\nhttp://radio.example/a\n  relative/b  \n");
		files.put("/a.pls", "[playlist]\nNumberOfEntries=2\nFile1=http://radio.example/one\nTitle1=One\nfile2=http://radio.example/two\nVersion=2\n");
		try {
			assertEquals(List.of("http://radio.example/a", host + "/relative/b"), streams(host + "/a.m3u"));
			// Only the path is tested, so the query string doesn't hide ".pls". Title, Version and
			// NumberOfEntries lines are skipped, and the lowercase "file2" still matches.
			assertEquals(List.of("http://radio.example/one", "http://radio.example/two"), streams(host + "/a.pls?x=1"));
			assertEquals(List.of(host + "/live"), streams(host + "/live"));
			// A non-playlist address is passed on without being fetched.
			assertFalse(requested.contains("/live"));
			assertEquals(List.of(), streams(host + "/gone.m3u"));
			// The 404 gives no entries, so both tries fetch the file, and the finish message still
			// comes with an empty list.
			assertEquals(2, requested.stream().filter("/gone.m3u"::equals).count());
		} finally {
			server.stop(0);
		}
	}
}
