/*
 * Shows incoming push messages that carry a notification payload as local notifications, and
 * stores each refreshed push token. onMessageReceived picks an icon by drawable name, falling back
 * to a bundled one, and builds the notification on the NewLessons channel. It posts the
 * notification only if notification permission is granted. onNewToken hands the token to
 * UserManager.
 */
package org.pridara.duchinese;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.study.UserManager;
import org.pridara.yomuyomu.R;

public class DuFcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Data-only messages have no notification part and are dropped here.
        if (remoteMessage.getNotification() == null) {
            return;
        }

        // getIdentifier returns 0 when this package has no drawable with the sent icon name, which
        // selects the fallback icon.
        int drawableId = getResources().getIdentifier(remoteMessage.getNotification().getIcon(), "drawable", getPackageName());
        if (drawableId == 0) {
            drawableId = R.drawable.du_title_notif;
        }

        Notification notification = new NotificationCompat.Builder(this, "NewLessons")
                .setContentTitle(remoteMessage.getNotification().getTitle())
                .setContentText(remoteMessage.getNotification().getBody())
                .setSmallIcon(drawableId)
                .setColor(remoteMessage.getNotification().getColor() != null
                        ? Color.parseColor(remoteMessage.getNotification().getColor())
                        : NotificationCompat.COLOR_DEFAULT)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());

        // Seconds since the epoch, so two messages within the same second share an id and the
        // later replaces the earlier; for example, 1,000,500 ms and 1,000,900 ms both give 1000.
        int nextId = (int) (System.currentTimeMillis() / 1000L);


        if (androidx.core.content.ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        notificationManager.notify(nextId, notification);
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        UserManager.getInstance(this).setGcmToken(token);
    }
}
