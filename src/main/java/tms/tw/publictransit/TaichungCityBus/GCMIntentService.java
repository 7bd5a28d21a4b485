/*
 * Turns each incoming GCM push message into a system notification whose body is the message's
 * "alert" extra and whose tap opens StartUp; the registration, unregistration and error callbacks
 * do nothing.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class GCMIntentService extends GCMBaseIntentService{
	
	public GCMIntentService(){
		super("YOUR_GCM_SENDER_ID");
	}
	
	@Override
	protected void onMessage(Context context, Intent notificationIntent) {
		Calendar cal = new GregorianCalendar();
		// notification id built from the current time as HHmmss digits
		Integer time = cal.get(Calendar.HOUR_OF_DAY) * 10000 + cal.get(Calendar.MINUTE) * 100
				+ cal.get(Calendar.SECOND);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification body comes from the "alert" string extra of the push intent.
		String jMessage = notificationIntent.getExtras().getString("alert");
		int icon = R.drawable.ic_launcher;
		String tickerText = getString(R.string.app_name);
		long when = System.currentTimeMillis();
		Notification notification = new Notification(icon, tickerText, when);
		Context applicationContext = getApplicationContext();
		String contentTitle = getString(R.string.app_name);
		String contentText = jMessage;

		Intent notificationIntent2 = new Intent(GCMIntentService.this, StartUp.class);
		PendingIntent contentIntent = PendingIntent.getActivity(
				GCMIntentService.this, 0, notificationIntent2, 0);
		notification.icon = R.drawable.ic_launcher;
		// FLAG_AUTO_CANCEL makes the notification disappear once the user taps it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults = Notification.DEFAULT_SOUND;
		// Android reads the pattern as alternating off/on durations in milliseconds: wait 0,
		// vibrate 100, pause 200, vibrate 900, pause 100.
		notification.vibrate = new long[] { 0, 100, 200, 900, 100 };
		// recoverBuilder rebuilds a Builder from the legacy Notification, so the icon, flags,
		// sound and vibration set above carry over; then the title, text and tap intent are added.
		notification = Notification.Builder.recoverBuilder(applicationContext, notification).setContentTitle(contentTitle)
				.setContentText(contentText).setContentIntent(contentIntent).build();
		// The HHmmss id (for example 140509 at 14:05:09) keeps messages from different seconds as
		// separate notifications, while two in the same second share an id and the later replaces
		// the earlier.
		final int SIMPLE_NOTIFICATION_ID = time;
		mNotificationManager.notify(SIMPLE_NOTIFICATION_ID, notification);
	}
	
	@Override
	protected void onError(Context context, String value) {
	}

	@Override
	protected void onRegistered(Context context, String value) {
	}

	@Override
	protected void onUnregistered(Context context, String value) {
	}

}
