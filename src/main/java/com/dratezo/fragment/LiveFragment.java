/*
 * Plays one radio station and gives its playback screen: volume, stream choice, favourites,
 * sharing and the station website. onCreate picks the station from the "radio" argument or, with
 * no arguments, from the newest play-history row, and splits its stored play URL into decrypted
 * streams for the spinner. History rows go through LastDBTool, favourites through FavDBTool, and a
 * sleep-timer string through TimeDbToole. Static fields are shared by every instance: the
 * countdown counters, playUrlMap, currPosition and the one timer chain. The chain starts in the
 * first onCreate, ticks once a second and ends the process when a set timer runs out. A broadcast
 * receiver and a local handler update the play icon, buffering indicator and spinner from player
 * events.
 */
package com.dratezo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import ccpp.streaming.utils.DES;

import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.FavDBTool;
import com.dratezo.dbTools.LastDBTool;
import com.dratezo.dbTools.RadioTableBean;
import com.dratezo.dbTools.TimeDbToole;
import com.dratezo.radiofragment.MPPlayer;
import com.dratezo.radiofragment.radio;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Live station FM ,play station fm\fav add and remove\share other app
 */
@SuppressLint("ValidFragment")
public class LiveFragment extends Fragment {

	/**
	 * Made again in each onCreate, so its messages reach the newest instance: 101 moves to the
	 * next stream, 102 stops, and 103 hides the buffering indicator.
	 */
	private static Handler mLocHandlerSpinner1;
	private final static int HANDLER_DO_PLAY = 101;
	private final static int HANDLER_DO_STOP = 102;
	private final static int HANDLER_DO_BUFFER_INVIS = 103;

	/**
	 * Station logo decoded from the assets in onActivityCreated.
	 */
	Bitmap bitmap = null;

	// play fm variable
	static boolean playState = false;
	// check player is close to out application
	public static int force_exit_timeRunnable = 0;
	// selected item
	public static RadioTableBean mLiveRadioBean = null;
	// the play time of online station
	static long playTime = 0L;
	// the play type of online station
	static int playFlag = 0;
	// the play url list
	static HashMap<String, String> playUrlMap = new HashMap<String, String>();
	// the flag of start thread
	static String theardStartFlag = "0";
	// the saved the current play position
	static int currPosition = 0;
	// the meak time of pay
	static long timelong = 0L;
	// play time update to show in view
	static int hears = 0;
	static int mins = 0;
	private FragmentManager fm;
	static int secs = 0;
	// the handle of play radio
	static Handler timeHandler = new Handler();
	/**
	 * Its looper thread is printed in onCreate.
	 */
	static Handler playHandler = new Handler();
	// put time to view
	static TextView lessTime;
	static String lessTimes = "";

	// play show start page current tags
	static String selectFlag = "0";

	/**
	 * Static so the receiver and other code can reach it as LiveFragment.playButton; it refers to
	 * the button of the most recently built view.
	 */
	static ImageView playButton;

	// add or remove favorite
	ImageView favButton;

	// share other application
	ImageView shearButton;

	/**
	 * Station logo; tapping it opens the station website.
	 */
	ImageView padiolog;

	// radio title
	TextView titleInfo;

	// radio genre
	TextView genreInfo;

	/**
	 * Shows the current music volume as a whole percentage.
	 */
	TextView mVolume;

	/**
	 * Lists one entry per decoded stream, labelled "streaming1", "streaming2" and so on.
	 */
	Spinner spinner1;

	// play instance object
	MPPlayer mLYAudio;
	// volum Android system
	AudioManager mAudioManager;

	/**
	 * Its range is the music stream's volume index range, so progress equals the volume index.
	 */
	private SeekBar seekBar1;

	// store data for spinner--->station url
	ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	// print progress
	protected static final int PROGRESS_CHANGED = 0x101;
	/**
	 * Started for each new view and interrupted in onDestroyView.
	 */
	Thread myVolThread = null;
	/**
	 * Created with the fragment, so volume refreshes run on that thread's looper and not on the
	 * polling thread.
	 */
	Handler myHandler = new MyHandler();
	long currTime = 0;

	// play station url
	String currPlayURL = "";

	/**
	 * The station website opened by doDefault; it stays empty when there is no station.
	 */
	String webUrl = "";
	/**
	 * The station being shown; null when there were no arguments and no history.
	 */
	RadioTableBean radioBean;
	Bundle args = null;

	/**
	 * Reposts itself on timeHandler every second; only the first instance's runnable is ever
	 * started, because of theardStartFlag.
	 */
	TimeRunnable timeRunnable = null;
	PlayRunnable playRunnable = null;
	/**
	 * Shown while the player reports buffering and hidden otherwise.
	 */
	ProgressBar tBufferingFlag = null;
	/**
	 * Set to 1 by rePlay.
	 */
	int onClickFlag = 0;

	/**
	 * Keeps the given FragmentManager; the framework's recreation path uses the no-argument
	 * constructor instead.
	 */
	@SuppressLint("ValidFragment")
	public LiveFragment(FragmentManager fm) {
		super();
		this.fm = fm;

	}

	// the framework recreates a fragment (after a rotation) through this constructor
	public LiveFragment() {
	}

	/**
	 * The application object is cast to MPPlayer, so playback lives in the application and
	 * outlives any one fragment.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLYAudio = (MPPlayer) getActivity().getApplicationContext();
		registerBoradcastReceiver();
		createLocHandleSpinner1();

		// Marks the Live tab as active: Live is brown with white text, and the other three tabs
		// are green with black text.
		radio.browseImage.setBackgroundColor(getResources().getColor(R.color.green));
		radio.tv1.setBackgroundColor(getResources().getColor(R.color.green));
		radio.tv1.setTextColor(Color.BLACK);

		radio.liveImage.setBackgroundColor(getResources().getColor(R.color.brown));
		radio.tv2.setBackgroundColor(getResources().getColor(R.color.brown));
		radio.tv2.setTextColor(Color.WHITE);

		radio.favImage.setBackgroundColor(getResources().getColor(R.color.green));
		radio.tv3.setBackgroundColor(getResources().getColor(R.color.green));
		radio.tv3.setTextColor(Color.BLACK);

		radio.settingImage.setBackgroundColor(getResources().getColor(R.color.green));
		radio.tv4.setBackgroundColor(getResources().getColor(R.color.green));
		radio.tv4.setTextColor(Color.BLACK);

		System.out.println(playHandler.getLooper().getThread());
		System.out.println("----------------liveFragment onCreate()-----------------------");
		// With arguments the station came from a list and showPage becomes "title"; without them
		// the newest history entry is replayed and showPage is "live".
		args = getArguments();
		timeRunnable = new TimeRunnable();
		playRunnable = new PlayRunnable();

		if (args != null) {
			radio.showPage = "title";
			radioBean = (RadioTableBean) args.getParcelable("radio");
			System.out.println("title============" + radioBean.getTitle());
			// History is trimmed before setLastTime inserts this station, so the count stays
			// within nearlySum.
			deleteNearlyData(Integer.parseInt(getString(R.string.nearlySum)));
			setLastTime(radioBean);
			// playUrlMap is static and shared, so it is cleared before it is rebuilt for this
			// station; dataList belongs to the instance and starts empty.
			playUrlMap.clear();
			getPlayUrlLiveFragment(radioBean);
			webUrl = radioBean.getWebsite();
		} else {
			radio.showPage = "live";
			radioBean = getLastTime();

			if (radioBean != null) {
				playUrlMap.clear();
				getPlayUrlLiveFragment(radioBean);
				webUrl = radioBean.getWebsite();
			}
		}

		// play first url
		if (radioBean != null) {
			// Passes the bean's stored play URL unchanged; the decrypted per-stream URLs only feed
			// the spinner and currPlayURL.
			mLYAudio.play(radioBean.getPlayurl());
			MPPlayer.radiotitle = radioBean.getTitle();
			// Start of playback in milliseconds; TimeRunnable compares playTime + timelong with
			// the current time.
			playTime = getTime();
		}
		// The static flag lets only the first onCreate in the process start the one-second chain.
		if (theardStartFlag.equals("0")) {
			theardStartFlag = "1";
			threadTime();
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Loads the timer string and the counters before the view is built.
		getTimeLong();
		return inflater.inflate(R.layout.live, null);
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Views are looked up here because getView() is only set after onCreateView has returned.
		tBufferingFlag = (ProgressBar) getView().findViewById(R.id.progressBar1hc);

		playButton = (ImageView) getView().findViewById(R.id.play_bottom_live);
		shearButton = (ImageView) getView().findViewById(R.id.shear_bottom_live);
		favButton = (ImageView) getView().findViewById(R.id.fav_bottom_live);
		padiolog = (ImageView) getView().findViewById(R.id.padiolog);
		lessTime = (TextView) getView().findViewById(R.id.lessTime);
		lessTime.setText("00:00:00");

		if (radioBean != null) {

			// The heart icon reflects the database: "nofav" when the station is already a
			// favourite (a tap removes it), "hart" when it is not.
			boolean isExist = shearchFav(radioBean.getStationid());

			if (isExist) {
				favButton.setImageResource(R.drawable.nofav);
			} else {
				favButton.setImageResource(R.drawable.hart);
			}
		}

		// A true result from the player hides the indicator, matching setBufferingINVisible.
		setBufferingINVisible(mLYAudio.displayBuffeting());

		// The icon follows the shared MPPlayer.isPlay flag, so a newly built view matches playback
		// that is already running.
		if (MPPlayer.isPlay) {
			playButton.setImageResource(R.drawable.stop);
		} else {
			playButton.setImageResource(R.drawable.play);
		}

		if (radioBean != null) {

			try {
				// Reads logoImg/<iconname> from the assets; when the file is missing the trace is
				// printed and the default image stays.
				bitmap = BitmapFactory.decodeStream(getActivity().getApplicationContext().getAssets()
						.open("logoImg/" + radioBean.getIconname()));
				padiolog.setImageBitmap(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		titleInfo = (TextView) getView().findViewById(R.id.title_live);
		genreInfo = (TextView) getView().findViewById(R.id.info_live);
		mVolume = (TextView) getView().findViewById(R.id.mVolume);
		spinner1 = (Spinner) getView().findViewById(R.id.spinnerBase1);

		// Binds dataList, filled in onCreate, mapping the "playURL" label to item_title and
		// "ivLogo" to imageViewLogo.
		SimpleAdapter simleAdapter = new SimpleAdapter(getActivity().getApplicationContext(), dataList,
				R.layout.spinner_board, new String[] { "playURL", "ivLogo" }, new int[] { R.id.item_title,
				R.id.imageViewLogo });
		spinner1.setAdapter(simleAdapter);

		mAudioManager = (AudioManager) getActivity().getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

		seekBar1 = (SeekBar) getView().findViewById(R.id.sBar);
		setVolum(seekBar1);

		if (radioBean != null) {
			titleInfo.setText(radioBean.getTitle());
			genreInfo.setText(radioBean.getGenre());
		}

		seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// 调节音量大小
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress is used directly as the volume index because setVolum set the bar's
				// maximum to the stream maximum; setVolum then refreshes the percentage.
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
				setVolum(seekBar);
			}
		});

		padiolog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// open the station website
				doDefault();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("---------------1111111111111111111-----------------------");
				// Toggles on the shared player flag rather than the icon.
				if (MPPlayer.isPlay) {
					System.out.println("---------------stop playButton-----------------------");
					stopPlay();
				} else {

					System.out.println("---------------start playButton-----------------------");
					startPlay();
				}
			}
		});

		shearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// radio online to share other
				shareOther();
			}
		});

		favButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// add to or remove from fav db

				if (radioBean != null) {

					// Asks the database on each tap, so a change made from another screen is still
					// seen.
					boolean isExist = shearchFav(radioBean.getStationid());
					if (!isExist) {
						favButton.setImageResource(R.drawable.nofav);
						favData();
					} else {
						favButton.setImageResource(R.drawable.hart);
						deleteFav(radioBean.getStationid());
					}
				}
			}
		});

		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// currPosition is static, so the chosen stream index carries over to the next
				// instance and is clamped there in getPlayUrlLiveFragment.
				currPosition = position;
				@SuppressWarnings("unchecked")
				HashMap<String, Object> key = (HashMap<String, Object>) parent.getItemAtPosition(position);
				// remember the selected stream url
				currPlayURL = playUrlMap.get(key.get("playURL"));
				System.out.println("---------------currPlayURL =" + currPlayURL);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Polls the volume every 100 ms so that changes from the hardware keys also move the bar.
		myVolThread = new Thread(new myVolThread());
		myVolThread.start();
	}

	@Override
	public void onDestroyView() {
		// the view that the volume thread refreshes is gone; a new view starts a new thread
		myVolThread.interrupt();
		super.onDestroyView();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Uses integer arithmetic for the percentage; for example, volume 7 of 15 gives 700 / 15 = 46,
	 * shown as "46% ".
	 */
	private void setVolum(SeekBar volSeekBar) {
		int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		volSeekBar.setMax(maxVolume);// 设置音量条最大值
		int currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前音量
		volSeekBar.setProgress(currentVolume);// 设置音量条进度

		mVolume.setText(currentVolume * 100 / maxVolume + "% ");
	}

	/**
	 * Add no spare first data to fav db
	 */
	public void favData() {

		// Scans every favourite for the same station id and inserts only when there is none, then
		// trims the table to favSum.
		if (radioBean != null) {

			// create now table
			FavDBTool dbTools = new FavDBTool(getActivity().getApplicationContext());
			SQLiteDatabase db = dbTools.getWritableDatabase();
			dbTools.onCreate(db);
			// query all data
			ArrayList<RadioTableBean> contactList = dbTools.query(db);

			int flag = 0;
			if (contactList != null && contactList.size() > 0) {
				Iterator<RadioTableBean> iterator = contactList.iterator();
				while (iterator.hasNext()) {
					RadioTableBean c = iterator.next();
					if (radioBean.getStationid().equals(c.getStationid())) {
						flag = 1;
					}
				}
			}

			if (flag == 0) {
				// insert into new data
				dbTools.insert(db, radioBean.getStationid(), radioBean.getTitle(), radioBean.getDir1(),
						radioBean.getGenre(), radioBean.getStreamlanguage(), radioBean.getIconname(),
						radioBean.getPlayurl(), radioBean.getWebsite(), radioBean.getIconurl(),
						radioBean.getBandwidth(), radioBean.getF1(), radioBean.getF2(), radioBean.getF3());
			}

			// close db
			db.close();
			// delete first record when to exceed end
			deleteFirstRs(Integer.parseInt(getString(R.string.favSum)));
		}
	}

	/**
	 * delete first record when to exceed end
	 * 
	 * @param num
	 *            :max fav sum
	 */
	public void deleteFirstRs(int num) {
		// Deletes only one row, the first one query returns, and only when the count is strictly
		// above num; for example, with a limit of 20, a 21st favourite removes the first.
		FavDBTool dbTools = new FavDBTool(this.getActivity().getApplicationContext());
		SQLiteDatabase db = dbTools.getWritableDatabase();
		dbTools.onCreate(db);
		// query all data
		ArrayList<RadioTableBean> contactList = dbTools.query(db);
		String firstStationid = "";
		if (contactList != null && contactList.size() > num) {
			Iterator<RadioTableBean> iterator = contactList.iterator();
			if (iterator.hasNext()) {
				RadioTableBean c = iterator.next();
				firstStationid = c.getStationid();
			}

			dbTools.delete(db, firstStationid);
		}

		db.close();
	}

	/**
	 * delete the first nearly played record when the sum is reached
	 * 
	 * @param sum
	 *            :nearly play sum
	 */
	public void deleteNearlyData(int sum) {

		// Called before the insert, so it uses >= : with sum 10 and 10 rows one is deleted and the
		// insert brings the count back to 10.
		LastDBTool dbt = new LastDBTool(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
		dbt.onCreate(db);
		// query all data
		ArrayList<RadioTableBean> contactList = dbt.queryAll(db);
		String firstStationid = "";
		if (contactList != null && contactList.size() >= sum) {
			Iterator<RadioTableBean> iterator = contactList.iterator();
			if (iterator.hasNext()) {
				RadioTableBean c = iterator.next();
				firstStationid = c.getStationid();
			}

			dbt.delete(db, firstStationid);
		}

		dbt.close();
	}

	/**
	 * store the station as the last played one
	 * 
	 * @param rtb
	 *            the played station
	 */
	public void setLastTime(RadioTableBean rtb) {

		// Deletes any row with the same station id before inserting, so each station is stored
		// once.
		LastDBTool dbt = new LastDBTool(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
			
		dbt.onCreate(db);

			RadioTableBean r = dbt.query(db, rtb.getStationid());

			if (r != null) {
				dbt.delete(db, r.getStationid());
			}
			dbt.insert(db, rtb.getStationid(), rtb.getTitle(), rtb.getDir1(), rtb.getGenre(),
					rtb.getStreamlanguage(), rtb.getIconname(), rtb.getPlayurl(), rtb.getWebsite(), rtb.getIconurl(),
					rtb.getBandwidth(), rtb.getF1(), rtb.getF2(), rtb.getF3());
			dbt.close();

	}

	/**
	 * the query radio table by all data array
	 */
	public RadioTableBean getLastTime() {
		// Keeps the last element that queryAll returns, or null when the table is empty.
		RadioTableBean rtb = null;
		LastDBTool dbt = new LastDBTool(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
		dbt.onCreate(db);
		// query all data
		ArrayList<RadioTableBean> contactList = dbt.queryAll(db);
		if (contactList != null && contactList.size() > 0) {
			Iterator<RadioTableBean> iterator = contactList.iterator();
			while (iterator.hasNext()) {
				rtb = iterator.next();
			}
		}

		dbt.close();
		return rtb;

	}

	public void doPlay() {

	}

	/**
	 * Zeroing the counters makes the display read 00:00:00; with a timer set, TimeRunnable's exit
	 * test then waits only on elapsed time.
	 */
	public void stopPlay() {
		System.out.println("-----------stop play-----------------");
		mLYAudio.stop();
		hears = 0;
		mins = 0;
		secs = 0;
		playFlag = 0;
		playButton.setImageResource(R.drawable.play);
		tBufferingFlag.setVisibility(View.INVISIBLE);
	}

	/**
	 * When decryption throws, the input is returned unchanged, so plain URLs pass through.
	 */
	private String getDesCCUrl(String paramUrl) {
		String ret = "";
		try {
			ret = DES.decryptDES(paramUrl, "12345678");
		} catch (Exception e) {
			ret = paramUrl;
		}
		return ret;
	}

	private void getPlayUrlLiveFragment(RadioTableBean bean) {
		if (bean != null) {

			// Each piece is decrypted, trimmed and stripped of CR and LF, and empty pieces are
			// skipped; for example, "A@@@@@@B" splits into "A", "" and "B", giving streaming1 and
			// streaming2.
			String[] urls = bean.getPlayurl().split("@@@");
			String streamUrl;
			int streamIndex = 0;
			for (int i = 0; i < urls.length; i++) {
				streamUrl = getDesCCUrl(urls[i]).trim().replaceAll("\r", "").replaceAll("\n", "");
				if (streamUrl == null || streamUrl.isEmpty()) {
					continue;
				}
				HashMap<String, Object> map = new HashMap<String, Object>();
				// The pre-increment keeps the numbering contiguous even when empty pieces are
				// skipped. The same label is the key into playUrlMap read in onItemSelected.
				map.put("playURL", "streaming" + (++streamIndex));
				map.put("ivLogo", R.drawable.sign_in_small);
				System.out.println("============getPlayUrlLiveFragment Start==============");
				System.out.println(urls[i] + "==>(" + streamUrl + ")");
				System.out.println("============getPlayUrlLiveFragment End  ===============");
				playUrlMap.put("streaming" + streamIndex, streamUrl);
				dataList.add(map);
			}
			// Clamps the shared index to the last stream; for example, index 3 with 2 streams
			// becomes 1 and selects "streaming2". With no streams it becomes -1, the lookup uses
			// "streaming0" and currPlayURL is null.
			if (currPosition >= playUrlMap.size()) {
				currPosition = playUrlMap.size() - 1;
			}
			currPlayURL = playUrlMap.get("streaming" + (currPosition+1));
		}
	}

	/**
	 * it is do default (the user touch padiolog)
	 */
	private void doDefault() {
		// open the station website; with no station there is none
		if (TextUtils.isEmpty(webUrl)) {
			return;
		}
		// Opens the website with ACTION_VIEW in whatever app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
		startActivity(intent);
	}

	public void threadTime() {
		// The first tick runs after one second, and each tick then schedules the next.
		timeHandler.postDelayed(timeRunnable, 1000);
	}

	public void startPlay() {
		// with no station given and none played before there is nothing to play
		if (radioBean == null) {
			return;
		}
		// Shows the stop icon right away; later player broadcasts set it again.
		playButton.setImageResource(R.drawable.stop);
		mLYAudio.play(radioBean.getPlayurl());
	}

	/**
	 * Handles PROGRESS_CHANGED from the polling thread by refreshing the bar and text on this
	 * handler's thread.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PROGRESS_CHANGED:
				setVolum(seekBar1);
				break;
			}
		}

	}

	/**
	 * Posts a refresh every 100 ms until it is interrupted.
	 */
	class myVolThread implements Runnable {

		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				Message message = new Message();
				message.what = PROGRESS_CHANGED;
				myHandler.sendMessage(message);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// Thread.sleep clears the interrupted status when it throws, so the flag is
					// set again here to end the loop.
					Thread.currentThread().interrupt();
				}
			}
		}

	}

	/**
	 * Each tick counts the display down one second and then tests the exit condition: a station
	 * has started, the stored duration has passed, the counters are at zero, and a timer is set
	 * (playState false). For example, "00:30:00" gives timelong 1,800,000 ms, so the stored time
	 * is reset and the process exits about 30 minutes after playTime.
	 */
	class TimeRunnable implements Runnable {

		public void run() {

			try {
				currTime = getTime();
				String lesstime = getLessTime(lessTimes);
				System.out.println("lesstime=" + lesstime);
				lessTime.setText(lesstime);

				if ((playTime + timelong <= currTime) && (hears == 0) && (mins == 0) && (secs == 0)
						&& (playTime != 0L) && !playState) {
					// timer expired: reset the setting and exit
					updateSetting();
					System.exit(0);
				}

			} catch (Exception e) {
			}
			System.out.println("---------------theand postDelayed----------------force_exit_timeRunnable="
					+ force_exit_timeRunnable);
			// Any exception in the tick is swallowed, so the chain goes on; it stops only when
			// force_exit_timeRunnable is nonzero.
			if (force_exit_timeRunnable == 0) {
				timeHandler.postDelayed(timeRunnable, 1000);
			}
		}
	}

	class PlayRunnable implements Runnable {

		/**
		 * Only prints a trace.
		 */
		public void run() {
			System.out.println("---------------33333333333333333-----------------------");
		}
	}

	/**
	 * A missing or empty string leaves timelong 0, which sets playState true, meaning no sleep
	 * timer; otherwise the string sets both the countdown counters and timelong.
	 */
	public void getTimeLong() {

		TimeDbToole dbt = new TimeDbToole(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getReadableDatabase();
		dbt.onCreate(db);
		// query all data
		String t = dbt.query(db);
		if (t != null && !t.isEmpty()) {
			lessTimes = t;
			initLessTime(t);
			timelong = getSec(t);
		} else {
			timelong = 0L;
		}

		if (timelong == 0) {
			playState = true;
		} else {
			playState = false;
		}

		db.close();
	}

	public long getTime() {

		Calendar c = Calendar.getInstance();
		return c.getTimeInMillis();
	}

	/**
	 * Parses "H:M:S" into milliseconds; for example, "01:02:03" gives 3600 + 120 + 3 = 3723
	 * seconds, which is 3,723,000 ms. Pieces after the third are ignored, and a non-number throws
	 * NumberFormatException.
	 */
	public long getSec(String time) {

		String strTime[] = time.split(":");
		int secs = 0;
		if (strTime.length > 0) {
			for (int i = 0; i < strTime.length; i++) {

				switch (i) {
				case 0:
					// turn to secons
					secs = Integer.parseInt(strTime[0]) * 60 * 60;
					break;
				case 1:
					secs = secs + Integer.parseInt(strTime[1]) * 60;
					break;
				case 2:
					secs = secs + Integer.parseInt(strTime[2]);
					break;
				default:
					break;
				}
			}
		}

		return secs * 1000;
	}

	/**
	 * update setting table it is reset default
	 */
	void updateSetting() {

		// The timer chain may belong to an earlier, detached Live page, so the application is
		// used rather than getActivity().
		TimeDbToole dbt = new TimeDbToole(mLYAudio);
		// Stores "00:00:00", which getSec turns into 0, so the next getTimeLong finds no timer
		// set.
		SQLiteDatabase db = dbt.getWritableDatabase();
		dbt.onCreate(db);

		// update to 0
		// delete
		dbt.delete(db);
		// insert my data
		dbt.insert(db, "00:00:00");

		db.close();
	}

	/**
	 * search whether the station is in the fav db
	 * 
	 * @param stationid
	 * @return true if exist
	 */
	public boolean shearchFav(String stationid) {
		// Opens, checks and closes the database on every call.
		FavDBTool dbt = new FavDBTool(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
		dbt.onCreate(db);
		boolean isExist = dbt.isExist(db, stationid);

		dbt.close();

		return isExist;
	}

	/**
	 * delete the record from the fav db
	 * 
	 * @param stationid
	 */
	public void deleteFav(String stationid) {

		// Removes the station's favourite row by station id.
		FavDBTool dbt = new FavDBTool(getActivity().getApplicationContext());
		SQLiteDatabase db = dbt.getWritableDatabase();
		dbt.onCreate(db);
		dbt.delete(db, stationid);
		dbt.close();
	}

	/**
	 * count the remaining time down by one second and format it
	 * 
	 * @param less
	 * @return
	 */
	public String getLessTime(String less) {

		// Borrows across units: 01:00:00 becomes 00:59:59 and 00:01:00 becomes 00:00:59, while
		// 00:00:00 stays as it is.
		if (secs != 0) {
			secs = secs - 1;
		} else if ((mins != 0) && (secs == 0)) {
			secs = 59;
			mins = mins - 1;
		} else if ((secs == 0) && (mins == 0) && (hears != 0)) {
			hears = hears - 1;
			mins = 59;
			secs = 59;
		}
		// tansform
		return formateTime(hears) + ":" + formateTime(mins) + ":" + formateTime(secs);

	}

	/**
	 * the init time for be cancel set meak(hehr,mins,seconds)
	 * 
	 * @param less
	 */
	public void initLessTime(String less) {
		// A string without a colon, such as "5", zeroes all three counters; otherwise the first
		// three pieces become hours, minutes and seconds.
		String strTime[] = less.split(":");
		System.out.println("----------------strTime=" + strTime.length);
		if ((strTime == null) || (strTime.length == 0) || (strTime.length == 1)) {
			hears = 0;
			mins = 0;
			secs = 0;
		} else {
			hears = Integer.parseInt(strTime[0]);
			mins = Integer.parseInt(strTime[1]);
			secs = Integer.parseInt(strTime[2]);
		}

	}

	/**
	 * 时间转换
	 * 
	 * @param time
	 * @return
	 */
	public String formateTime(int time) {
		// Pads to two digits: 7 becomes "07", and 12 stays "12".
		String times;
		if (time < 10) {
			times = "0" + time;
		} else {
			times = time + "";
		}

		return times;

	}

	/**
	 * replay
	 */
	public void rePlay() {
		// Moves to the next stream and wraps after the last one; for example, with 3 streams,
		// position 2 goes to 0. setSelection fires onItemSelected, which updates currPosition and
		// currPlayURL.
		onClickFlag = 1;
		if (currPosition == playUrlMap.size() - 1) {
			currPosition = 0;
			spinner1.setSelection(0, true);

		} else {
			spinner1.setSelection((currPosition + 1), true);
		}
	}

	/**
	 * create handle
	 */
	public void createLocHandleSpinner1() {
		// Created on the thread that calls onCreate, so its messages are handled on that thread.
		mLocHandlerSpinner1 = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case HANDLER_DO_PLAY:
					rePlay();
					break;
				case HANDLER_DO_STOP:
					stopPlay();
					break;
				case HANDLER_DO_BUFFER_INVIS:
					// Passing true hides the buffering indicator.
					setBufferingINVisible(true);
					break;
				}
			}
		};
	}

	/**
	 * the progress bar set invisible
	 */
	public void setBufferingINVisible(Boolean invisible) {
		// The Boolean is unboxed, and true hides the indicator.
		if (invisible) {
			tBufferingFlag.setVisibility(View.INVISIBLE);
		} else {
			tBufferingFlag.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * it is shear other
	 */
	public void shareOther() {
		// Sends plain text: the subject is the app name and the body is a store link built from
		// the package name, shown in a chooser titled with the activity title.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "My favorite Android App:" + getString(R.string.app_name));
		intent.putExtra(
				Intent.EXTRA_TEXT,
				"This is one of my favorite application, I highly recommend it to you.https://play.google.com/store/apps/details?id="
						+ getActivity().getPackageName());
		startActivity(Intent.createChooser(intent, getActivity().getTitle()));
	}

	/**
	 * Listens only for MPPlayer.LYACTION_NAME; it is registered in onCreate and paired with the
	 * unregister in onDestroy.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(MPPlayer.LYACTION_NAME);
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * Dispatches on the tag extra: a buffering flag shows or hides the indicator, a stop or
	 * refresh tag sets MPPlayer.isPlay and the matching icon, and a stream tag moves the spinner.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(MPPlayer.LYACTION_NAME)) {
				String tag = intent.getStringExtra(MPPlayer.LYPUT_Extra_TAG);
				if (tag.equals(MPPlayer.LYBUFFER_FALSE)) {
					LiveFragment.this.tBufferingFlag.setVisibility(View.INVISIBLE);
					System.out.println("1111111");
				} else if (tag.equals(MPPlayer.LYBUFFER_TRUE)) {
					LiveFragment.playButton.setImageResource(R.drawable.stop);
					LiveFragment.this.tBufferingFlag.setVisibility(View.VISIBLE);
					System.out.println("2222222");
				} else if (tag.equals(MPPlayer.LYSTOPED_TRUE)) {
					System.out.println("333333333");
					MPPlayer.isPlay = false;
					LiveFragment.playButton.setImageResource(R.drawable.play);
				} else if (tag.equals(MPPlayer.LYREFRESH_UI)) {
					System.out.println("4444444444");
					MPPlayer.isPlay = true;
					LiveFragment.playButton.setImageResource(R.drawable.stop);
				} else if (tag.equals(MPPlayer.LYREFRESH_ICON)) {
				} else if (tag.equals(MPPlayer.LYSELECT_STREAM)) {
					int posint = 0;
					try {
						// The position extra defaults to 0 when it is absent.
						posint = intent.getIntExtra(MPPlayer.LYPUT_Extra_TAG_STREAM_POSITION, 0);
					} catch (Exception e) {
						posint = 0;
					}
					try {
						// If selecting the given position throws, the first stream is selected
						// instead.
						spinner1.setSelection(posint, true);
					} catch (Exception e) {
						try {
							spinner1.setSelection(0, true);
						} catch (Exception e2) {
						}
					}
				}

			}
		}
	};

	@Override
	public void onDestroy() {
		// Unregistered before super.onDestroy, while getActivity() still returns the activity used
		// in registration.
		getActivity().unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
}
