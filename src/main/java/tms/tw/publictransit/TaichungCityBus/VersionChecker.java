/*
 * Checks for an update in the background: check sends the package name to the server's app-version
 * address through OkHttp, the reply's versionCode and versionName are passed to the main thread,
 * and offerUpdate compares them with the installed version code before showing the dialog.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;

/**
 * Asks the bus-information server for the newest version of the app; when it is newer than the
 * installed one, a dialog offers the store page. Without an answer nothing is shown.
 */
public class VersionChecker {
    private final Activity activity;
    private final String packageName;

    public VersionChecker(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
    }

    public void check() {
        Request request = new Request.Builder()
                .url(DataManager.getServerUrl() + "/app-version?package=" + Uri.encode(packageName)).build();
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // This callback runs on an OkHttp thread, so the dialog work is posted to the main
                // looper; a reply without a success status ends the check here.
                if (!response.isSuccessful()) return;
                JsonObject latest = JsonParser.parseString(response.body().string()).getAsJsonObject();
                new Handler(Looper.getMainLooper()).post(() -> offerUpdate(latest.get("versionCode").getAsInt(), latest.get("versionName").getAsString()));
            }
        });
    }

    private void offerUpdate(int versionCode, String versionName) {
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // An equal or older server version shows nothing, and a finishing activity gets no dialog,
        // since it can no longer host one.
        if (versionCode <= installed || activity.isFinishing()) return;
        // The positive button opens the store page for this package through a market URI; the
        // negative one only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.version_update_title)
                .setMessage(activity.getString(R.string.version_update_message, versionName))
                .setPositiveButton(R.string.version_update_go, (dialog, which) -> activity.startActivity(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))))
                .setNegativeButton(R.string.version_update_later, null)
                .show();
    }
}
