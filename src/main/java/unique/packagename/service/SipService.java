/*
 * A started service that creates the SIP messages manager and publishes itself through
 * VippieApplication. It shows a foreground notification and starts registration scheduling;
 * onDestroy undoes these steps. Its static send methods delegate to the application's SipManager
 * and return its result.
 */
package unique.packagename.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.gtgroup.gtapp.R;
import com.voipswitch.sip.SipUri;

import unique.packagename.VippieApplication;
import unique.packagename.contacts.ContactsActivity;
import unique.packagename.sip.BlockChecker;
import unique.packagename.sip.SipMessagesManager;
import unique.packagename.util.ForegroundNotifier;
import unique.packagename.util.RegistrationScheduler;

/** Runs the app's SIP side: the messages manager and the registration scheduler. */
public class SipService extends Service
{
	private SipMessagesManager messagesManager;

	private RegistrationScheduler scheduler;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// The manager exists before the service is published, so anyone reaching the service
		// through VippieApplication gets a non-null getMessagesManager.
		messagesManager = new SipMessagesManager();
		VippieApplication.setService(this);
		String text = getString(R.string.service_notification);
		new ForegroundNotifier(this).showForegroundNotification(R.drawable.ic_launcher, getString(R.string.app_name), text, text,
			ContactsActivity.class, Intent.FLAG_ACTIVITY_SINGLE_TOP, null);
		scheduler = new RegistrationScheduler(this);
	}

	@Override
	public void onDestroy()
	{
		// Stops the scheduler first, which unregisters its receiver, so no registration broadcast
		// is handled while the manager stops. The service reference is cleared last.
		scheduler.stop();
		messagesManager.stop();
		VippieApplication.setService(null);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null refuses binding, so the service can only be started.
		return null;
	}

	public static boolean sendMessage(String body, SipUri to, String contentType, String id, String tag)
	{
		return VippieApplication.getManager().getSipManager().sendMessage(body, to, contentType, id, tag);
	}

	public static boolean sendInfo(String content, SipUri to, String contentType, String tag)
	{
		return VippieApplication.getManager().getSipManager().sendInfo(content, to, contentType, tag);
	}

	public BlockChecker getBlockChecker()
	{
		return VippieApplication.getManager().getBlockChecker();
	}

	public int getCurrentThreadId()
	{
		// Process.myTid gives the id of whichever thread calls this, not of a fixed service
		// thread.
		return Process.myTid();
	}

	public SipMessagesManager getMessagesManager()
	{
		return messagesManager;
	}
}
