/*
 * Posts chat and new-group notifications on one channel. Each notification is tagged with its user
 * or group, so a later notice for the same chat replaces the earlier one.
 */
package unique.packagename.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.gtgroup.gtapp.R;

/** Message notifications, one per chat, on the app's messages channel. */
public final class NotificationHelper {
    /**
     * The channel id on API 26 and later; its visible name comes from notification_channel.
     */
    private static final String CHANNEL = "messages";

    public static void showMessage(Context context, String displayName, String text, String user) {
        // An empty display name falls back to the user, who is also the tag.
        show(context, user, displayName.isEmpty() ? user : displayName, text, true);
    }

    public static void showGroupMessage(Context context, String user, String displayName, String text, String groupId) {
        // Group notices are tagged "group" plus the id, for example "group7". showNewGroup uses
        // the same tag, so the two replace each other.
        show(context, "group" + groupId, context.getString(R.string.notification_group_message,
                displayName.isEmpty() ? user : displayName, groupId), text, true);
    }

    public static void showNewGroup(Context context, String displayName, String groupId, String user, boolean alert) {
        show(context, "group" + groupId, context.getString(R.string.notification_new_group),
                context.getString(R.string.notification_new_group_body, displayName.isEmpty() ? user : displayName, groupId), alert);
    }

    private static void show(Context context, String chat, String title, String text, boolean alert) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26. Creating one whose id already exists adds no second
        // channel, so this runs on every notice.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The tag plus the fixed id 0 identify the notification. When alert is true the default
        // sound, vibration and lights are used; otherwise none are.
        manager.notify(chat, 0, new NotificationCompat.Builder(context, CHANNEL).setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setDefaults(alert ? Notification.DEFAULT_ALL : 0).build());
    }
}
