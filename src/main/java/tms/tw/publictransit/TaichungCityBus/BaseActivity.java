package tms.tw.publictransit.TaichungCityBus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.ButterKnife;

import java.util.Locale;

/**
 * Base of the screens that do not extend MainModule (IssueReport_start, IssueReport, RealTimeStop
 * and the newer version's activities): screen size, network check, the saved language, the back
 * button of the top bar and bitmaps; a newer screen names its layout in getLayoutId(), which is
 * set and bound with the screen's _ViewBinding, and has a toolbar with a back arrow.
 */
public class BaseActivity extends AppCompatActivity {
    public int screenHeight;
    AlertDialog networkDialog;

    /** A screen speaks the language chosen in the app. */
    @Override
    protected void attachBaseContext(Context base) {
        // Before the application sets localeHelper, the context is used as it is.
        super.attachBaseContext(BusApplication.localeHelper == null ? base : BusApplication.localeHelper.updateContext(base));
    }

    /** The layout of a newer screen; 0 for the older ones, which set their own. */
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 means the screen sets its own layout, and nothing is bound here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            // Binding needs the views, so it follows setContentView.
            ButterKnife.bind(this);
        }
    }

    protected void setSupportToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        // The action bar is null when the theme has none and no toolbar was set.
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    protected void setToolbarTitle(String title) {
        if (getSupportActionBar() != null) getSupportActionBar().setTitle(title);
    }

    /** The action bar of the theme, with a back arrow and this title. */
    protected void setupActionBar(String title) {
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(title);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** A touch on this view or any view inside it that is not a text field hides the keyboard. */
    public void setupUI(View view) {
        // Text fields are skipped, so touching one does not hide the keyboard it opens.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideKeyboard();
                // The touch is not consumed, so the view still handles it.
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) setupUI(((ViewGroup) view).getChildAt(i));
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // With no focused view there is no window to hide the keyboard from.
        if (view != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
    }

    /** True when a network is up; otherwise tells the user, as MainModule.isOnline does. */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        // The dialog is kept so releaseResources can close it.
        networkDialog = new AlertDialog.Builder(this).setTitle(getString(R.string.Network_is_abnormal))
                .setMessage(getString(R.string.Please_ensure_that_network))
                .setPositiveButton(getString(R.string.Yes), null).show();
        return false;
    }

    /** Applies the language chosen in the app ("LanguageStatus", Chinese until one is chosen). */
    protected void prepareResources() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        String status = new SharedPreferencesMethod(this).getStringZero("LanguageStatus");
        // "0" and "Cht" mean Chinese. Any other saved value gives English.
        configuration.locale = status.equals("0") || status.equals("Cht") ? Locale.TRADITIONAL_CHINESE : Locale.ENGLISH;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** Closes the network dialog, so that a paused or closed screen leaves no window behind. */
    protected void releaseResources() {
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
        // The dialog is cleared even when it was not showing, so no stale dialog is kept.
        networkDialog = null;
    }

    /** The top bar's left button goes back on these screens, and their drawer stays closed. */
    protected void setupMenuButton() {
        ((ImageView) findViewById(R.id.menu)).setImageResource(R.drawable.btn_return);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected Bitmap loadBitmap(int resId) {
        // The image is decoded in full on each call.
        return BitmapFactory.decodeResource(getResources(), resId);
    }

    public void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
