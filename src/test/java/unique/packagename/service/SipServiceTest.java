/*
 * Robolectric tests of SipService. Creating the service publishes it as VippieApplication's
 * service and starts it in the foreground unless the foreground_notification preference is false.
 * Destroying it clears that reference. A RegistrationScheduler.ACTION broadcast registers the SIP
 * engine, and the same broadcast with force_unregister set unregisters it.
 */
package unique.packagename.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.voipswitch.sip.SipManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unique.packagename.VippieApplication;
import unique.packagename.util.RegistrationScheduler;

@RunWith(RobolectricTestRunner.class)
public class SipServiceTest
{
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void createdServiceIsTheAppsAndShowsForegroundNotificationWhenSettingIsOn()
	{
		ServiceController<SipService> on = Robolectric.buildService(SipService.class).create();
		assertSame(on.get(), VippieApplication.getService());
		assertNotNull(shadowOf(on.get()).getLastForegroundNotification());
		on.destroy();
		assertNull(VippieApplication.getService());
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("foreground_notification", false).commit();
		// With the setting off, a fresh service posts no foreground notification.
		assertNull(shadowOf(Robolectric.setupService(SipService.class)).getLastForegroundNotification());
	}

	@Test
	public void registrationBroadcastRegistersWithEngineOrForcesUnregister()
	{
		Robolectric.setupService(SipService.class);
		SipManager engine = VippieApplication.getManager().getSipManager();
		app.sendBroadcast(new Intent(RegistrationScheduler.ACTION));
		// The receiver runs on the main looper, which must be drained before the engine's state is
		// read.
		shadowOf(getMainLooper()).idle();
		assertTrue(engine.isRegistered());
		app.sendBroadcast(new Intent(RegistrationScheduler.ACTION).putExtra("force_unregister", true));
		shadowOf(getMainLooper()).idle();
		assertFalse(engine.isRegistered());
	}
}
