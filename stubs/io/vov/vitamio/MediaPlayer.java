/*
 * Stand-in for the Vitamio player library's MediaPlayer (the real one decodes and plays through
 * native code and is not served). It does the network part only: prepareAsync opens the data
 * source and reads its first bytes on its own thread, then reports onPrepared, or onError when
 * the source can't be read. Nothing is decoded or heard. Listener calls come on the main looper,
 * and a released player reports nothing more.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MediaPlayer
{
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	public interface OnErrorListener
	{
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnCachingUpdateListener
	{
		void onCachingUpdate(MediaPlayer mp, long[] totals);

		void onCachingSpeed(MediaPlayer mp, int speed);

		void onCachingNotAvailable(MediaPlayer mp, int what);

		void onCachingStart(MediaPlayer mp);

		void onCachingComplete(MediaPlayer mp);
	}

	public interface OnInfoListener
	{
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener
	{
		void onPrepared(MediaPlayer mp);
	}

	public interface OnBufferingUpdateListener
	{
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener
	{
		void onCompletion(MediaPlayer mp);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String path;
	private volatile boolean released = false;
	private volatile boolean playing = false;
	private boolean idle = true;
	private OnErrorListener onErrorListener;
	private OnPreparedListener onPreparedListener;

	public MediaPlayer(Context context)
	{
	}

	/** As in the library, a data source is set only on an idle player: a new one, or one reset. */
	public void setDataSource(String path)
	{
		if (!idle)
		{
			throw new IllegalStateException("setDataSource called in a state other than idle");
		}
		idle = false;
		this.path = path;
	}

	/** Back to the idle state, as a new player is. */
	public void reset()
	{
		idle = true;
		playing = false;
	}

	public void prepareAsync()
	{
		final String source = path;
		new Thread()
		{
			public void run()
			{
				final boolean readable = readFirstBytes(source);
				mainHandler.post(new Runnable()
				{
					public void run()
					{
						if (released)
						{
							return;
						}
						if (readable)
						{
							onPreparedListener.onPrepared(MediaPlayer.this);
						}
						else
						{
							onErrorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
						}
					}
				});
			}
		}.start();
	}

	private static boolean readFirstBytes(String source)
	{
		try
		{
			// Only URL sources are read here. A plain file path, which the library plays, fails to
			// parse and reports onError.
			URLConnection connection = new URL(source).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			InputStream in = connection.getInputStream();
			try
			{
				return in.read(new byte[1024]) > 0;
			}
			finally
			{
				in.close();
			}
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public void start()
	{
		playing = true;
	}

	public void pause()
	{
		playing = false;
	}

	public boolean isPlaying()
	{
		return playing;
	}

	/** Nothing is decoded, so the player never waits on its buffer. */
	public boolean isBuffering()
	{
		return false;
	}

	public void release()
	{
		// Only marks the player as released, while the library's release frees its native player.
		released = true;
		playing = false;
	}

	public void setOnErrorListener(OnErrorListener listener)
	{
		onErrorListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener)
	{
		onPreparedListener = listener;
	}

	/** Nothing is cached here, so this listener is never called. */
	public void setOnCachingUpdateListener(OnCachingUpdateListener listener)
	{
	}

	/** No info events arise without a decoder, so this listener is never called. */
	public void setOnInfoListener(OnInfoListener listener)
	{
	}

	/** No buffer is filled without a decoder, so this listener is never called. */
	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener)
	{
	}

	/** A live stream read this way never completes, so this listener is never called. */
	public void setOnCompletionListener(OnCompletionListener listener)
	{
	}
}
