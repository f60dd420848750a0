/*
 * Each post registers the channel, builds a high-importance notification from the title and body,
 * and shows it under a fresh id.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.jungsuri.rightrepair.R;

import java.util.concurrent.atomic.AtomicInteger;

/** Posts one push message as a notification on the app's notification channel. */
public final class NotificationPoster {
    public static final String CHANNEL_ID = "repair_updates";
    /**
     * A process-wide counter starting at 1. getAndIncrement gives each post its own id, so
     * notifications posted in one process do not replace each other.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public final Context context;
    public final PushMessage message;
    public final String title;
    public final String body;
    public final Credentials credentials;
    public final int kind;

    public NotificationPoster(Context context, PushMessage message, String title, String body,
            Credentials credentials, int kind) {
        this.context = context;
        this.message = message;
        this.title = title;
        this.body = body;
        this.credentials = credentials;
        this.kind = kind;
    }

    public void post() {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The channel is registered on every post. Android leaves an existing channel unchanged,
        // and the channel must exist before notify on Android 8 and later.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                context.getString(R.string.common_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        // setAutoCancel removes the notification once the user taps it.
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .build();
        manager.notify(nextId.getAndIncrement(), notification);
    }
}
