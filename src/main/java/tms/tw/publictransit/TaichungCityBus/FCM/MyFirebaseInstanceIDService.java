/*
 * Keeps the latest Firebase instance token in private preferences. onTokenRefresh fetches the
 * token, logs it and writes it under file "_" and key "fb", and getSavedToken reads that same pair
 * back.
 */
package tms.tw.publictransit.TaichungCityBus.FCM;

import android.content.Context;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * Returns "empty" until onTokenRefresh has stored a token, because that is the default for a
     * missing key.
     */
    public static String getSavedToken(Context context) {
        return context.getSharedPreferences("_", Context.MODE_PRIVATE).getString("fb", "empty");
    }

    // 只記錄 Token，不會送出
    private void logToken(String token) {
        Log.d("FirebaseIDService", "sent token: " + token);
    }

    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        Log.d("FirebaseIDService", "Refreshed token: " + token);
        logToken(token);
        // apply() writes in the background, so a read right after may still see the old value in
        // memory.
        getSharedPreferences("_", MODE_PRIVATE).edit().putString("fb", token).apply();
    }
}
