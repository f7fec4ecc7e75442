/*
 * Stand-in for the ad service's AdSize (an ad service is not rebuilt).
 */
package com.google.ads;

public class AdSize
{
	/**
	 * Carries no width or height, unlike the library's 320×50 banner.
	 */
	public static final AdSize BANNER = new AdSize();
}
