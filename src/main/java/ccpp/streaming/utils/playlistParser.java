package ccpp.streaming.utils;

import android.os.Handler;

import com.dratezo.radiofragment.MPPlayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns one source address into its stream addresses for MPPlayer: a playlist (.m3u, .m3u8 or
 * .pls) is read and gives its entries; any other address is itself the stream. Each stream goes
 * to MPPlayer.mHandlerPlaylist as a HANDLER_URL message, then one HANDLER_FINISH follows, also
 * when the source can't be read.
 */
public class playlistParser
{
	/**
	 * Case-insensitive, so "file2=" counts like "File1="; group 1 keeps everything after the first
	 * '=' that follows the digits, so a URL containing '=' stays whole.
	 */
	private static final Pattern PLS_ENTRY = Pattern.compile("^File\\d+=(.+)$", Pattern.CASE_INSENSITIVE);

	/**
	 * @param tries how many times the playlist is read before the source counts as unreadable
	 */
	public void startParser(final String url, final int tries)
	{
		new Thread()
		{
			public void run()
			{
				ArrayList<String> streams = new ArrayList<String>();
				// Only an empty result is retried: a failed read leaves the list empty, and so
				// does a playlist with no entries. A tries of 0 or less means no read, only
				// HANDLER_FINISH.
				for (int i = 0; i < tries && streams.isEmpty(); i++)
				{
					try
					{
						streams = parse(url);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
				// The worker thread only posts; each message is handled on the handler's own
				// looper thread.
				Handler handler = MPPlayer.mHandlerPlaylist;
				for (String stream : streams)
				{
					handler.obtainMessage(MPPlayer.HANDLER_URL, stream).sendToTarget();
				}
				handler.sendEmptyMessage(MPPlayer.HANDLER_FINISH);
			}
		}.start();
	}

	private ArrayList<String> parse(String url) throws IOException
	{
		ArrayList<String> streams = new ArrayList<String>();
		// Only the path is tested, so a query such as "a.pls?x=1" does not hide the extension. A
		// malformed address throws an IOException and counts as a failed try.
		String path = new URL(url).getPath().toLowerCase();
		boolean pls = path.endsWith(".pls");
		if (!pls && !path.endsWith(".m3u") && !path.endsWith(".m3u8"))
		{
			// Never fetched.
			streams.add(url);
			return streams;
		}
		URLConnection connection = new URL(url).openConnection();
		// Ten seconds for each, so a dead host fails the try instead of blocking this thread.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
		try
		{
			String line;
			while ((line = reader.readLine()) != null)
			{
				line = line.trim();
				Matcher entry = PLS_ENTRY.matcher(line);
				// In .pls only FileN= lines count; in .m3u every non-empty line not starting with
				// '#' is an entry.
				if (pls && entry.matches())
				{
					line = entry.group(1).trim();
				}
				else if (pls || line.isEmpty() || line.startsWith("#"))
				{
					continue;
				}
				// entries may be relative to the playlist's own address
				streams.add(new URL(new URL(url), line).toString());
			}
		}
		finally
		{
			reader.close();
		}
		return streams;
	}
}
