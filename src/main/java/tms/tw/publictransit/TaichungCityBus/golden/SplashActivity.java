/*
 * Shows a splash screen with a tire image that fills over one second while a percentage label
 * counts up. A CountDownTimer ticks every 50 ms and turns the elapsed time into a ClipDrawable
 * level and a percent text. When it finishes, the screen opens GuideScreenActivity or NavActivity
 * depending on the stored first_run preference, then finishes itself.
 */
package tms.tw.publictransit.TaichungCityBus.golden;

import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.GuideScreenActivity;
import tms.tw.publictransit.TaichungCityBus.NavActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

import maxwin.com.busapp.activity.fare.CompletionTextView;

public class SplashActivity extends BaseActivity {


    /**
     * Filled by SplashActivity_ViewBinding; onCreate needs both views to be bound by the time
     * super.onCreate returns.
     */
    @BindView(R.id.iv_bus_progress_tire)
    ImageView progressTire;
    @BindView(R.id.tv_bus_progress_percent)
    TextView progressPercent;

    /**
     * Supplies the splash layout, which must contain iv_bus_progress_tire and
     * tv_bus_progress_percent.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 沉浸式全螢幕並隱藏導覽列
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The tire ImageView's drawable must be a ClipDrawable, or this cast throws. Level 0 shows
        // none of the image.
        final ClipDrawable clipDrawable = (ClipDrawable) progressTire.getDrawable();
        clipDrawable.setLevel(0);
        //啟動動畫

        CompletionTextView.setActive(true);
        // Lasts 1000 ms with a tick every 50 ms, giving about twenty steps of 5 percent each.
        CountDownTimer mCT = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time divided by 50 with integer truncation: 600 ms left gives 400 / 50 =
                // 8, and 951 ms left gives 49 / 50 = 0.
                int progressC = ((int) ((1000 - millisUntilFinished) / 50));
                // ClipDrawable levels run from 0 to 10000, so step 8 sets level 4000 and the text
                // reads "40 %". While ticking, the level stays below 10000.
                clipDrawable.setLevel(progressC * 500);
                progressPercent.setText(progressC * 5 + " %");
            }

            @Override
            public void onFinish() {
                // The last tick can stop short of full, so the end state is set here explicitly.
                clipDrawable.setLevel(10000);//顯示完整圖片
                progressPercent.setText("100 %");

                Intent intent;

                // Chooses the guide screen or the main navigation screen from the first_run value
                // read through PrefsUtil.
                if (PrefsUtil.getString("first_run", getApplication()) == "") {
                    intent = new Intent();
                    intent.setClass(SplashActivity.this, GuideScreenActivity.class);
                } else {
                    intent = new Intent(SplashActivity.this, NavActivity.class);
                }
                SplashActivity.this.startActivity(intent);
                // Finishing after starting the next screen removes the splash from the back stack,
                // so Back does not return to it.
                finish();
            }
        };
        mCT.start();
    }// onCreate

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
