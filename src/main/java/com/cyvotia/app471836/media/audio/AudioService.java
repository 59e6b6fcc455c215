package com.cyvotia.app471836.media.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.widget.Toast;

import com.cyvotia.app471836.R;
import com.cyvotia.app471836.error.ErrorHandler;
import com.cyvotia.app471836.util.StringUtils;

/**
 * Plays the audio URL given in the start intent's "url" extra. A start without a url plays
 * nothing; the service stops at the end of the track, on error, or on stopService.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	/**
	 * The running service, so AudioServiceClient can reach it in-process without a Context.
	 */
	private static AudioService instance;

	private MediaPlayer player;

	static AudioService getInstance()
	{
		return instance;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set here and cleared in onDestroy, so getInstance returns null whenever no service is
		// alive.
		instance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		String url = (intent != null) ? intent.getStringExtra("url") : null;
		if (!StringUtils.isEmpty(url))
		{
			play(url);
		}
		// Not restarted after the process is killed; a restart would bring a null intent and play
		// nothing.
		return START_NOT_STICKY;
	}

	/**
	 * A new url replaces any track that is still playing.
	 */
	private void play(String url)
	{
		// Frees the current player first, so at most one MediaPlayer is held at a time.
		releasePlayer();
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		try
		{
			player.setDataSource(url);
			// Prepared off the main thread; playback starts in onPrepared.
			player.prepareAsync();
		}
		catch (Exception e)
		{
			ErrorHandler.handleException(e);
			// A failure in setting up the source ends like a playback error: a toast, then the
			// service stops.
			onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp)
	{
		release();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Toast.makeText(this, R.string.audio_error_message, Toast.LENGTH_LONG).show();
		release();
		// Handled here, so onCompletion is not called as well.
		return true;
	}

	/**
	 * Releases the player and stops this service.
	 */
	void release()
	{
		releasePlayer();
		// Called without a start id, so the service stops even if other starts are still pending.
		stopSelf();
	}

	private void releasePlayer()
	{
		if (player != null)
		{
			player.release();
			player = null;
		}
	}

	@Override
	public void onDestroy()
	{
		releasePlayer();
		instance = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Not bound; AudioServiceClient reaches the running instance directly.
		return null;
	}
}
