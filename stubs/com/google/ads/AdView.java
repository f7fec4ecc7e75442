/*
 * Stand-in for the ad service's banner view (an ad service is not rebuilt): a plain, empty
 * RelativeLayout that takes a request and loads nothing, with no network.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout
{
	/**
	 * Size and unit id are ignored here.
	 */
	public AdView(Activity activity, AdSize adSize, String adUnitId)
	{
		super(activity);
	}

	public void loadAd(AdRequest request)
	{
	}

	/** Nothing is loaded or held, so there is nothing to free. */
	public void destroy()
	{
	}
}
