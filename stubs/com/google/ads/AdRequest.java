/*
 * Stand-in for the ad service's AdRequest (an ad service is not rebuilt): with no network there
 * is nothing to send, so the test devices it is given change nothing.
 */
package com.google.ads;

public class AdRequest
{
	public static final String TEST_EMULATOR = "TEST_EMULATOR";

	public enum ErrorCode
	{
		NO_FILL
	}

	/**
	 * Records nothing here, unlike the library's, which keeps the device.
	 */
	public void addTestDevice(String device)
	{
	}
}
