package unique.packagename.features.audio;

import android.app.Activity;
import android.util.Base64;

import com.voipswitch.account.Account;
import com.voipswitch.log.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import unique.packagename.VippieApplication;

/**
 * Plays a source fetched with HTTP Basic auth from the current account. The source is opened and
 * prepared on a new thread.
 */
public class RemoteAudioPlayer extends AudioPlayer
{
	public RemoteAudioPlayer(Activity activity)
	{
		super(activity);
	}

	@Override
	public final AudioPlayer initialize()
	{
		// remaining setup runs on the loader thread started by openSource()
		bindClickListeners();
		// Returns before the source is set. Session setup and prepare() follow on the loader
		// thread, so the player is not prepared when this returns.
		openSource();
		return this;
	}

	@Override
	protected final void openSource()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Map<String,String> headers = new HashMap<String, String>();
				
				Account account = VippieApplication.getAccount();

				// NO_WRAP keeps the encoded credentials on one line, as a header value requires.
				headers.put("Authorization",  "Basic " + Base64.encodeToString(
						String.format("%s:%s", account.getLogin(), account.getPassword()).getBytes(), Base64.NO_WRAP));
				
				try
				{					
					mediaPlayer.setDataSource(activity, sourceUri, headers);
				}
				catch(IOException e)
				{
					Logger.error("Audio Play Exception ", e);

					if(listener != null)
					{
						listener.onError();
					}
					return;
				}

				updateSpeakerphoneView();
				applyLooping();
				prepareAudioSession();
				prepare();
			}
		}).start();
	}
}
