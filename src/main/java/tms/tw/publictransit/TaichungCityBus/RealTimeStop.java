/*
 * Screen showing live route data for a single stop, refreshed periodically. onCreate picks the
 * cross-routes URL from the native library by locale, loads the stop, time and favorite string
 * arrays and the arrival int array, reads the StopName, RouteID and Type extras, and builds the
 * list UI. onResume starts a RefreshStopTask and posts refreshRunnable on the shared handler after
 * one second, and refreshData restarts both on demand. onPause, onDestroy, Back and the no-data
 * dialog remove the pending runnable. Menu, favorite and dialog actions go through listener
 * classes that receive this activity.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class RealTimeStop extends BaseActivity {
	AlertDialog dialog;

	String[] stopNames, stopTimes, favoriteNames;
	int[] arrivalMinutes;
	Configuration config;

	ProgressBar progressBar;

	ArrayList routeList = new ArrayList();
	/**
	 * The field initializer fetches the Chinese URL, and onCreate replaces it according to the
	 * device locale.
	 */
	String routeId,
	    routeType,
	    crossRoutesUrl = CrossRoutesUrlFromJNI(),
	    routeName,
	    routeStart,
	    routeEnd,
	    stopName,
	    favoriteStopName,
	    selectedRouteId,
	    selectedRouteName,
	    selectedRouteType,
	    selectedRouteStart,
	    selectedRouteEnd,
	    favoriteRouteId,
	    favoriteRouteName,
	    favoriteType;

	StopListAdapter stopAdapter;
	ListView stopListView;

	TextView titleText, busNameText, refreshTimeText, emptyText;
	Integer goBackTag = -1, selectedPosition = -1;

	/**
	 * Seconds shown after "updated" in refreshTimeText; refreshData resets it to 0.
	 */
	int refreshCount = 0;
	ImageView menuButton, refreshButton;

	Handler handler = new Handler();
	/**
	 * Replaced by a new task on each refresh, since an AsyncTask instance can execute only once.
	 */
	RefreshStopTask refreshTask = new RefreshStopTask(this);
	HashMap stopInfoMap = new HashMap();
	boolean loaded = true;

	Runnable refreshRunnable = new RefreshRunnable(this);
	View.OnClickListener stopMenuClickListener = new StopMenuItemClickListener(this);

	static {
		// Loads the native library at class initialization, before any instance can call the two
		// native URL methods.
		System.loadLibrary("TaichungCityBus");
	}

	public static final native String CrossRoutesEnUrlFromJNI();

	public static final native String CrossRoutesUrlFromJNI();

	private void initViews() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The top bar height comes from these metrics: a 1280 px tall display gives (int) 115.2 =
		// 115 px.
		int h = dm.heightPixels;
		int w = dm.widthPixels;

		RelativeLayout topView = (RelativeLayout) RelativeLayout.inflate(
				RealTimeStop.this, R.layout.top_menu, null);
		RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.TopLayout);
		topLayout.addView(topView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (h * 0.09)));
		RelativeLayout contentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		LinearLayout contentView = (LinearLayout) LinearLayout.inflate(
				RealTimeStop.this, R.layout.route_stop_list, null);
		contentLayout.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		progressBar = (ProgressBar) findViewById(R.id.mProgressBar);
		refreshButton = (ImageView) contentView.findViewById(R.id.Btn_refresh_time);
		refreshTimeText = (TextView) contentView.findViewById(R.id.refresh_time);
		titleText = (TextView) findViewById(R.id.TitleTv);
		titleText.setText(getString(R.string.Passing_Routes));
		menuButton = (ImageView) findViewById(R.id.menu);
		setupMenuButton();
		busNameText = (TextView) findViewById(R.id.tv_title_bus);
		stopListView = (ListView) contentView.findViewById(R.id.ListLv);
		emptyText = (TextView) contentView.findViewById(R.id.EmptyTv);
		emptyText.setText(getString(R.string.Loading));
		busNameText.setText(stopName);
		stopListView.setEmptyView(emptyText);

	}

	/**
	 * Packs the route into the extras that RealTimeRoute reads and finishes this screen, so it
	 * leaves the back stack.
	 */
	final void startRouteActivity(String routeID, String routeName,
			String type, String routeStart, String routeEnd, Integer Tag) {
		Intent Intent = new Intent();
		Bundle myBundle = new Bundle();
		myBundle.putString("RouteID", routeID);
		myBundle.putString("RouteType", type);
		myBundle.putString("RouteName", routeName);
		myBundle.putString("Departure", routeStart);
		myBundle.putString("Destination", routeEnd);
		myBundle.putInt("GoBack_Tag", Tag);
		Intent.putExtras(myBundle);
		Intent.setClass(RealTimeStop.this, RealTimeRoute.class);
		startActivity(Intent);
		finish();
	}

	private void setListeners() {
		// Listen for button presses
		menuButton.setOnClickListener(new RealTimeMenuClickListener(this));
		refreshButton.setOnClickListener(new RefreshButtonClickListener(this));
	}

	final void refreshData() {
		// The pending runnable and the old task are stopped first, so two refresh cycles never run
		// at the same time.
		handler.removeCallbacks(refreshRunnable);
		// The isCancelled check only skips cancelling a task twice; cancelling a task that has
		// already finished has no effect.
		if (!refreshTask.isCancelled())
			refreshTask.cancel(true);
		// The refresh button stays hidden and the progress bar stays visible until the new task
		// updates the view.
		refreshButton.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.VISIBLE);
		refreshTask = new RefreshStopTask(this);
		refreshTask.execute();
		refreshCount = 0;
		// The %d between the two resource strings receives refreshCount, which is 0 right after a
		// refresh.
		refreshTimeText.setText(String.format(getString(R.string.Updated_at)
				+ " %d " + getString(R.string.Second_ago),
				Integer.valueOf(refreshCount)));
		emptyText.setText(getString(R.string.Loading));
	}

	final void showStopMenu() {
		LinearLayout menuLayout = (LinearLayout) LinearLayout.inflate(
				RealTimeStop.this, R.layout.menu_stop, null);
		dialog = new AlertDialog.Builder(RealTimeStop.this).create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.setView(menuLayout);
		dialog.show();
		ImageView btn1, btn2;

		btn1 = (ImageView) menuLayout.findViewById(R.id.StopMenuBtn1);
		btn2 = (ImageView) menuLayout.findViewById(R.id.StopMenuBtn2);
		ImageView[] menuBtn = { btn1, btn2 };
		// Both menu buttons share one listener instance.
		for (int i = 0; i < menuBtn.length; i++)
			menuBtn[i].setOnClickListener(stopMenuClickListener);
	}

	final void showAddFavoriteDialog() {
		AlertDialog.Builder addDialog = new AlertDialog.Builder(
				RealTimeStop.this);
		// favoriteStopName fills the %s placed before the resource text.
		addDialog.setTitle(String.format(
				"%s" + getString(R.string.Add_the_stop_into_Favorite),
				favoriteStopName));
		addDialog.setMessage(getString(R.string.are_you_sure_to_add) + "?");
		addDialog.setPositiveButton(getString(R.string.Yes),
				new AddFavoriteYesListener(this));
		addDialog.setNegativeButton(getString(R.string.Return),
				new AddFavoriteNoListener(this));
		addDialog.show();
	}

	public void showNoDataDialog(String stop) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(RealTimeStop.this);
		String title = String.format(getString(R.string.NoData));
		// The stop name is inserted between "stop:" and the no-data text.
		String content = String.format(getString(R.string.stop) + ":"
				+ "%s"

				+ getString(R.string.NoData), stop);
		dialog.setTitle(title);
		dialog.setMessage(content);
		// The periodic refresh stops while this dialog is open; NoDataDialogListener handles what
		// happens next.
		handler.removeCallbacks(refreshRunnable);
		dialog.setNegativeButton(getString(R.string.Yes),
				new NoDataDialogListener(this));
		dialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainlayout);
		config = getResources().getConfiguration();
		// In Java, Locale.TRADITIONAL_CHINESE and Locale.TAIWAN both equal zh_TW, so only that
		// locale gets the Chinese URL and every other locale gets the English one.
		if (config.locale.equals(Locale.TRADITIONAL_CHINESE)
				|| config.locale.equals(Locale.TAIWAN))
			crossRoutesUrl = CrossRoutesUrlFromJNI();
		else
			crossRoutesUrl = CrossRoutesEnUrlFromJNI();
		stopNames = getResources().getStringArray(R.array.StopArray);
		stopTimes = getResources().getStringArray(R.array.StopTimeArray);
		favoriteNames = getResources().getStringArray(R.array.FavoriteArray);
		arrivalMinutes = getResources().getIntArray(R.array.ArrivalArray);
		stopAdapter = new StopListAdapter(this, this);

		Bundle currentRouteBundle = getIntent().getExtras();
		stopName = currentRouteBundle.getString("StopName");
		routeId = currentRouteBundle.getString("RouteID");
		routeType = currentRouteBundle.getString("Type");
		// initViews needs stopName from the extras because it writes it into busNameText.
		initViews();
		setListeners();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.gc();
			handler.removeCallbacks(refreshRunnable);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(refreshRunnable);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress bar is shown first; if the network is down, the else branch hides it again
		// and shows the refresh button for a manual retry.
		progressBar.setVisibility(View.VISIBLE);
		if (isNetworkConnected()) {
			// The runnable's first run is scheduled one second after resume, while the task starts
			// loading right away.
			handler.postDelayed(refreshRunnable, 1000);
			refreshTask = new RefreshStopTask(this);
			refreshTask.execute();
			emptyText.setText(getString(R.string.Loading));
		} else {
			handler.removeCallbacks(refreshRunnable);
			refreshTimeText
					.setText(getString(R.string.Network_is_disconnected_please_check_it));
			refreshButton.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			emptyText.setText(getString(R.string.Load_failed));
		}

	}

}
