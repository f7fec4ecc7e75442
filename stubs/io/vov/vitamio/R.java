/*
 * Stand-in for the Vitamio library's resource class: its launcher icon is the app's own
 * (R.drawable.ic_launcher keeps the same id).
 */
package io.vov.vitamio;

public final class R
{
	public static final class drawable
	{
		public static final int ic_launcher = 0x7f020016;
	}
}
