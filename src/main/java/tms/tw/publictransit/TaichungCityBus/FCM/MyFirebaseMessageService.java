/*
 * Receives Firebase Cloud Messaging messages and logs them. Only a message that carries a
 * notification part is shown to the user: onMessageReceived passes its title and body to
 * showNotification. showNotification builds a notification that opens the app's launch activity.
 * It takes one path for Android O and above, which needs a notification channel, and another path
 * for older releases. Data payloads and sent-message callbacks are only logged.
 */
package tms.tw.publictransit.TaichungCityBus.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import tms.tw.publictransit.TaichungCityBus.R;

public class MyFirebaseMessageService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    //收到來自雲端的推播時會呼叫此方法
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FirebaseMessageService", "From: " + remoteMessage.getFrom());

        // 檢查訊息是否包含資料payload。
        if (remoteMessage.getData().size() > 0) {
            Log.d("FirebaseMessageService", "Message data payload: " + remoteMessage.getData());

        }

        // 檢查訊息是否包含通知payload。
        if (remoteMessage.getNotification() != null) {
            Log.d("FirebaseMessageService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            final String title = remoteMessage.getNotification().getTitle();
            final String body = remoteMessage.getNotification().getBody();
            showNotification(title, body, getApplicationContext());
        }
    }

    //消息送出後呼叫
    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
        Log.d("FirebaseMessageService", "onMessageSent "+s);
    }

    //通知
    private void showNotification(String title, String content, Context context) {
        PendingIntent pendingIntent;
        NotificationManager notificationManager;
        Notification notification;
        // From Android O on, a notification must name an existing channel, so this branch creates
        // one before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String id = "idLove";
            String desc = "最重要的人";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(id, "Channel Love", importance);
            notificationChannel.setDescription(desc);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, updated in place on each call.
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
            Notification.Builder notificationBuilder = new Notification.Builder(context);
            // The second setDefaults call replaces the first, so only the default lights and sound
            // apply, not DEFAULT_ALL.
            notificationBuilder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(bm)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setChannelId(id);
            // The channel must exist before notify. Creating a channel that already exists keeps
            // the importance the user has set for it.
            notificationManager.createNotificationChannel(notificationChannel);
            notification = notificationBuilder.build();
        }else{
            Intent intent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getApplicationContext().getPackageName());
            pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // On releases before O there are no channels, so the compat builder is used without a
            // channel id.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            notificationBuilder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(bm)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent);
            notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
            notification = notificationBuilder.build();
        }
        // The fixed id 1 means each new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(1, notification);
    }
}
