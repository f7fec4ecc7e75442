/*
 * Stand-in for the ad service's full-screen ad (an ad service is not rebuilt). With no network
 * it has nothing to fill: each load answers its listener with NO_FILL on the main looper, and
 * there is never anything to show.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private AdListener listener;

	/**
	 * The activity and the unit id are ignored here.
	 */
	public InterstitialAd(Activity activity, String adUnitId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				if (listener != null)
				{
					listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NO_FILL);
				}
			}
		});
	}

	public void show()
	{
	}
}
