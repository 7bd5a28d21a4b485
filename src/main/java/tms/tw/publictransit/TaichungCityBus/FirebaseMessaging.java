/*
 * Turns each incoming data message into a system notification whose text is the message's "alert"
 * value and whose title is the app name in the saved language. Tapping the notification opens
 * StartUp. onMessageReceived sets the manager and preferences fields before calling
 * getNotification, which reads both. getNotification builds the notification in one of three ways,
 * depending on the API level: with a channel, with a builder, or with the old constructor.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FirebaseMessaging extends FirebaseMessagingService{
    NotificationManager notificationManager;
    SharedPreferencesMethod savedata;
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Both fields are refreshed on every message, and getNotification depends on them being
        // set here first.
        notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        savedata = new SharedPreferencesMethod(FirebaseMessaging.this);
        // A message carrying only a notification payload and no data pairs posts nothing here.
        if(remoteMessage.getData().size() != 0){
            String messageBody = remoteMessage.getData().get("alert");
            Notification notification = getNotification(messageBody,
                    getPendingIntent(StartUp.class));
            // The current time in milliseconds, truncated to int, serves as the notification id,
            // so separate messages stack rather than replace one another. Two messages in the same
            // millisecond share an id, and the second replaces the first.
            notificationManager.notify((int)System.currentTimeMillis(), notification);
        }
    }
    private PendingIntent getPendingIntent(Class<?> cls) {
        Intent intent = new Intent(this, cls);
        // CLEAR_TOP with SINGLE_TOP reuses a StartUp already at the top of the stack instead of
        // creating another. NEW_TASK is needed because the intent is started from a service
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        // With request code 0 and FLAG_UPDATE_CURRENT, every notification shares one
        // PendingIntent, which is updated in place each time.
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
    private Notification getNotification(String text, PendingIntent contentIntent) {
        // The first value is a delay and then vibration and pause alternate: wait 0 ms, vibrate
        // 100, pause 200, vibrate 900, pause 100.
        long[] vibrate = { 0, 100, 200, 900, 100 };
        String tikerText = "";
        String name = "";
        // Only the stored value "Cht" selects the Chinese name. Any other value gives the English
        // name.
        if(savedata.getStringZero("LanguageStatus").equals("Cht")){
            name = getString(R.string.app_name_cht);
            tikerText = getString(R.string.app_name_cht);
        }else{
            name = getString(R.string.app_name_en);
            tikerText = getString(R.string.app_name_en);
        }
        Notification n = null;
        // From Android O a notification needs a channel. Creating "SoundSettings" again only
        // updates its name and description, so its vibration settings stay as they were first
        // created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("SoundSettings",
                    getResources().getString(R.string.SoundSettings), NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(getResources().getString(R.string.SoundSettings));
            channel.enableLights(false);
            channel.enableVibration(true);
            channel.setVibrationPattern(vibrate);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(FirebaseMessaging.this,
                    "SoundSettings");
            n = builder.setContentTitle(name).setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(tikerText).setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).build();
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder builder = new Notification.Builder(this);
            n = builder.setContentTitle(name).setContentText(text)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(tikerText).setWhen(System.currentTimeMillis())
                    .setAutoCancel(true).setVibrate(vibrate)
                    .setDefaults(Notification.DEFAULT_SOUND).build();
        } else {
            // For the oldest API levels, setLatestEventInfo is called by reflection so that the
            // code compiles against SDKs that no longer declare it. If the call fails, the
            // notification is posted without its title and text.
            n = new Notification(R.drawable.ic_launcher, tikerText,
                    System.currentTimeMillis());
            n.icon = R.drawable.ic_launcher;
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_SOUND;
            n.vibrate = vibrate;
            try {
                Method m = n.getClass().getMethod("setLatestEventInfo",
                        new Class[] { Context.class, CharSequence.class,
                                CharSequence.class, PendingIntent.class });
                m.invoke(n, new Object[] { this, name, text, contentIntent });
            } catch (NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
                Log.w("ContentValues", "Method not found", e);
            }
        }
        return n;
    }
}
