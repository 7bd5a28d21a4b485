/*
 * Activity that shows the app's version details under a shared top bar. onCreate drops the title
 * bar and loads the shared main layout. CreateWidget then inflates the top bar and about content
 * into it and binds the views, and SetEvent wires the menu button. Finally the package's version
 * name and code are formatted into three text views. Pressing Back finishes the activity.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class About extends MainModule {

    ImageView SideMenuBtn;
    TextView Version01 , Version02 , Version03;
    TextView titleTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 拿掉title bar
        setContentView(R.layout.mainlayout);



        CreateWidget(); // 建立 View Widget
        // SetEvent uses SideMenuBtn, which CreateWidget assigns, so this order must hold.
        SetEvent();

        final PackageManager pm = this.getPackageManager();
        PackageInfo pi;
        // Version
        int versionNumber = 0;
        String currentVersion = null;
        try {
            // Flag 0 asks for no extra package details. A NameNotFoundException skips every
            // setText below, so the views keep their layout text.
            pi = pm.getPackageInfo(this.getPackageName(), 0);
            versionNumber = pi.versionCode;
            currentVersion = pi.versionName;
            // Each About string resource is used as a format pattern: versionName fills 01 and 03
            // and the integer versionCode fills 02, so the placeholders must match those types.
            Version01.setText(String.format(getString(R.string.About02),currentVersion));
            Version02.setText(String.format(getString(R.string.About03),versionNumber));
            Version03.setText(String.format(getString(R.string.About04),currentVersion));
            titleTv.setText(getString(R.string.About));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * 建立 View Widget
     */
    private void CreateWidget() {
        DisplayMetrics dm = new DisplayMetrics();

        // 取得視窗屬性
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // *********************************************************
        // 螢幕解析度
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        // 螢幕解析度
        // *********************************************************

        RelativeLayout myLayout;
        //上方選單
        myLayout = (RelativeLayout)RelativeLayout.inflate(this, R.layout.top_menu, null);
        RelativeLayout TopLayout = (RelativeLayout) this.findViewById(R.id.TopLayout);
        // The top bar fills the width and takes 9% of the screen height, truncated; a
        // 1920-pixel-high screen gives 172 pixels.
        TopLayout.addView(myLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, (int)(screenHeight*0.09)));


        //內容
        myLayout = (RelativeLayout)RelativeLayout.inflate(this, R.layout.ctl_about, null);
        RelativeLayout ContentLayout = (RelativeLayout) this.findViewById(R.id.ContentLayout);
        ContentLayout.addView(myLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));


        // These lookups find views inside the inflated layouts, so they must come after both
        // addView calls.
        titleTv = (TextView)findViewById(R.id.TitleTv);
        titleTv.setText(getString(R.string.About));
        Version01 = (TextView) findViewById(R.id.Version1);
        Version02 = (TextView) findViewById(R.id.Version2);
        Version03 = (TextView) findViewById(R.id.Version3);

        SideMenuBtn = (ImageView)findViewById(R.id.menu);
        SetNavMenu();


    }

    //設定側選單按鈕事件
    private void SetEvent() {

        // The click only calls switchDrawer, which is inherited from the superclass.
        SideMenuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDrawer();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes the activity, and the key is still passed to the superclass, whose result
        // is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            System.gc();/*call Garbage Collector*/
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
