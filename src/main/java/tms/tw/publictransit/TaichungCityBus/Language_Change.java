/*
 * Shows a screen for choosing Chinese or English. It inflates a top bar and a language panel into
 * the main layout and wires the menu button to the drawer. Each language button sets the locale on
 * the resources' Configuration and saves "Cht" or "En" under LanguageStatus. It then applies the
 * configuration and restarts at StartUp, finishing this screen. onCreate must set res and conf and
 * run CreateWidget before SetEvent, because the listeners attach to the views found there and use
 * conf.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class Language_Change extends MainModule {
    Configuration conf;
    DisplayMetrics dm;
    Resources res;
    ImageView SideMenuBtn;
    /**
     * The listeners overwrite this before Language_Status reads it, so its starting value matters
     * only if Language_Status is called some other way.
     */
    String Status = "Cht";
    TextView titleTv, Version01, Version02,Version03;
    Button Ch, Eng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.mainlayout);
        res = getResources();
        conf = res.getConfiguration();
        CreateWidget();
        SetEvent();
        try {
            // The package info is discarded. The title replaces the About text from CreateWidget
            // only when this lookup does not throw.
            getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            titleTv.setText(getString(R.string.title_activity_language__change));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void CreateWidget() {
        conf = getResources().getConfiguration();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int H = dm.heightPixels;
        int W = dm.widthPixels;

        RelativeLayout TopLayout = (RelativeLayout)RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout TopMenuLayout = (RelativeLayout)findViewById(R.id.TopLayout);
        // The top bar takes 9% of the screen height. On a 1920-pixel-tall display, that is
        // (int)(172.8), or 172 pixels.
        ViewGroup.LayoutParams TopParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(H*0.09));
        TopMenuLayout.addView(TopLayout,TopParams);

        RelativeLayout ContentLayout = (RelativeLayout)RelativeLayout.inflate(this, R.layout.ctl_language, null);
        RelativeLayout ContentMenuLayout = (RelativeLayout)findViewById(R.id.ContentLayout);
        ViewGroup.LayoutParams ContentParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        ContentMenuLayout.addView(ContentLayout,ContentParams);

        titleTv = (TextView) this.findViewById(R.id.TitleTv);
        titleTv.setText(getString(R.string.About));
        Version01 = (TextView) this.findViewById(R.id.Version1);
        Version02 = (TextView) this.findViewById(R.id.Version2);
        Version03 = (TextView) this.findViewById(R.id.Version3);
        SideMenuBtn = (ImageView) this.findViewById(R.id.menu);
        Ch = (Button) this.findViewById(R.id.btnCh);
        Eng = (Button) this.findViewById(R.id.btnEng);
        SetNavMenu();
    }

    private void SetEvent() {
        SideMenuBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDrawer();
            }
        });
        Ch.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status = "Cht";
                Language_Status();
                dm = res.getDisplayMetrics();
                // This applies the changed locale to this process's resources before StartUp is
                // launched, so StartUp loads strings in the chosen language.
                res.updateConfiguration(conf, dm);
                SendInformatToNext(StartUp.class);
            }
        });
        Eng.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                Status = "En";
                Language_Status();
                dm = res.getDisplayMetrics();
                res.updateConfiguration(conf, dm);
                SendInformatToNext(StartUp.class);
            }
        });
    }
    /**
     * The value saved under LanguageStatus is also what FirebaseMessaging checks when choosing the
     * notification title.
     */
    public void Language_Status() {
        if (Status.equals("Cht")) {
            // TRADITIONAL_CHINESE is the zh_TW locale.
            conf.locale = Locale.TRADITIONAL_CHINESE;
            savedata.putString("LanguageStatus",Status);
        } else {
            conf.locale = Locale.ENGLISH;
            savedata.putString("LanguageStatus",Status);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After finish, the key event still reaches super, so the default back handling also runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.gc();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    private void SendInformatToNext(Class<?> cls) {
        Intent target = new Intent();
        target.setClass(this, cls);
        // CLEAR_TOP brings an existing StartUp forward and drops the activities above it. If none
        // exists, a new one is started. finish then removes this screen either way.
        target.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(target);
        finish();
    }

}
