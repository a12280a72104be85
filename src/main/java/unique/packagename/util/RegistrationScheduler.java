/*
 * Registers its broadcast receiver on construction, and the receiver's requests end in
 * handleIntent. A true argument unregisters from the SIP server and false registers.
 */
package unique.packagename.util;

import android.content.Context;

import com.voipswitch.sip.SipManager;

import unique.packagename.VippieApplication;

/** Registers with the SIP server whenever its ACTION broadcast arrives. */
public class RegistrationScheduler {
    public static final String ACTION = "com.gtgroup.gtapp.REGISTRATION";
    final Context context;
    final RegistrationReceiver receiver;

    public RegistrationScheduler(Context context) {
        this.context = context;
        receiver = new RegistrationReceiver(this);
        // The receiver stays live from construction on, so stop must be called to release it, as
        // SipService.onDestroy does.
        receiver.register();
    }

    public void handleIntent(boolean forceUnregister) {
        SipManager sip = VippieApplication.getManager().getSipManager();
        if (forceUnregister) {
            sip.unregister();
        } else {
            sip.register();
        }
    }

    public void stop() {
        receiver.unregister();
    }
}
