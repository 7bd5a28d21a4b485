/*
 * Screen that shows one web page inside the common top-bar layout, chosen from the saved
 * "btn_status" value. "11" loads the transportation page, in Chinese when the language setting is
 * "Cht" and in English otherwise, while any other value loads the fare page. The menu button
 * toggles the drawer and Back closes the screen.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WebPage extends MainModule {

    private WebView webView;
    private String type = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);

        // Read once at creation, so the page choice does not follow later changes to the setting.
        type = savedata.getStringZero("btn_status");
        CreateWidget();
    }

    private void CreateWidget(){
        final RelativeLayout Top_page = (RelativeLayout)RelativeLayout.inflate(
                this, R.layout.top_menu, null);

        ((RelativeLayout) findViewById(R.id.TopLayout))
                .addView(Top_page, new LayoutParams(LayoutParams.FILL_PARENT, (int)(vHeight*0.09)));

        ((ImageView)findViewById(R.id.RightBtnMenu)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.menu)).setOnClickListener(this);

        if(type.equals("11")) {
            if (savedata.getStringZero("LanguageStatus").equals("Cht"))
                SetWebView(GetTransportationWebUrlFromJNI());
            else SetWebView(GetTransportationWebEnUrlFromJNI());

            ((TextView) findViewById(R.id.TitleTv)).setText(getResources().getString(R.string.transportation));
        }else {
            SetWebView(GetFareWebUrlFromJNI());
            ((TextView) findViewById(R.id.TitleTv)).setText(getResources().getString(R.string.fare));
        }

        SetNavMenu();
    }

    private void SetWebView(String url){
        webView = new WebView(this);
        // JavaScript and built-in zoom are enabled before the page loads.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);

        (((RelativeLayout) findViewById(R.id.ContentLayout)))
                .addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        webView.loadUrl(url);

        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // it to a browser; both overrides only call the superclass.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the menu id is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.menu: {
                switchDrawer();
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
