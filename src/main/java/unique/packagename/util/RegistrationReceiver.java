/*
 * Bridges a broadcast to a RegistrationScheduler: each received intent's "force_unregister" extra,
 * false when absent, goes to the scheduler's handleIntent. register and unregister add or remove a
 * receiver on the scheduler's context and swallow any exception instead of throwing.
 */
package unique.packagename.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.voipswitch.e.c;

final class RegistrationReceiver extends BroadcastReceiver {
    final RegistrationScheduler scheduler;

    RegistrationReceiver(RegistrationScheduler registrationScheduler) {
        this.scheduler = registrationScheduler;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        scheduler.handleIntent(intent.getBooleanExtra("force_unregister", false));
    }

    void register() {
        try {
            IntentFilter filter = new IntentFilter(RegistrationScheduler.ACTION);
            // Registers the scheduler's receiver field, filtered on the scheduler's ACTION;
            // unregister removes that same object, not necessarily this instance.
            scheduler.context.registerReceiver(scheduler.receiver, filter);
        } catch (Exception e) {
            new StringBuilder("RegistrationScheduler registering receiver error: ").append(e);
            c.d();
        }
    }

    void unregister() {
        try {
            scheduler.context.unregisterReceiver(scheduler.receiver);
        } catch (Exception e) {
            new StringBuilder("RegistrationScheduler unregistering receiver error: ").append(e);
            c.d();
        }
    }
}
