/*
 * Runs the radio app's main screen: four top icons swap a fragment into R.id.content, and the
 * matching bottom icon and label are painted brown with white text while the rest turn green with
 * black text. Beside that it keeps an Admob banner that a Handler loop shows and hides, and an
 * interstitial that is loaded at start and sometimes again on quit. It posts an ongoing
 * notification while paused and mutes the music stream during calls. State is shared through
 * static fields: the tab views, showPage (read by the back key) and isShowNotification (read in
 * onPause). onCreate must run first, because the banner loop and the quit path use the adView and
 * interstitialAd objects it creates.
 */
package com.dratezo.radiofragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.calteto.cc.radioUkraine.R;
import com.dratezo.dbTools.RadioTableBean;
import com.dratezo.fragment.BrowseFragment;
import com.dratezo.fragment.FavFragment;
import com.dratezo.fragment.LiveFragment;
import com.dratezo.fragment.SettingFragment;

import java.util.ArrayList;

/**
 * Acts as the click listener for the four top tab icons registered in onCreate.
 */
public class radio extends Activity implements OnClickListener {
    AudioManager am;   
    private FragmentManager fm;
 
	private FragmentTransaction ft;
	/**
	 * onKeyDown compares this with == against string literals, so a match needs the very same
	 * interned literal, not just equal text.
	 */
	public static String showPage = "";

	/**
	 * These are static, so each new instance overwrites them and they point at the views of the
	 * most recently created activity.
	 */
	public static ImageView browseImage, liveImage, favImage, settingImage,topBrowseImage, topLiveImage,topFavImage,topSettingImage;

	public static TextView tv1, tv2, tv3, tv4;

	/**
	 * Cleared by the quit dialog so the onPause that follows finish() posts no notification;
	 * onResume sets it back to true.
	 */
	public static Boolean isShowNotification = true;
	/**
	 * Music volume read once in setPhoneLis; the call listener keeps and restores its own separate
	 * copy.
	 */
	public int voi;
	
	public ArrayList<RadioTableBean> radioInfoList; 
	private LinearLayout bottomChar;
	private LinearLayout imageTop;

	protected AdView adView;
	
	private InterstitialAd interstitialAd;

	  /**
	   * Creates the one interstitialAd that executeSmartWall later reloads. Because the listener
	   * shows the ad as soon as it arrives, the interstitial appears right after this startup load
	   * completes. Test devices are added only when mAdmobTest is 1.
	   */
	  private void addAdmobInterstitialAd() {
		    interstitialAd = new InterstitialAd(this, myAdmobInterstitialid);
		    AdRequest adRequest = new AdRequest();
		    if( mAdmobTest == 1 ){
		    	adRequest.addTestDevice(AdRequest.TEST_EMULATOR); 
		 		adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
		    }
		 
		    interstitialAd.setAdListener(new MyAdmobAdLister());
		    interstitialAd.loadAd(adRequest);
	  }
	  
	  /**
	   * Only onReceiveAd acts; the other callbacks are empty, so failures or dismissals trigger
	   * nothing.
	   */
	  private class MyAdmobAdLister implements AdListener {

			@Override
			public void onDismissScreen(Ad arg0) {
			}
	
			@Override
			public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
			}
	
			@Override
			public void onLeaveApplication(Ad arg0) {
			}
	
			@Override
			public void onPresentScreen(Ad arg0) {
			}
	
			@Override
			public void onReceiveAd(Ad arg0) {
				// Compares by identity, which still matches after executeSmartWall reloads the
				// same InterstitialAd object.
				if (arg0 == interstitialAd) {
					interstitialAd.show();
				}
			}
		}
	  
	  // Occasionally shows an interstitial when quitting
	  private void executeSmartWall() {
			// Math.random() is in [0,1), so this gives 0..14; only 0 and 1 pass, a 2-in-15 chance.
			// For example, 0.1 times 15 is 1.5, which casts to 1 and loads an ad, while 0.2 gives
			// 3 and loads nothing.
			int smartwallInterval = (int) (Math.random() * 15);
			if( smartwallInterval < 2 ){
				AdRequest adRequest = new AdRequest();
				if( mAdmobTest == 1 ){
			    	adRequest.addTestDevice(AdRequest.TEST_EMULATOR); 
			 		adRequest.addTestDevice("YOUR_TEST_DEVICE_ID");
			    }
			 
				// Reuses the interstitialAd built in onCreate's addAdmobInterstitialAd, so that
				// call must have happened first.
				interstitialAd.setAdListener(new MyAdmobAdLister());
				interstitialAd.loadAd(adRequest);
			}
		}
	
	  /**
	   * Admob Ads
	   */
	  protected int mAdsBannerTop = 0;
	  private String myAdmobBannerid = "YOUR_ADMOB_BANNER_ID";	
	private String myAdmobInterstitialid = "YOUR_ADMOB_INTERSTITIAL_ID";
	/**
	 * 1 adds the test devices to every ad request built in this class.
	 */
	private int mAdmobTest = 1;
	 
		/**
		 * Created during field initialisation, so it posts to the thread that constructs the
		 * activity.
		 */
		Handler mAdsHandler = new Handler();
		int m_banner_show = 1;
		Runnable mAdsRunnable = new Runnable() {
			@Override
			public void run() {
				m_banner_show ++;
				// The counter starts at 1 and goes up by one per run. The banner is hidden once it
				// reaches 4, which resets it to 0; otherwise it is shown.
				if( m_banner_show >= 4 ){
					adView.setVisibility(View.INVISIBLE);
					m_banner_show = 0;
				}
				else{
					adView.setVisibility(View.VISIBLE);
				}
				// Reposts itself every 10 s until onDestroy removes it. The first pass shows at
				// counts 2 and 3 and hides at 4. After that each cycle of four runs shows the
				// banner for 30 s and hides it for 10 s.
				mAdsHandler.postDelayed(this, 10*1000);
			}
		};
		
		/**
		 * setup admob banner ads
		 */
		protected void setupAdmobAds(){
		    // addContentView lays this wrapper over the main layout, so the banner overlays the
		    // content instead of taking space from it.
		    RelativeLayout layout = new RelativeLayout(this);
		    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
		                                     RelativeLayout.LayoutParams.FILL_PARENT,
		                                     RelativeLayout.LayoutParams.WRAP_CONTENT);
		    if( mAdsBannerTop == 1 ){
		        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    	lp.addRule(RelativeLayout.ALIGN_TOP);
		    }
		    else{
		        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    	lp.addRule(RelativeLayout.ALIGN_BOTTOM);    	
		    }
		    addContentView(layout, lp);
		
		        //--- Create the adView 
		     adView = new AdView(
		                         this,
		                         AdSize.BANNER,
		                         myAdmobBannerid);
		    adView.setGravity(Gravity.CENTER_HORIZONTAL);
		    // The same params are reused for the adView inside the wrapper, so it gets the same
		    // top or bottom alignment.
		    layout.addView(adView, lp);
		
		
		    //--- Initiate a generic request 
		    AdRequest adRequest = new AdRequest();
		    // Only the emulator is added here, unlike the interstitial requests, which add a
		    // second test device.
		    if( mAdmobTest == 1 )
		    adRequest.addTestDevice(AdRequest.TEST_EMULATOR); 
		 
		    //--- Launch request 
		    adView.loadAd(adRequest);
		
		}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come before the findViewById calls below, which look up views in this layout.
		setContentView(R.layout.main);

		// when the screen is open，cannot go into sleep mode
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		DisplayMetrics dm = new DisplayMetrics();
		// The metrics are only printed to the log; nothing else reads them.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		System.out.println("分辨率：" + dm.heightPixels + "*" + dm.widthPixels);

		imageTop = (LinearLayout) findViewById(R.id.imageTop);
		bottomChar = (LinearLayout) findViewById(R.id.bottomChar);
		imageTop.setBackgroundColor(getResources().getColor(R.color.green));
		bottomChar.setBackgroundColor(getResources().getColor(R.color.green));

		tv1 = (TextView) findViewById(R.id.browse);
		tv2 = (TextView) findViewById(R.id.live);
		tv3 = (TextView) findViewById(R.id.fav);
		tv4 = (TextView) findViewById(R.id.setting);

		browseImage = (ImageView) findViewById(R.id.browseImage); 
		liveImage = (ImageView) findViewById(R.id.liveImage); 
		favImage = (ImageView) findViewById(R.id.favImage);
		settingImage = (ImageView) findViewById(R.id.settingImage);

		browseImage.setImageResource(R.drawable.browse);
		liveImage.setImageResource(R.drawable.live);
		favImage.setImageResource(R.drawable.fav);
		settingImage.setImageResource(R.drawable.setting);

		topBrowseImage = (ImageView) findViewById(R.id.topBrowseImage); 
		topLiveImage = (ImageView) findViewById(R.id.topLiveImage);  
		topFavImage = (ImageView) findViewById(R.id.topFavImage);
		topSettingImage = (ImageView) findViewById(R.id.topSettingImage);
		
		topBrowseImage.setOnClickListener(this);
		topLiveImage.setOnClickListener(this);
		topFavImage.setOnClickListener(this);
		topSettingImage.setOnClickListener(this);
		
		fm = getFragmentManager();
		// The first tab is set up by hand here, with the same colours the topBrowseImage case in
		// onClick applies.
		ft = fm.beginTransaction();

		browseImage.setBackgroundColor(getResources().getColor(R.color.brown));
		tv1.setBackgroundColor(getResources().getColor(R.color.brown));
		tv1.setTextColor(Color.WHITE);
		
		liveImage.setBackgroundColor(getResources().getColor(R.color.green));
		tv2.setBackgroundColor(getResources().getColor(R.color.green));
		tv2.setTextColor(Color.BLACK);
		
		favImage.setBackgroundColor(getResources().getColor(R.color.green));
		tv3.setBackgroundColor(getResources().getColor(R.color.green));
		tv3.setTextColor(Color.BLACK);
		
		settingImage.setBackgroundColor(getResources().getColor(R.color.green));
		tv4.setBackgroundColor(getResources().getColor(R.color.green));
		tv4.setTextColor(Color.BLACK);
		// Uses add rather than replace because the container holds no fragment yet.
		ft.add(R.id.content, new BrowseFragment(fm));
		ft.commit();
		
		
		// The banner must exist before the runnable's first run, 2 s later, since that run calls
		// adView.setVisibility.
		setupAdmobAds();	
 
			addAdmobInterstitialAd();
	 
		mAdsHandler.postDelayed(mAdsRunnable, 2*1000);
		setPhoneLis();
	}

	@Override
	protected void onDestroy() {
		// ends the banner's cycle, which would otherwise post itself for good
		mAdsHandler.removeCallbacks(mAdsRunnable);
		// Releases the banner only after its show and hide cycle has stopped.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		/*Handle the back key*/
		case KeyEvent.KEYCODE_BACK: {
			// The quit dialog appears only when showPage is one of the four tab names, and then
			// it takes the key; on other pages the key passes to super.
			if (showPage == "browse" || showPage == "fav"|| showPage == "live" || showPage == "setting") {
				// Confirming quits the app. Cancelling just closes the dialog, and the key stays
				// consumed either way.
				AlertDialog.Builder build = new AlertDialog.Builder(this);
					
				System.out.println("----------------showPage="+showPage);
				build.setTitle("Message").setMessage("Quit?")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Set before finish() so that the onPause triggered by finishing
								// skips the notification.
								isShowNotification = false;
								// The cast requires the application object to be an MPPlayer;
								// otherwise it throws ClassCastException.
								MPPlayer mLYAudio = (MPPlayer) getApplicationContext();
								mLYAudio.stop();
								LiveFragment.force_exit_timeRunnable = 1;
								finish();
								// Runs after finish(); the ad it may load is shown by
								// MyAdmobAdLister when it arrives.
								executeSmartWall();
							}
						})
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
				// Returning true consumes the key, so super never sees it and the activity is not
				// closed directly.
				return true;
			}
			break;
		}
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);

	}

	/* * 
	 * Listen to all the buttons
	 * @see
	 * android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// A committed transaction cannot be reused, so each click starts a new one; an id outside
		// the four cases commits it empty.
		ft = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.topBrowseImage:
			browseImage.setBackgroundColor(getResources()
					.getColor(R.color.brown));
			tv1.setBackgroundColor(getResources().getColor(R.color.brown));
			tv1.setTextColor(Color.WHITE);
			
			liveImage.setBackgroundColor(getResources()
					.getColor(R.color.green));
			tv2.setBackgroundColor(getResources().getColor(R.color.green));
			tv2.setTextColor(Color.BLACK);
			
			favImage.setBackgroundColor(getResources().getColor(R.color.green));
			tv3.setBackgroundColor(getResources().getColor(R.color.green));
			tv3.setTextColor(Color.BLACK);
			
			settingImage.setBackgroundColor(getResources().getColor(
					R.color.green));
			tv4.setBackgroundColor(getResources().getColor(R.color.green));
			tv4.setTextColor(Color.BLACK);
			ft.replace(R.id.content, new BrowseFragment(fm));
			break;
		 
		case R.id.topLiveImage:
			browseImage.setBackgroundColor(getResources()
					.getColor(R.color.green));
			tv1.setBackgroundColor(getResources().getColor(R.color.green));
			tv1.setTextColor(Color.BLACK);
			
			liveImage
					.setBackgroundColor(getResources().getColor(R.color.brown));
			tv2.setBackgroundColor(getResources().getColor(R.color.brown));
			tv2.setTextColor(Color.WHITE);
			
			favImage.setBackgroundColor(getResources().getColor(R.color.green));
			tv3.setBackgroundColor(getResources().getColor(R.color.green));
			tv3.setTextColor(Color.BLACK);
			
			settingImage.setBackgroundColor(getResources().getColor(
					R.color.green));
			tv4.setBackgroundColor(getResources().getColor(R.color.green));
			tv4.setTextColor(Color.BLACK);
			ft.replace(R.id.content, new LiveFragment(fm));
			break;
		case R.id.topFavImage:
			browseImage.setBackgroundColor(getResources()
					.getColor(R.color.green));
			tv1.setBackgroundColor(getResources().getColor(R.color.green));
			tv1.setTextColor(Color.BLACK);
			
			liveImage.setBackgroundColor(getResources().getColor(
					R.color.green));
			tv2.setBackgroundColor(getResources().getColor(R.color.green));
			tv2.setTextColor(Color.BLACK);
			
			favImage
					.setBackgroundColor(getResources().getColor(R.color.brown));
			tv3.setBackgroundColor(getResources().getColor(R.color.brown));
			tv3.setTextColor(Color.WHITE);
			
			settingImage.setBackgroundColor(getResources().getColor(
					R.color.green));
			tv4.setBackgroundColor(getResources().getColor(R.color.green));
			tv4.setTextColor(Color.BLACK);
			ft.replace(R.id.content, new FavFragment(fm));
			break;
		 
		case R.id.topSettingImage:
			browseImage.setBackgroundColor(getResources()
					.getColor(R.color.green));
			tv1.setBackgroundColor(getResources().getColor(R.color.green));
			tv1.setTextColor(Color.BLACK);
			
			liveImage.setBackgroundColor(getResources().getColor(
					R.color.green));
			tv2.setBackgroundColor(getResources().getColor(R.color.green));
			tv2.setTextColor(Color.BLACK);
			
			favImage
			.setBackgroundColor(getResources().getColor(R.color.green));
			tv3.setBackgroundColor(getResources().getColor(R.color.green));
			tv3.setTextColor(Color.BLACK);
			
			settingImage.setBackgroundColor(getResources().getColor(R.color.brown));
			tv4.setBackgroundColor(getResources().getColor(R.color.brown));
			tv4.setTextColor(Color.WHITE);
			// Unlike the other tabs, this fragment takes no FragmentManager.
			ft.replace(R.id.content, new SettingFragment());
		break;
		}
		// The fade applies to whichever replace the switch queued.
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.commit();
	}

	/* * 
	 * generate display options menu
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/*
	 * When the page is hidden, display the status bar in the
	 * notification bar
	 */
	@Override
	protected void onPause() {
		// Posts the notification whenever the activity leaves the foreground, except during the
		// quit path.
		if (isShowNotification == true)showNotification();
		super.onPause();
	}

	/*
	 * Remove the notification on the notification bar when the
	 * activity is on top
	 */
	@Override
	protected void onResume() {
		// Uses id 0, the same id that showNotification posts with, so it removes that
		// notification.
		cancelNotification();
		isShowNotification = true;
		super.onResume();
	}

	/**
	 * Notification
	 */
	private void showNotification() {
		// define a notification Manager
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(this.NOTIFICATION_SERVICE);

		// define the info shown in the notification
		Notification notification = new Notification(
				io.vov.vitamio.R.drawable.ic_launcher, this
						.getResources().getString(R.string.app_name),
				System.currentTimeMillis());
		// Ongoing keeps the notification from being swiped away; auto-cancel removes it when
		// tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL; // Flag:When clicked, automatically vanish
		notification.flags |= Notification.FLAG_SHOW_LIGHTS; // LED alert
		notification.defaults = Notification.DEFAULT_LIGHTS;
		notification.ledARGB = Color.BLUE;
		notification.ledOnMS = 800;
		// Click on the notification to activate this activity
		// define this instance and the implicit intent
		CharSequence contentTitle = this.getResources().getString(
				R.string.app_name);
		// Reads the current station title from MPPlayer's static field at the moment of pausing.
		CharSequence contentText = MPPlayer.radiotitle;
		// An explicit intent with the MAIN and LAUNCHER category, so tapping opens this activity
		// the way the launcher entry does.
		Intent notificationIntent = new Intent(this, this.getClass());
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// With request code 0 and FLAG_UPDATE_CURRENT, an existing matching PendingIntent is
		// updated with this intent's extras instead of a new one being created.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT); // Update the Intent
		notification
				.setLatestEventInfo(this, contentTitle, contentText, contentIntent);
		// Reposting with id 0 replaces any earlier notification from this activity instead of
		// stacking.
		notificationManager.notify(0, notification);
	}

	/**
	 * Delete the notification
	 */
	private void cancelNotification() {
		NotificationManager mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
	}

	/**
	 * Set listeners on the phone
	 */
	void setPhoneLis() {
		// Listen to the phone. Music volume is muted during calls
		TelephonyManager tm = (TelephonyManager) (this
				.getSystemService(Service.TELEPHONY_SERVICE));
		MyPhoneCallListener myPhoneCallListener = new MyPhoneCallListener(); // define phone listener
		// The listener is registered for call-state changes only; it saves and restores the volume
		// itself.
		tm.listen(myPhoneCallListener, PhoneStateListener.LISTEN_CALL_STATE);
		am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		// These activity fields are set here, but the listener reads its own am and voi, not
		// these.
		voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * Phone listener
	 */
	private class MyPhoneCallListener extends PhoneStateListener {
		/**
		 * True means the volume has not been saved and muted yet. It stops ringing followed by
		 * off-hook from saving the muted 0 over the real level. For example, at volume 7, ringing
		 * saves 7 and mutes, off-hook skips, and idle restores 7.
		 */
		private boolean fg = true;
		AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		/**
		 * Field initialisers run in order, so am is set before this read; voi starts as the volume
		 * at construction.
		 */
		private int voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);

		public MyPhoneCallListener() {
			am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK: // talking
				if (fg) {
					voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					fg = false;
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE: // Idle
				fg = true;
				// Runs on every idle report, even with no call before it; voi then still holds the
				// level read when the listener was built.
				am.setStreamVolume(AudioManager.STREAM_MUSIC, voi, 0);
				break;
			case TelephonyManager.CALL_STATE_RINGING: // ring
				if (fg) {
					voi = am.getStreamVolume(AudioManager.STREAM_MUSIC);
					am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
					fg = false;
				}
				break;
			default:
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}  
	}

}
