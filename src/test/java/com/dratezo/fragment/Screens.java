package com.dratezo.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.DBManager;
import com.dratezo.dbTools.DbTools;
import com.dratezo.radiofragment.MPPlayer;
import com.dratezo.radiofragment.radio;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test helper: starts the main screen as firstact leaves it, and drives it as a user would. */
public class Screens {

	/** The station database installed as firstact installs it, then radio started. */
	public static radio start() {
		install();
		return launch();
	}

	public static void install() {
		// the app's static state outlives one test's application
		LiveFragment.force_exit_timeRunnable = 0;
		LiveFragment.theardStartFlag = "0";
		LiveFragment.currPosition = 0;
		LiveFragment.playTime = 0L;
		MPPlayer.isPlay = false;
		Context app = RuntimeEnvironment.getApplication();
		DBManager manager = new DBManager(app, app.getPackageName());
		manager.openDatabase();
		manager.closeDatabase();
	}

	public static radio launch() {
		// setup() runs the activity through create, start and resume; idle then runs the work it
		// posted.
		radio main = Robolectric.buildActivity(radio.class).setup().get();
		idle();
		return main;
	}

	public static void idle() {
		// Runs everything queued on the main looper, pending fragment commits and handler messages
		// included.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for at most 15 seconds. */
	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return;
			}
			// Sleeps between polls so the parser's worker thread can post its messages.
			Thread.sleep(20);
		}
		// Checks once more after the deadline, so a condition met at the last moment still passes;
		// otherwise the failure names what was awaited.
		assertTrue("timed out waiting for " + what, condition.call());
	}

	public static Fragment page(Activity activity) {
		return activity.getFragmentManager().findFragmentById(R.id.content);
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	public static void clickRow(ListView list, int position) {
		// Builds a fresh row view for the position; the listeners shown use only the position, not
		// the id 0.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
		idle();
	}

	/** The texts that the list's rows show in the given view. */
	public static List<String> rows(ListView list, int textId) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is rendered anew with no recycled view, so every row is read, not only the
			// visible ones.
			rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(textId)).getText().toString());
		}
		return rows;
	}

	public static List<String> titles(Activity activity) {
		// Only for pages whose layout holds R.id.titleList.
		ListView list = (ListView) page(activity).getView().findViewById(R.id.titleList);
		return rows(list, R.id.titleText);
	}

	/** Adds a station to the installed station list, as the shipped ones are stored. */
	public static void addStation(String stationid, String title, String dir1, String playurl) {
		DbTools dbTools = new DbTools(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = dbTools.getWritableDatabase();
		dbTools.insert(db, stationid, title, dir1, "Test", "uk", "lvivrock.png", playurl,
				"http://example.org/" + stationid, "", "128", "", "", "");
		db.close();
	}

	/** A stream server on this machine's loopback: each path answers its text, any other 404. */
	public static HttpServer serve(final Map<String, String> files, final List<String> requested) throws IOException {
		// Port 0 lets the system pick a free port; binding only to loopback keeps the server local
		// to this machine.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Every path is recorded, misses included, so tests can count fetches.
			requested.add(path);
			String body = files.get(path);
			byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
			// A length of -1 sends the 404 with no body.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		return server;
	}

	public static String address(HttpServer server) {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}
}
