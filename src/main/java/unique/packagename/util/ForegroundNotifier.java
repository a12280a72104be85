/*
 * Turns a Service into a foreground service with an ongoing notification whose tap opens a given
 * activity class. The wrapped service serves as the context for the intent, pending intent and
 * builder, and is also the target of startForeground. When the settings turn foreground
 * notifications off, the call does nothing.
 */
package unique.packagename.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat.Builder;

import unique.packagename.VippieApplication;

public class ForegroundNotifier {
    /**
     * Derived from the class name's hash, so it is the same on every call and each call updates
     * one notification rather than adding another.
     */
    private static final int NOTIFICATION_ID = ForegroundNotifier.class.getName().hashCode();
    public Service service;

    public ForegroundNotifier(Service service) {
        this.service = service;
    }

    public final void showForegroundNotification(int icon, String title, String description, String ticker, Class<?> cls, int flag, Bundle extras) {
        if (VippieApplication.getSettings().isForegroundNotificationEnabled()) {
            Intent intent = new Intent(this.service, cls);
            intent.addFlags(flag);
            if (extras != null) {
                intent.putExtras(extras);
            }
            // FLAG_UPDATE_CURRENT: new extras replace those of an existing matching pending intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(this.service, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Builder builder = new Builder(this.service).setTicker(ticker);
            // Title, text, icon and tap action are set only when a pending intent came back;
            // otherwise only the ticker is set.
            if (pendingIntent != null) {
                builder.setContentTitle(title).setContentText(description).setSmallIcon(icon).setContentIntent(pendingIntent);
            }
            Notification notification = builder.build();
            // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            this.service.startForeground(NOTIFICATION_ID, notification);
        }
    }
}
