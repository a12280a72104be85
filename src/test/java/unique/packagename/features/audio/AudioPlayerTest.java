/*
 * Robolectric tests of AudioPlayer, RemoteAudioPlayer and VideoPlayer running on
 * ShadowMediaPlayer. Each test registers media info of a chosen duration for a URI and wires plain
 * views into the player's fields. It then calls setSourceUri, setListener and initialize before
 * use. The listener logs each callback as a string in heard, so the order of prepared, state and
 * error events is compared as one list. Progress depends on both Robolectric's clock, advanced
 * with idleFor, and a real Timer, so some tests also sleep in real time.
 */
package unique.packagename.features.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest
{
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final Uri uri = Uri.parse("file:///sdcard/voice.amr");
	/**
	 * Callback log in arrival order: "prepared", "error", or "state" followed by the state number.
	 */
	private final List<String> heard = new ArrayList<String>();
	private final PlaybackListener listener = new PlaybackListener()
	{
		public void onPrepared()
		{
			heard.add("prepared");
		}

		public void onStateChanged(int playbackState)
		{
			heard.add("state" + playbackState);
		}

		public void onError()
		{
			heard.add("error");
		}
	};

	private void addMedia(int duration)
	{
		// Media of the given duration in ms with a preparation delay of 0, keyed by the same data
		// source the player opens.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, uri), new MediaInfo(duration, 0));
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void waitFor(String event) throws InterruptedException
	{
		// Polls up to 500 times, 10 ms apart (about 5 s), draining the main looper so callbacks
		// posted from another thread arrive. It does not fail on timeout; the caller's assertions
		// do.
		for (int i = 0; i < 500 && !heard.contains(event); i++)
		{
			Thread.sleep(10);
			idle();
		}
	}

	@Test
	public void playsPausesCompletesTogglesSpeakerAndRestoresAudioMode() throws Exception
	{
		addMedia(4000);
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setMode(AudioManager.MODE_NORMAL);
		AudioPlayer player = new AudioPlayer(activity);
		player.playButton = new View(activity);
		player.pauseButton = new View(activity);
		player.speakerButton = new View(activity);
		player.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		player.elapsedText = new TextView(activity);
		player.remainingText = new TextView(activity);
		player.setSourceUri(uri).setListener(listener).initialize();
		// initialize switches the audio mode to MODE_IN_CALL; release must later restore the
		// MODE_NORMAL set above.
		assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

		player.playButton.performClick();
		idle();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, player.pauseButton.getVisibility());
		assertEquals(View.GONE, player.playButton.getVisibility());
		// Play reports two state changes, 1 then 2, and no prepared callback.
		assertEquals("[state1, state2]", heard.toString());

		// one tick a second: the timer fires in real time, the player's clock is Robolectric's
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(1200);
		idle();
		// After 1 s of a 4000 ms clip, elapsed shows 01s. Remaining is 4000 − 1000 = 3000 ms,
		// shown as -03s, and progress is 1000 / 4000 = 25 %.
		assertEquals("01s", player.elapsedText.getText().toString());
		assertEquals("-03s", player.remainingText.getText().toString());
		assertEquals(25, player.progressBar.getProgress());

		player.pauseButton.performClick();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, player.playButton.getVisibility());

		player.playButton.performClick();
		// Four more seconds run past the 4 s end, so completion sets progress to 100 and shows the
		// play button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(100, player.progressBar.getProgress());
		assertEquals(View.VISIBLE, player.playButton.getVisibility());

		player.speakerButton.performClick();
		assertTrue(audio.isSpeakerphoneOn());
		assertTrue(player.speakerButton.isSelected());

		player.release();
		assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
		assertFalse(audio.isSpeakerphoneOn());
	}

	@Test
	public void formatsTimesAndProgressFromPosition()
	{
		addMedia(75500);
		AudioPlayer player = new AudioPlayer(activity);
		player.progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
		player.elapsedText = new TextView(activity);
		player.remainingText = new TextView(activity);
		TextView duration = new TextView(activity);
		player.setSourceUri(uri).setDurationView(duration).setListener(listener).initialize().prepare();
		idle();
		assertEquals("[state1, state2, prepared]", heard.toString());
		// Worked case: 18875 of 75500 ms is 18 s elapsed, 56625 ms left (shown as -56s) and 25 %
		// done. The duration view shows 75 s as 1m 15s, dropping the 500 ms.
		player.mediaPlayer.seekTo(18875);
		idle();
		player.updateProgress();
		assertEquals("1m 15s", duration.getText().toString());
		assertEquals("18s", player.elapsedText.getText().toString());
		assertEquals("-56s", player.remainingText.getText().toString());
		assertEquals(25, player.progressBar.getProgress());
	}

	@Test
	public void remotePlayerSendsAccountCredentialsAndReportsOnlyFailures() throws Exception
	{
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("login", "ann").putString("password", "pw").commit();
		final List<String> authorization = new ArrayList<String>();
		addMedia(1000);
		RemoteAudioPlayer player = new RemoteAudioPlayer(activity);
		player.mediaPlayer = new MediaPlayer()
		{
			@Override
			public void setDataSource(Context context, Uri source, Map<String, String> headers) throws IOException
			{
				authorization.add(headers.get("Authorization"));
				super.setDataSource(context, source, headers);
			}
		};
		player.setSourceUri(uri).setListener(listener).initialize();
		waitFor("prepared");
		// The one setDataSource call carried a single Basic Authorization header, taken from the
		// stored login and password.
		assertEquals("[Basic YW5uOnB3]", authorization.toString());
		assertEquals("[state1, state2, prepared]", heard.toString());

		heard.clear();
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse("file:///gone.amr")), new IOException("gone"));
		new RemoteAudioPlayer(activity).setSourceUri(Uri.parse("file:///gone.amr")).setListener(listener).initialize();
		waitFor("error");
		// Waits 200 ms more so any late event would appear; only the error may be reported, with
		// no prepared or state events.
		Thread.sleep(200);
		assertEquals("[error]", heard.toString());
	}

	@Test
	public void sourceThatCannotBeOpenedIsReportedAndReleaseEndsTheTimer()
	{
		ShadowMediaPlayer.addException(DataSource.toDataSource(activity, uri), new IOException("gone"));
		AudioPlayer player = new AudioPlayer(activity);
		// as on a device: preparing with no source throws
		shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		player.playButton = new View(activity);
		player.setSourceUri(uri).setListener(listener).initialize();
		player.playButton.performClick();
		// The error is reported first, then the click's state changes 1 and 0.
		assertEquals("[error, state1, state0]", heard.toString());
		Timer timer = player.progressTimer;
		player.release();
		// A cancelled java.util.Timer throws IllegalStateException on schedule, which shows
		// release cancelled the progress timer.
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask()
		{
			public void run()
			{
			}
		}, 0));
	}

	@Test
	public void videoPlayerFitsSurfaceToVideoAspect() throws Exception
	{
		addMedia(1000);
		SurfaceView surface = new SurfaceView(activity);
		surface.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		surface.layout(0, 0, 1080, 1920);
		surface.setLayoutParams(new android.view.ViewGroup.LayoutParams(1080, 1920));
		VideoPlayer player = new VideoPlayer(activity);
		player.mediaPlayer = new MediaPlayer()
		{
			@Override
			public int getVideoWidth()
			{
				// Reports a 1280x720 video in place of the shadow's size.
				return 1280;
			}

			@Override
			public int getVideoHeight()
			{
				return 720;
			}
		};
		player.setSurfaceView(surface).setSourceUri(uri).setListener(listener).initialize();
		waitFor("prepared");
		assertEquals(1080, surface.getLayoutParams().width);
		// Width stays 1080; height is 1080 × 720 / 1280 = 607.5, truncated to 607.
		assertEquals(607, surface.getLayoutParams().height);
	}
}
