/*
 * Stand-in for the Vitamio player library's LibsChecker (the library ships native decoders and is
 * not served). The real check unpacks the native libraries; this stand-in has none to unpack, so
 * it reports them present.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker
{
	public static boolean checkVitamioLibs(Activity context)
	{
		return true;
	}
}
