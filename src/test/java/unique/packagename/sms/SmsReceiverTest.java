/*
 * Checks that the manifest routes SMS_RECEIVED to SmsReceiver, then registers Probe, whose
 * handleMessages records each batch's first sender in the static handled list. Two broadcasts each
 * carry one PDU, and after the main looper runs them only the first sender may be recorded.
 */
package unique.packagename.sms;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsReceiverTest {
    static final List<String> handled = new ArrayList<>();

    public static class Probe extends SmsReceiver {
        @Override
        public void handleMessages(Context context, SmsMessage[] messages) {
            // Each broadcast carries a single PDU, so index 0 is its only message.
            handled.add(messages[0].getDisplayOriginatingAddress());
        }
    }

    @Test
    public void onlySmsFromTheFilteredSenderIsHandled() {
        Context app = RuntimeEnvironment.getApplication();
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // queryBroadcastReceivers lists manifest-declared receivers, so Probe, registered at
        // runtime below, cannot be this match.
        assertEquals(SmsReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(sms, 0).get(0).activityInfo.name);
        app.registerReceiver(new Probe(), new IntentFilter(sms.getAction()));
        // SMS-DELIVER PDUs saying "Code 1234", from "Acme Sms" and from +15550100.
        for (String pdu : new String[] {"AAQO0MFxuwyatucAAGIQUSFDAAAJwze5DIrJZjQ=", "AAQIkVFVEAAAAGIQUSFDAAAJwze5DIrJZjQ="}) {
            app.sendBroadcast(new Intent(sms).putExtra("pdus", new byte[][] {Base64.getDecoder().decode(pdu)}));
        }
        // Robolectric queues the broadcasts on the paused main looper; without idling, neither
        // reaches a receiver and handled stays empty.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("Acme Sms"), handled);
    }
}
