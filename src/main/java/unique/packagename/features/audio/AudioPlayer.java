/*
 * Plays audio from a URI through an Android MediaPlayer and keeps optional caller-supplied views
 * in step with it. Callers assign the public view fields and use the builder setters, then call
 * initialize(), which binds buttons, sets the data source and configures the audio session.
 * Preparation is asynchronous and happens in prepare() or on the first play(). State changes go
 * through setState, which updates view visibility and notifies the listener. While playing,
 * updateProgress refreshes progress and time views and reschedules itself each second, and
 * release() restores the saved audio settings and frees the player.
 */
package unique.packagename.features.audio;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.voipswitch.log.Logger;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class AudioPlayer
{
	protected PlaybackListener listener;

	protected MediaPlayer mediaPlayer;

	/**
	 * Set true only inside an onPrepared callback and cleared by stop(); play() uses it to choose
	 * between preparing first and starting at once.
	 */
	protected boolean prepared = false;

	protected Uri sourceUri;

	protected Activity activity;

	protected AudioManager audioManager;

	protected TextView durationText;

	public View preparingView;

	public ProgressBar progressBar;

	public TextView remainingText, elapsedText;

	public View playButton, pauseButton, speakerButton;

	public boolean useLoudspeaker;

	/**
	 * Captured by prepareAudioSession and written back by release(), both under the same
	 * speakerButton/useLoudspeaker condition.
	 */
	private boolean previousSpeakerphone;
	private int previousAudioMode;

	private boolean looping;

	private int updateIntervalMs = 1000;

	/**
	 * A cancelled Timer cannot schedule again, so stopProgressTimer nulls this and updateProgress
	 * creates a fresh one.
	 */
	Timer progressTimer = new Timer();

	/**
	 * Starts at CLEAR, so the first PREPARING or IDLE counts as a change and updates views.
	 */
	private int currentState = CLEAR;
	
	// playback states reported to the listener
	final static int CLEAR = 0;
	final static int PREPARING = 1;
	final static int IDLE = 2;

	public AudioPlayer(Activity activity)
	{
		this.activity = activity;
				
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
	}

	protected final void prepareAudioSession()
	{
		if(speakerButton != null || useLoudspeaker)
		{
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
			
			previousAudioMode = audioManager.getMode();
			audioManager.setMode(AudioManager.MODE_IN_CALL);
			// Read before setSpeakerphone(true) below, so release() restores the value from before
			// this session.
			previousSpeakerphone = audioManager.isSpeakerphoneOn();
		}

		if(useLoudspeaker)
		{
			setSpeakerphone(true);
		}
	}

	// ---- builder methods
	
	public final AudioPlayer setSourceUri(Uri sourceUri)
	{
		this.sourceUri = sourceUri;
		return this;
	}

	public final AudioPlayer setDurationView(TextView durationView)
	{
		this.durationText = durationView;
		return this;
	}
	

	public final AudioPlayer setListener(PlaybackListener listener)
	{
		this.listener = listener;
		return this;
	}

	// ---- entrypoint

	public AudioPlayer initialize()
	{
		// None of these steps prepares the player; preparation happens in prepare() or on the
		// first play().
		bindClickListeners();

		openSource();

		updateSpeakerphoneView();

		applyLooping();

		// View fields and useLoudspeaker must already be assigned: bindClickListeners and
		// prepareAudioSession read them once, here.
		prepareAudioSession();

		return this;
	}

	// ---- internal work


	protected void openSource()
	{
		try
		{
			// Installed before setDataSource so early errors reach the listener; prepare() later
			// replaces it with one that only resets state to CLEAR.
			mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
			{
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra)
				{
					if(listener != null)
					{
						listener.onError();
					}
					return false;
				}
			});

			mediaPlayer.setDataSource(activity, sourceUri);
		}
		catch(IOException e)
		{
			// A failing source is logged and reported but not thrown, so initialize() still runs
			// its remaining steps.
			Logger.error("Audio Play Exception ", e);

			if(listener != null)
			{
				listener.onError();
			}
		}

		updateSpeakerphoneView();
	}

	protected final void bindClickListeners()
	{
		if(playButton != null)
		{
			playButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					play();

					updateSpeakerphoneView();
				}
			});
		}
		if(pauseButton != null)
		{
			pauseButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					pausePlayback();
				}
			});
		}

		if(speakerButton != null)
		{
			speakerButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{			
					// Toggles from the AudioManager's current setting rather than a stored flag,
					// so outside changes are respected.
					setSpeakerphone(!audioManager.isSpeakerphoneOn());
				}
			});
		}
	}

	// ---- life cycle
	
	public final boolean isPlaying()
	{
		return mediaPlayer.isPlaying();
	}
	
	
	public final boolean isPrepared() 
	{
		return prepared;
	}
	
	public final void stop()
	{
		if(mediaPlayer.isPlaying())
			pausePlayback();
		
		setState(CLEAR);
		
		// reset() drops the data source, which is why prepared is cleared with it.
		mediaPlayer.reset();
		prepared = false;
	}

	public final void release()
	{
		stop();
		stopProgressTimer();

		if(speakerButton != null || useLoudspeaker)
		{
			audioManager.setSpeakerphoneOn(previousSpeakerphone);
			audioManager.setMode(previousAudioMode);
		}
		
		mediaPlayer.release();
		// After this, updateProgress is the only method that checks mediaPlayer for null; the
		// timer task checks activity instead.
		mediaPlayer = null;
		activity = null;
	}

	public final void prepare()
	{
		setState(PREPARING);
		
		// Both listeners are set before prepareAsync so the callbacks cannot be missed.
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer player)
			{	
				// Runs before progress is shown so subclasses can size views from the prepared
				// media.
				onLayoutReady();	
				
				prepared = true;
						
				// Shows duration and a zero position; the player is not playing yet, so no timer
				// is scheduled.
				updateProgress();
				
				setState(IDLE);
				
				if(listener != null)
				{
					listener.onPrepared();
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
		{
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra)
			{
				setState(CLEAR);
				return false;
			}
		});
		try
		{
			mediaPlayer.prepareAsync();
		}
		catch(Exception e)
		{
			Logger.error("AudioPlayer: prepare()", e);
			setState(CLEAR);
		}

	}
	
	protected void onLayoutReady() {};

	public final void play()
	{
		if(!prepared)
		{
			setState(PREPARING);

			try
			{
				mediaPlayer.prepareAsync();
			}
			catch(Exception e)
			{
				Logger.error("AudioPlayer: play()", e);
				setState(CLEAR);
			}

			mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer player)
				{		
					onLayoutReady();
					
					prepared = true;
					
					setState(IDLE);

					startPlayback();
				}
			});
		}
		else
		{
			// Already-prepared path: setState(IDLE) notifies nobody if the state was already IDLE.
			setState(IDLE);
			startPlayback();
		}
	}

	private void setSpeakerphone(boolean active)
	{
		audioManager.setSpeakerphoneOn(active);
		
		updateSpeakerphoneView();
	}

	protected final void updateSpeakerphoneView()
	{
		if(speakerButton == null)
			return;

		new StringBuilder("AudioPlayer setupLoudspeaker isSpeakerphoneOn: ").append(audioManager.isSpeakerphoneOn());
		Logger.debug();
		speakerButton.setSelected(audioManager.isSpeakerphoneOn());
	}

	public final void applyLooping()
	{
		mediaPlayer.setLooping(looping);
	}

	protected final void startPlayback()
	{
		mediaPlayer.start();

		// On completion the timer stops and the bar is set to 100 instead of waiting for a last
		// tick.
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer player)
			{
				stopProgressTimer();

				if(progressBar != null)
				{
					progressBar.setProgress(100);
				}
				Logger.debug();
			}
		});

		updateProgress();

		// Hides the play button and shows the pause button.
		setControlsVisible(true);
	}

	// ---- progress

	private void setControlsVisible(final boolean playing)
	{
		// Posted to the UI thread because stopProgressTimer can be reached from MediaPlayer
		// callbacks.
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(playButton != null)
				{
					playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
				}
				if(pauseButton != null)
				{
					pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	public final void pausePlayback()
	{
		stopProgressTimer();
		mediaPlayer.pause();
	}

	final void stopProgressTimer()
	{
		// Pause, completion and release can each reach this, so a second call finds null and skips
		// cancelling.
		if(progressTimer != null)
		{
			progressTimer.cancel();
			progressTimer.purge();
			progressTimer = null;
		}

		setControlsVisible(false);
	}

	/**
	 * Example: 75000 ms gives 75 s, then 1 minute and 15 seconds, so "1m 15s"; 5000 ms gives "05s"
	 * with no minute part.
	 */
	private static String formatTime(int millis)
	{
		StringBuilder sb = new StringBuilder(5);

		int seconds = millis / 1000;
		int minutes = seconds / 60;
		seconds %= 60;

		if(minutes > 0)
		{
			sb.append(minutes);
			sb.append("m ");
		}

		if(seconds < 10)
		{
			sb.append("0");
		}

		sb.append(seconds);
		sb.append("s");
		
		return sb.toString();
	}

	final void updateProgress()
	{
		if(mediaPlayer == null)
			return;

		boolean isOngoing = mediaPlayer.isPlaying();
		int currentPosition = mediaPlayer.getCurrentPosition();

		int duration = mediaPlayer.getDuration();
		float progress = 0;

		// Guards the division before a duration is known.
		if(duration != 0)
		{
			// Example: position 30000 of duration 120000 gives 25.0, shown as 25 on the bar.
			progress = (float) currentPosition / duration * 100.0f;
		}

		if(progressBar != null)
		{
			progressBar.setProgress((int) progress);
		}

		new StringBuilder("AudioPlayer updateTimerView() isOngoing: ").append(isOngoing).append(" duration: ")
				.append(duration).append(" progress: ").append(progress).append(" currentPosition: ")
				.append(currentPosition);
		Logger.debug();

		if(elapsedText != null)
		{
			elapsedText.setText(formatTime(currentPosition));
		}

		if(remainingText != null)
		{
			// Example: 120000 minus 30000 leaves 90000, shown as "-1m 30s".
			remainingText.setText("-" + formatTime(duration - currentPosition));
		}
		
		if(durationText != null)
		{
			durationText.setText(formatTime(mediaPlayer.getDuration()));
		}

		// Schedules one one-shot task per call; that task calls updateProgress again on the UI
		// thread, so ticking ends by itself once playback stops.
		if(isOngoing)
		{
			if(progressTimer == null)
			{
				progressTimer = new Timer();
			}

			progressTimer.schedule(new TimerTask()
			{
				@Override
				public void run()
				{
					// activity is null after release(), so a pending tick does nothing.
					if(activity != null)
						activity.runOnUiThread(new Runnable()
						{
							@Override
							public void run()
							{
								updateProgress();
							}
						});
				}
			}, this.updateIntervalMs);
		}
	}

	final void setState(int newState)
	{
		// The listener hears only real changes; repeated states are silent.
		if(currentState != newState)
		{			
			updateViewsForState(newState);
			
			if(listener != null)
				listener.onStateChanged(newState);
		}

		// Stored even when unchanged, so currentState always reflects the last request.
		currentState = newState;
	}

	public void updateViewsForState(int newState)
	{
		switch(newState)
		{
			// CLEAR leaves every view as it was.
			case CLEAR:
				break;

			// Hides progress, times and speaker button while showing preparingView; IDLE reverses
			// each of these.
			case PREPARING:
			{
				if(progressBar != null)
				{
					progressBar.setVisibility(View.GONE);
				}
				if(elapsedText != null)
				{
					elapsedText.setVisibility(View.GONE);
				}
				if(remainingText != null)
				{
					remainingText.setVisibility(View.GONE);
				}
				if(preparingView != null)
				{
					preparingView.setVisibility(View.VISIBLE);
				}
				if(speakerButton != null)
				{
					speakerButton.setVisibility(View.GONE);
				}

				break;
			}

			case IDLE:
			{
				if(progressBar != null)
				{
					progressBar.setVisibility(View.VISIBLE);
				}
				if(elapsedText != null)
				{
					elapsedText.setVisibility(View.VISIBLE);
				}
				if(remainingText != null)
				{
					remainingText.setVisibility(View.VISIBLE);
				}
				if(preparingView != null)
				{
					preparingView.setVisibility(View.GONE);
				}
				if(speakerButton != null)
				{
					speakerButton.setVisibility(View.VISIBLE);
				}

				break;
			}

			default:
				break;
		}
	}
}
