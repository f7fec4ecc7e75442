/*
 * Keeps one Vitamio MediaPlayer for the process and walks it through a chain of fallback urls.
 * play runs playThread on a new thread, which decrypts an "@@@"-separated url string into
 * playUrlMap as streaming1, streaming2 and so on, and passes the current one to the playlist
 * parser through playRadio. mHandlerPlaylist gathers urls from HANDLER_URL messages and, on
 * HANDLER_FINISH, makes them the playlist and starts playRadioLooper. A failing url moves to the
 * next url, then to the next stream through rePlay, and finally to stop. State changes reach the
 * UI as LYACTION_NAME broadcasts tagged by LYPUT_Extra_TAG.
 */
package com.dratezo.radiofragment;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import ccpp.streaming.utils.DES;
import ccpp.streaming.utils.playlistParser;

import com.calteto.cc.radioUkraine.R;

import io.vov.vitamio.MediaPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MPPlayer extends Application {
	private static final String LYLOG = "LYLOG_MPPlayer";

	/**
	 * Index into mArrayListUrl of the url being tried; set back to 0 whenever a new playlist
	 * arrives.
	 */
	public static int mPlaylistStreamIndex = 0;

	/* BroadCast START */
	public static final String LYACTION_NAME = "LYACTION_NAME";
	public static final String LYREFRESH_UI = "LYREFRESH_UI";
	public static final String LYSTOPED_TRUE = "LYSTOPED_TRUE";
	public static final String LYBUFFER_FALSE = "LYBUFFER_FALSE";
	public static final String LYBUFFER_TRUE = "LYBUFFER_TRUE";

	public static final String LYREFRESH_ICON = "LYREFRESH_ICON";
	public static final String LYSELECT_STREAM = "LYSELECT_STREAM";

	public static final String LYPUT_Extra_TAG = "LYPUT_Extra_TAG";
	public static final String LYPUT_Extra_TAG_STREAM_POSITION = "LYPUT_Extra_TAG_STREAM_POSITION";
	// Handler
	public static Handler mHandlerPlaylist; // Playlist parser result handler

	/**
	 * msg.what codes: HANDLER_URL carries one url in msg.obj, HANDLER_FINISH ends the list.
	 */
	public static final int HANDLER_URL = 1;
	public static final int HANDLER_FINISH = 1000;
	public static boolean isPlay = false; // Player status
	playlistParser mplaylistParser;

	/**
	 * Both flags are set only by audioBuffering; displayBuffeting reports mDisplayerBuffering.
	 */
	boolean mDisplayerBuffering = false;
	boolean mBuffering = false;

	public static String radiotitle = "";

	/**
	 * The Handler is built with no Looper argument, so it binds to the thread that runs this
	 * method, here the main thread through onCreate.
	 */
	public void createPlaylistHandle() {
		// Receives the stream urls produced by the playlist parser
		mHandlerPlaylist = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Both lists start null and are made on the first message.
				if (mCacheArrayListUrl == null) {
					mCacheArrayListUrl = new ArrayList<String>();
				}
				if (mArrayListUrl == null) {
					mArrayListUrl = new ArrayList<String>();
				}
				Log.e("---------------------------------Start", "" + msg.what);
				switch (msg.what) {
				case HANDLER_URL:
					Log.v("HANDLER_URL--------1->", ""
							+ msg.obj);
					// Urls pile up in the cache until the finish message, so a half-read playlist
					// never replaces the one in use.
					mCacheArrayListUrl.add((String) msg.obj);
					break;
				case HANDLER_FINISH:
					Log.v("----------->", "");
					if (mArrayListUrl != null && mArrayListUrl.size() > 0) {
						mArrayListUrl.clear();
					}
					// A clone is needed because the cache is cleared next; assigning the cache
					// itself would leave mArrayListUrl empty.
					mArrayListUrl = (ArrayList<String>) mCacheArrayListUrl
							.clone();
					mCacheArrayListUrl.clear();
					debugArrayList(mArrayListUrl);
					mPlaylistStreamIndex = 0;
					playRadioLooper();
					break;
				}
				Log.e("---------------------------------End", "" + msg.what);
			}
		};
	}

	ArrayList<String> mArrayListUrl; // Path(PlayList)
	ArrayList<String> mCacheArrayListUrl; // Cache ArrayListUrl
	/**
	 * Counts nested retries in one failure chain, so at most 20 calls recurse before it gives up;
	 * reset to 0 as each call returns.
	 */
	static int indexPlayRadioLooper = 0;

	public synchronized void playRadioLooper() {
		// a stopped player takes no more streams from a parser that was still reading
		if (mLYMediaPlayer == null) {
			return;
		}
		indexPlayRadioLooper++;
		try {
			Log.e("playRadioLooper()", "playRadioLooper()1("
					+ mArrayListUrl.get(mPlaylistStreamIndex) + ")");
			// prepareAsync returns at once; the onPrepared listener starts playback when the
			// source is ready.
			mLYMediaPlayer
					.setDataSource(mArrayListUrl.get(mPlaylistStreamIndex));
			Log.e("playRadioLooper()", "playRadioLooper()2");
			mLYMediaPlayer.prepareAsync();
		} catch (Exception e) {
			debugArrayList(mArrayListUrl);
			System.out
					.println("--------------------------------IOException------------------------------"
							+ mPlaylistStreamIndex);
			e.printStackTrace();
			mPlaylistStreamIndex++;
			if (mPlaylistStreamIndex < mArrayListUrl.size()) {
				if (indexPlayRadioLooper < 20) {
					playRadioLooper();
				}
			} else {
				if (currPosition < playUrlMap.size()) {
					rePlay();
				}
			}
		}
		Log.e("playRadioLooper()------End", "playRadioLooper()------End");
		indexPlayRadioLooper = 0;
	}

	public void debugArrayList(ArrayList<String> pArrayListUrl) {
		Log.e("---------------------------------debugArrayList ", "Start");
		for (int i = 0; i < pArrayListUrl.size(); i++) {
			Log.e("---------------------------------",
					"" + pArrayListUrl.get(i));
		}
		Log.e("---------------------------------debugArrayList ", "End");
	}

	@Override
	public void onCreate() {
		init();
	}

	MediaPlayer mLYMediaPlayer = null;

	/**
	 * Each new stream gets a fresh player: the old one is released and dropped, then every
	 * listener is set again on the new one.
	 */
	private void resetMediaPlayer() {
		if (mLYMediaPlayer != null) {
			mLYMediaPlayer.release();
			mLYMediaPlayer = null;
		}
		mLYMediaPlayer = new MediaPlayer(MPPlayer.this);
		mLYMediaPlayer
				.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					// Tries the next url, then the next stream, and stops on the last stream: with
					// three streams, currPosition 1 calls rePlay to move to 2, while currPosition
					// 2 calls stop.
					public boolean onError(MediaPlayer mp, int what, int extra) {
						System.out.println("=================1setOnErrorListener");
						System.out.println("=================2setOnErrorListener");
						System.out.println("=================3setOnErrorListener");
						Log.e("----", "mPlaylistStreamIndex="
								+ mPlaylistStreamIndex);
						Log.e("----", "mArrayListUrl.size()="
								+ mArrayListUrl.size());

						Log.e("----", "currPosition=" + currPosition);
						Log.e("----", "playUrlMap.size()=" + playUrlMap.size());
						mPlaylistStreamIndex++;
						if (mPlaylistStreamIndex < mArrayListUrl.size()) {
							// a player in the error state takes a new data source only after reset
							mp.reset();
							playRadioLooper();
						} else {
							if (currPosition < playUrlMap.size() - 1) {
								rePlay();
							} else {
								stop();
							}
						}
						return false;
					}
				});

		mLYMediaPlayer
				.setOnCachingUpdateListener(new MediaPlayer.OnCachingUpdateListener() {

					public void onCachingUpdate(MediaPlayer mp, long[] totals) {
					}

					public void onCachingSpeed(MediaPlayer mp, int speed) {
					}

					public void onCachingNotAvailable(MediaPlayer mp, int what) {
					}

					public void onCachingStart(MediaPlayer mp) {
					}

					public void onCachingComplete(MediaPlayer mp) {
					}

				});
		mLYMediaPlayer
				.setOnInfoListener(new MediaPlayer.OnInfoListener() {

					public boolean onInfo(MediaPlayer mp, int info, int extra) {
						return false;
					}
				});

		mLYMediaPlayer
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					// Playback starts here and the buffering indicator is cleared.
					public void onPrepared(MediaPlayer mp) {
						mp.start();
						audioBuffering(false);

					}
				});
		mLYMediaPlayer
				.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
					public void onBufferingUpdate(MediaPlayer mp, int percent) {
						// While buffering, 0 percent pauses and shows the indicator, and playback
						// resumes only at 20 percent or more: 15 keeps it paused, 20 starts it.
						if (mp.isBuffering()) {
							if (percent == 0) {
								mp.pause();
								audioBuffering(true);
							} else {
								if (!mp.isPlaying()) {
									if (percent >= 20) {
										mp.start();
										audioBuffering(false);
									}
								}
							}
						}
					}
				});
		mLYMediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
					}
				});

	}

	private void init() {
		createPlaylistHandle();
		mplaylistParser = new playlistParser();
	}

	public void sendBroadcastRefreshIcon() {
	}

	/**
	 * Tells receivers which stream index is now playing; rePlay sends it before each fallback
	 * stream.
	 */
	public void sendBroadcastSelectStream(int position) {
		Intent mIntent = new Intent(LYACTION_NAME);
		mIntent.putExtra(LYPUT_Extra_TAG, LYSELECT_STREAM);
		mIntent.putExtra(LYPUT_Extra_TAG_STREAM_POSITION, position);
		sendBroadcast(mIntent);
	}

	public void pause() {
		if (mLYMediaPlayer != null) {
			mLYMediaPlayer.pause();
		}
	}

	HashMap<String, String> playUrlMap = new HashMap<String, String>();
	ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	/**
	 * Each part is DES-decrypted with a fixed key; if decryption throws, the part is used as
	 * given.
	 */
	private String getDesCCUrl(String paramUrl) {
		String ret = "";
		try {
			ret = DES.decryptDES(paramUrl, "12345678");
		} catch (Exception ex) {
			ret = paramUrl;
		}
		return ret;
	}

	/**
	 * True while playThread runs; stop clears it and waitExitPlayThread polls it.
	 */
	boolean mInPlayThread = false;

	private synchronized void playThread(String url) {
		if (mInPlayThread) {
			audioBuffering(true);
		}
		mInPlayThread = true;
		// A new url, or no player, means a full restart; the same url with a live player only
		// resumes playback if paused and refreshes the UI.
		if (!url.equals(mUrl) || mLYMediaPlayer == null) {
			mUrl = url;
			playerStarted();
		} else {
			if (mLYMediaPlayer.isBuffering()) {
			}
			if (!mLYMediaPlayer.isPlaying()) {
				try {
					mLYMediaPlayer.start();
				} catch (Exception ex) {
				}
			}
			playerStarted();
			audioBuffering(false);
			mInPlayThread = false;
			return;
		}
		String streamUrl = "";
		audioBuffering(true);
		resetMediaPlayer();
		// The url holds several encrypted stream urls separated by "@@@"
		String[] parts = url.split("@@@");
		int streamIndex = 0;
		if (playUrlMap != null) {
			playUrlMap.clear();
		} else {
			playUrlMap = new HashMap<String, String>();
		}

		for (int i = 0; i < parts.length; i++) {
			// Parts are trimmed and stripped of CR and LF, and blank results are skipped, so keys
			// stay consecutive: if the second of three parts comes out blank, parts one and three
			// become streaming1 and streaming2.
			streamUrl = getDesCCUrl(parts[i]).trim().replaceAll("\r", "")
					.replaceAll("\n", "");
			if (streamUrl != null && !streamUrl.isEmpty()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("playURL", "streaming" + (++streamIndex));
				map.put("ivLogo", R.drawable.sign_in_small);
				playUrlMap.put("streaming" + streamIndex, streamUrl);
				dataList.add(map);
			}
		}
		// currPosition counts from 0 while keys count from 1, hence the + 1.
		currPosition = 0;
		currPlayURL = playUrlMap.get("streaming" + (currPosition + 1));
		playRadio(currPlayURL);
		mInPlayThread = false;
	}

	public void playRadio(String path) {
		if (path != null && !path.isEmpty()) {
			resetMediaPlayer();
			// Null or empty paths do nothing; otherwise parsing starts with a fresh player.
			mplaylistParser.startParser(path, 2);
		}
	}

	/**
	 * 0-based index of the stream in playUrlMap now being played.
	 */
	int currPosition = 0;
	String currPlayURL = "";

	public synchronized void rePlay() {

		// With two streams, position 0 moves on to play streaming2; from position 1 it reaches 2,
		// wraps to 0 and stops.
		currPosition++;
		if (currPosition >= playUrlMap.size()) {
			currPosition = 0;
			stop();
		} else {
			sendBroadcastSelectStream(currPosition);
			try {
				currPlayURL = playUrlMap.get("streaming" + (currPosition + 1));
			} catch (Exception ex) {

			}
			playRadio(currPlayURL);
		}
	}

	/**
	 * Last url passed to playThread; a repeat of it with a live player only resumes.
	 */
	String mUrl = "";

	public void play(final String url) {
		// playThread runs off the caller's thread, with the url of its own call; it, stop and the
		// stream callbacks hold this player's lock in turn.
		new Thread() {
			public void run() {
				playThread(url);
			}
		}.start();
	}

	private void waitExitPlayThread() {
		// Polls every 20 ms until the play thread clears the flag.
		while (mInPlayThread) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void stopThreadOP() {
		waitExitPlayThread();
		audioBuffering(false);
	}

	public synchronized void stop() {
		// With no player there is nothing to release, but the flag and indicator are still reset.
		if (mLYMediaPlayer == null) {
			mInPlayThread = false;
			audioBuffering(false);
		} else {
			try {

				mLYMediaPlayer.release();
				mLYMediaPlayer = null;
				playerStopped(1);

				audioBuffering(false);
				mInPlayThread = false;

			} catch (Exception ex) {
			}
			audioBuffering(false);
			// The wait runs on its own thread, so stop returns without polling while it holds the
			// lock.
			new Thread() {
				public void run() {
					stopThreadOP();
				}
			}.start();
		}
	}

	// 更新标题、图标
	public void playerStarted() {
		// Sends two broadcasts, LYREFRESH_UI then LYREFRESH_ICON.
		Intent mIntent = new Intent(LYACTION_NAME);
		mIntent.putExtra(LYPUT_Extra_TAG, LYREFRESH_UI);
		sendBroadcast(mIntent);

		Intent mIntentRefresh = new Intent(LYACTION_NAME);
		mIntentRefresh.putExtra(LYPUT_Extra_TAG, LYREFRESH_ICON);
		sendBroadcast(mIntentRefresh);
	}

	public void playerStopped(int reason) {
		Intent mIntent = new Intent(LYACTION_NAME);
		mIntent.putExtra(LYPUT_Extra_TAG, LYSTOPED_TRUE);
		sendBroadcast(mIntent);
	}

	public void audioBuffering(boolean paramb) {// paramb:true:缓存;false:不缓存
		// Broadcasts on every call, even when the state is unchanged.
		Intent mIntent = new Intent(LYACTION_NAME);
		if (paramb) {
			mIntent.putExtra(LYPUT_Extra_TAG, LYBUFFER_TRUE);
			mDisplayerBuffering = true;
		} else {
			mIntent.putExtra(LYPUT_Extra_TAG, LYBUFFER_FALSE);
			mDisplayerBuffering = false;
		}
		sendBroadcast(mIntent);
		mBuffering = paramb;
	}

	public boolean displayBuffeting() {
		return mDisplayerBuffering;
	}
}
