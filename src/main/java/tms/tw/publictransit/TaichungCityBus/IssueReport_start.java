/*
 * Menu screen for choosing a problem category. It fills the shared main layout with a top bar and
 * four image buttons whose bitmaps are loaded from drawables. Each button starts IssueReport with
 * its category's Global report code in the "report_number" extra and then finishes this screen.
 * The ImageView and Bitmap arrays are index-aligned, and onDestroy clears the view caches and
 * recycles every bitmap after releasing the base class resources.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IssueReport_start extends BaseActivity {
	Integer routenum;
	/**
	 * Slot i of menuItems displays menuBitmaps[i]; setListeners and onDestroy loop over every
	 * slot, so each of the four entries must be filled by initViews.
	 */
	ImageView[] menuItems = new ImageView[4];
	Bitmap[] menuBitmaps = new Bitmap[4];
	ImageView menuButton;
	TextView titleText;

	private void initViews() {
		RelativeLayout topView = (RelativeLayout) RelativeLayout.inflate(
				IssueReport_start.this, R.layout.top_menu, null);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopLayout);
		topLayout.addView(topView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.09)));
		RelativeLayout contentView = (RelativeLayout) RelativeLayout.inflate(
				IssueReport_start.this, R.layout.issue_report_start, null);
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		contentLayout.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		menuButton = (ImageView) findViewById(R.id.menu);

		setupMenuButton();
		
		menuItems[0] = (ImageView) findViewById(R.id.btn_info_loss);
		menuItems[1] = (ImageView) findViewById(R.id.btn_stop_broken);
		menuItems[2] = (ImageView) findViewById(R.id.btn_led);
		menuItems[3] = (ImageView) findViewById(R.id.btn_other);
		menuBitmaps[0] = loadBitmap(R.drawable.btn_info_loss);
		menuBitmaps[1] = loadBitmap(R.drawable.btn_stop_broken);
		menuBitmaps[2] = loadBitmap(R.drawable.btn_led);
		menuBitmaps[3] = loadBitmap(R.drawable.btn_other);
		menuItems[0].setImageBitmap(menuBitmaps[0]);
		menuItems[1].setImageBitmap(menuBitmaps[1]);
		menuItems[2].setImageBitmap(menuBitmaps[2]);
		menuItems[3].setImageBitmap(menuBitmaps[3]);

		titleText = (TextView) findViewById(R.id.TitleTv);
		titleText.setText(getString(R.string.Report_a_Problem));
	}

	/**
	 * One listener serves all four category buttons and tells them apart by view id.
	 */
	View.OnClickListener itemClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_info_loss:
				startActivityWithReport(Global.REPORT_POLE_INFO_LOSS,
						IssueReport.class);
				// Called right after the new activity starts, so the slide-in animation applies to
				// that transition.
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

			case R.id.btn_stop_broken:
				startActivityWithReport(Global.REPORT_POLE_STOP, IssueReport.class);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

			case R.id.btn_led:
				startActivityWithReport(Global.REPORT_POLE_LED, IssueReport.class);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

			case R.id.btn_other:
				startActivityWithReport(Global.REPORT_POLE_OTHER, IssueReport.class);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;

			case R.id.menu:
				finish();
				break;
			}
		}
	};

	/**
	 * The code travels as a string, so a report code of 3 arrives in IssueReport as "3" under
	 * "report_number".
	 */
	private void startActivityWithReport(Integer routenum, Class<?> cls) {
		Intent Intent = new Intent();
		Bundle myBundle = new Bundle();
		myBundle.putString("report_number", "" + routenum);
		Intent.putExtras(myBundle);
		Intent.setClass(IssueReport_start.this, cls);
		Intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(Intent);
		finish();
	}

	private void setListeners() {
		for (ImageView item : menuItems) {
			item.setOnClickListener(itemClickListener);
		}
		// Listen for button presses

		StartMenuClickListener startMenuClickListener = new StartMenuClickListener(
				this);
		// The top menu button gets its own listener object rather than itemClickListener.
		menuButton.setOnClickListener(startMenuClickListener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, and initViews must follow it
		// because it looks up TopLayout and ContentLayout in that layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		isNetworkConnected();
		initScreenSize();
		prepareResources();
		setContentView(R.layout.mainlayout);
		System.gc();
		initViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Base class resources are released before the menu bitmaps are recycled.
		releaseResources();

		for (int i = 0; i < menuItems.length; i++) {
			menuItems[i].destroyDrawingCache();
		}

		for (int i = 0; i < menuBitmaps.length; i++) {
			menuBitmaps[i].recycle();
		}

		System.gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back just finishes this screen, and the event is still passed on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause(); 
		// Resources are released on every pause as well as in onDestroy.
		releaseResources();
	}

}
