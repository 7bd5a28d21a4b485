/*
 * Builds the home screen and fills it from three background requests. onCreate copies old
 * favourites into the _Favorite_new store once (when file permission passes), inflates the tile
 * layout, and when online starts the weather request (id 1), the marquee request (id 2, Chinese
 * only) and RouteUpdateTask, which downloads two route XML files. ApiConnectFinish sorts each
 * reply by request id and fills the weather panel, the marquee or the news list. onResume
 * registers this activity as the callback again and, in Chinese, asks for news (id 7). The merged
 * read state of that news picks the news icon through setNewsIcon.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tms.tw.webkit.DownFileFromWeb;

public class StartUp extends MainModule {
	/**
	 * Set by RouteUpdateTask, which creates a new pair on every run.
	 */
	DownFileFromWeb dff_gz, dff_city;
	ImageView btn_route, btn_travel_time, btn_stop_alert, btn_near_stop, btn_fare,
			btn_accessible, btn_favorite, btn_route_plan, btn_about, btn_language, btn_news, btn_transportation;
	LinearLayout WeatherLayout;
	TextView CityNameTv, TemperatureTv, WeatherTv, RainfallTv;
	MarqueeTextView MarqueeTv;

	/**
	 * Counts news items found read before the first unread one in an id 7 reply; isAllRead is set
	 * to "1" only when it matches the item count.
	 */
	int readpush = 0;
	/**
	 * mLatestNews is rebuilt from each news reply; temLatestNews holds the previously saved list
	 * whose ReadStatus values are copied over by "No".
	 */
	ArrayList<HashMap<String, String>> mLatestNews = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> temLatestNews = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.mainlayout);
		if (FilePermissionCheck(StartUp.this)) {
			// One-time migration, run only while the flag reads "0". Each old favourite gets key 7
			// = "A0A" and key 8 = "0" before it is added to the new store.
			if (savedata.getStringZero("favoritesqlchange").equals("0")) {
				_Favorite.ReadDb(StartUp.this);
				_Favorite_new.ReadDb(StartUp.this);
				ArrayList<HashMap<Integer, Object>> mStoredatas = new ArrayList<HashMap<Integer, Object>>();
				// This is the same list object as _Favorite.StoreDatas, so the two puts below also
				// change the old store's in-memory maps.
				mStoredatas = _Favorite.StoreDatas;
				if (!mStoredatas.isEmpty()) {
					for (int i = 0; i < mStoredatas.size(); i++) {
						mStoredatas.get(i).put(7, "A0A");
						mStoredatas.get(i).put(8, "0");
						_Favorite_new.AddData(StartUp.this, mStoredatas.get(i));
					}
				}
				// The flag is set even when there was nothing to copy, so the migration runs at
				// most once after permission is granted.
				savedata.putString("favoritesqlchange", "1");
			}
		}
		CloseDrawer();
		CreateWidget();

		// When offline none of the requests run, and the weather panel and marquee stay as
		// inflated.
		if (isOnline()) {
			// Request id 1: the language code is formatted into the weather template, and the
			// reply is parsed as a list, so ApiConnectFinish reads Response_A.
			apiConnectModule.ConnectGet(1, String.format(GetWeatherRequestFromJNI(), savedata.getStringZero("LanguageStatus")), "", ApiConnectModule.Default_Timeout, ApiConnectModule.ArrayList, apiConnectInterFace, false);
			RouteUpdateTask ru = new RouteUpdateTask();
			ru.execute();
			String szUrl = "";
			// Only "Cht" fetches the marquee; "En" and any other value skip it, leaving MarqueeTv
			// empty.
			switch (savedata.getStringZero("LanguageStatus")) {
				case "Cht":
					szUrl = GetMarqueeRequestFromJNI();
					apiConnectModule.ConnectGet(2, szUrl, "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
					break;
				case "En":
					break;

			}

			AppKPI("0");
		}
	}

	/**
	 * Must run before any reply or setNewsIcon touches the views. It inflates the startup layout
	 * to fill MatchLayout, binds every tile with this activity as click listener, and keeps the
	 * weather and marquee views in fields.
	 */
	private void CreateWidget() {
		RelativeLayout StartUp_tmp = (RelativeLayout) RelativeLayout.inflate(
				this, R.layout.startup, null);
		RelativeLayout MatchLayout = (RelativeLayout) findViewById(R.id.MatchLayout);
		MatchLayout.setVisibility(RelativeLayout.VISIBLE);
		MatchLayout.addView(StartUp_tmp,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		btn_route = (ImageView) StartUp_tmp.findViewById(R.id.btn_route);
		btn_route.setOnClickListener(this);
		btn_near_stop = (ImageView) StartUp_tmp.findViewById(R.id.btn_near_stop);
		btn_near_stop.setOnClickListener(this);
		btn_favorite = (ImageView) StartUp_tmp.findViewById(R.id.btn_favorite);
		btn_favorite.setOnClickListener(this);
		btn_route_plan = (ImageView) StartUp_tmp.findViewById(R.id.btn_route_plan);
		btn_route_plan.setOnClickListener(this);
		btn_travel_time = (ImageView) StartUp_tmp.findViewById(R.id.btn_travel_time);
		btn_travel_time.setOnClickListener(this);
		btn_stop_alert = (ImageView) StartUp_tmp.findViewById(R.id.btn_stop_alert);
		btn_stop_alert.setOnClickListener(this);
		btn_fare = (ImageView) StartUp_tmp.findViewById(R.id.btn_fare);
		btn_fare.setOnClickListener(this);
		btn_accessible = (ImageView) StartUp_tmp.findViewById(R.id.btn_accessible);
		btn_accessible.setOnClickListener(this);
		btn_about = (ImageView) StartUp_tmp.findViewById(R.id.btn_about);
		btn_about.setOnClickListener(this);
		btn_language = (ImageView) StartUp_tmp.findViewById(R.id.btn_language);
		btn_language.setOnClickListener(this);
		btn_news = (ImageView) StartUp_tmp.findViewById(R.id.btn_news);
		btn_news.setOnClickListener(this);
		btn_transportation = (ImageView) StartUp_tmp.findViewById(R.id.btn_transportation);
		btn_transportation.setOnClickListener(this);

		// Outside Chinese the travel-time tile is hidden, because the news tile opens TravelTime
		// instead (see onClick and setNewsIcon).
		if (!savedata.getStringZero("LanguageStatus").equals("Cht")) {
			btn_travel_time.setVisibility(ImageView.GONE);
		}

		WeatherLayout = (LinearLayout) StartUp_tmp.findViewById(R.id.WeatherLayout);
		CityNameTv = (TextView) StartUp_tmp.findViewById(R.id.CityNameTv);
		TemperatureTv = (TextView) StartUp_tmp.findViewById(R.id.TemperatureTv);
		WeatherTv = (TextView) StartUp_tmp.findViewById(R.id.WeatherTv);
		RainfallTv = (TextView) StartUp_tmp.findViewById(R.id.RainfallTv);
		MarqueeTv = (MarqueeTextView) StartUp_tmp.findViewById(R.id.MarqueeTv);
	}

	/**
	 * In Chinese, isAllRead "0" shows the unread icon and "1" the read one; any other value leaves
	 * the icon unchanged. Other languages show the travel icon to match what the tile opens.
	 */
	private void setNewsIcon() {
		if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
			switch (savedata.getStringZero("isAllRead")) {
				case "0":
					btn_news.setImageDrawable(getResources().getDrawable(R.drawable.btn_news_unread));
					break;
				case "1":
					btn_news.setImageDrawable(getResources().getDrawable(R.drawable.btn_news));
					break;
			}
		} else {
			btn_news.setImageDrawable(getResources().getDrawable(R.drawable.btn_travel_big));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		setNewsIcon();

		// Registering again on every resume makes the news reply, and any later request from here,
		// report to this instance.
		apiConnectInterFace = this;
		if (savedata.getStringZero("LanguageStatus").equals("Cht"))
			apiConnectModule.ConnectGet(7, String.format(LatestNewsUrlFromJNI()), "", ApiConnectModule.Default_Timeout, ApiConnectModule.JSONArray, apiConnectInterFace, false);
	}

	@Override
	public void onClick(View v) {
		// Each tile saves a btn_status code before SendInformatToNext. Fare ("06") and
		// transportation ("11") both open WebPage, told apart only by that code. The accessible
		// tile stores no code.
		switch (v.getId()) {
			case R.id.btn_route:
				savedata.putString("btn_status", "00");
				SendInformatToNext(null, null, "gc", RouteSelect.class);
				break;
			case R.id.btn_near_stop:
				savedata.putString("btn_status", "02");
				SendInformatToNext(null, null, "gc", NearStop.class);
				break;
			case R.id.btn_favorite:
				savedata.putString("btn_status", "04");
				SendInformatToNext(null, null, "gc", Favorite.class);
				break;
			case R.id.btn_route_plan:
				savedata.putString("btn_status", "01");
				SendInformatToNext(null, null, "gc", TravelPlan.class);
				break;
			case R.id.btn_travel_time:
				savedata.putString("btn_status", "03");
				SendInformatToNext(null, null, "gc", TravelTime.class);
				break;
			case R.id.btn_stop_alert:
				savedata.putString("btn_status", "05");
				SendInformatToNext(null, null, "gc", Alert_Arrived.class);
				break;
			case R.id.btn_accessible:
				SetAccessible();
				break;
			case R.id.btn_about:
				savedata.putString("btn_status", "08");
				SendInformatToNext(null, null, "gc", About.class);
				break;
			case R.id.btn_language:
				savedata.putString("btn_status", "09");
				SendInformatToNext(null, null, "gc", Language_Change.class);
				break;
			case R.id.btn_fare:
				savedata.putString("btn_status", "06");
				SendInformatToNext(null, null, "gc", WebPage.class);
				break;
			case R.id.btn_transportation:
				savedata.putString("btn_status", "11");
				SendInformatToNext(null, null, "gc", WebPage.class);
				break;
			case R.id.btn_news:
				// In Chinese the tile opens LatestNews with code "07"; otherwise it acts exactly
				// like the travel-time tile with "03".
				if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
					savedata.putString("btn_status", "07");
					SendInformatToNext(null, null, "gc", LatestNews.class);
				} else {
					savedata.putString("btn_status", "03");
					SendInformatToNext(null, null, "gc", TravelTime.class);
				}

				break;
			default:
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back forces a GC and finishes the activity, yet the event is still passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Runtime.getRuntime().gc();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Checks six code groups in order. The first match sets WeatherTv's text and RainfallTv's
	 * colour and returns a suffix "00" to "05" used to build the background drawable name. For
	 * example, "31" is in the thunderstorm group, so it returns "02" with grey rainfall text. An
	 * unknown or null code falls through to sunny text and "00". It writes to views, so it needs
	 * CreateWidget to have run.
	 */
	private String weathercheck(String WxCode) {
		String[] clear = {"1","43"};
			String[] partly = {"2","6","44"};
			String[] thunderstorm = {"17","18","31","34","36","58","59"};
			String[] cloudy_rain = {"4","12","13","24","26","49","57","60"};
			String[] cloudy = {"3","5"};
			String[] cloudy_sunny = {"7","8","45","46"};
			for(int i=0;i<clear.length;i++) {
				if(clear[i].equals(WxCode)) {
					RainfallTv.setTextColor(getResources().getColor(R.color.color205473));
					WeatherTv.setText(getResources().getString(R.string.weather_sunny));
					return "00";
				}
			}
			for(int i=0;i<partly.length;i++) {
				if(partly[i].equals(WxCode)) {
					RainfallTv.setTextColor(getResources().getColor(R.color.color205473));
					WeatherTv.setText(getResources().getString(R.string.weather_partly));
					return "01";
				}
			}
			for(int i=0;i<thunderstorm.length;i++) {
				if(thunderstorm[i].equals(WxCode)) {
					RainfallTv.setTextColor(getResources().getColor(R.color.colorCCCCCC));
					WeatherTv.setText(getResources().getString(R.string.weather_thunderstorm));
					return "02";
				}
			}
			for(int i=0;i<cloudy_rain.length;i++) {
				if(cloudy_rain[i].equals(WxCode)) {
					RainfallTv.setTextColor(getResources().getColor(R.color.colorCCCCCC));
					WeatherTv.setText(getResources().getString(R.string.weather_cloudy_rain));
					return "03";
				}
			}
			for(int i=0;i<cloudy.length;i++) {
				if(cloudy[i].equals(WxCode)) {
					RainfallTv.setTextColor(getResources().getColor(R.color.colorCCCCCC));
					WeatherTv.setText(getResources().getString(R.string.weather_cloudy));
					return "04";
				}
			}
			for(int i=0;i<cloudy_sunny.length;i++) {
				if(cloudy_sunny[i].equals(WxCode)) {
					RainfallTv.setTextColor(getResources().getColor(R.color.color205473));
					WeatherTv.setText(getResources().getString(R.string.weather_cloudy_sunny));
					return "05";
				}
			}
		RainfallTv.setTextColor(getResources().getColor(R.color.color205473));
		WeatherTv.setText(getResources().getString(R.string.weather_sunny));
		return "00";
	}

	/**
	 * Hour 0 to 23 in the device's default time zone; hours 6 through 17 count as day in
	 * ApiConnectFinish.
	 */
	public int GetNowTime() {
		return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * Runs on a background thread and downloads the city file, then the gz file, into getFilesDir.
	 * Each download is started and then joined, so the two are strictly sequential. Outside "Cht"
	 * the English URLs and the _en file names are used. Any exception is logged and the remaining
	 * download is skipped.
	 */
	private class RouteUpdateTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				File dir_gz = getFilesDir();
				File dir_city = getFilesDir();

				String szUrl="";
				if (savedata.getStringZero("LanguageStatus").equals("Cht")) {
					szUrl = GetRouteCityUrlFromJNI();
					dff_city = new DownFileFromWeb(szUrl, dir_city.getPath(), "get_route_city.XML");
					dff_city.start();
					dff_city.join();
					szUrl = GetRouteGzUrlFromJNI();
					dff_gz = new DownFileFromWeb(szUrl, dir_gz.getPath(), "get_route_gz.XML");
					dff_gz.start();
					dff_gz.join();
				} else {
					szUrl = GetRouteCityEnUrlFromJNI();
					dff_city = new DownFileFromWeb(szUrl, dir_city.getPath(), "get_route_city_en.XML");
					dff_city.start();
					dff_city.join();
					szUrl = GetRouteGzEnUrlFromJNI();
					dff_gz = new DownFileFromWeb(szUrl, dir_gz.getPath(), "get_route_gz_en.XML");
					dff_gz.start();
					dff_gz.join();
				}
			} catch (Exception e2) {
				Log.d("i84", e2.getMessage());
			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result1) {
			show(StartUp.this.getString(R.string.Bus_routes_are_updated));
		}
	}

	@Override
	public void ApiConnectFinish(int requestId, ApiResponseData mApiResponseData) {
		String marquee_text;
		// Weather reply: only the first element is read, through the keys WxValue, City, MinT,
		// MaxT and Pop. AppKPI("1") runs even when the reply failed or was empty.
		if (requestId == 1) {
			if (mApiResponseData.Response_Status.equals("Success") && !mApiResponseData.Response_A.isEmpty()) {
				int WeatherDrawable;
				// Day uses bg_weather_XX and night uses bg_night_weather_XX. At night the grey
				// rainfall colour overrides the one weathercheck just set. A missing drawable name
				// gives id 0.
				if(GetNowTime() >= 6 && GetNowTime() < 18) {
					WeatherDrawable = getResources().getIdentifier("bg_weather_" + weathercheck(mApiResponseData.Response_A.get(0).get("WxValue")), "drawable", getPackageName());
					WeatherLayout.setBackgroundResource(WeatherDrawable);
				}
				else {
					WeatherDrawable = getResources().getIdentifier("bg_night_weather_" + weathercheck(mApiResponseData.Response_A.get(0).get("WxValue")), "drawable", getPackageName());
					WeatherLayout.setBackgroundResource(WeatherDrawable);
					RainfallTv.setTextColor(getResources().getColor(R.color.colorCCCCCC));
				}
				CityNameTv.setText(mApiResponseData.Response_A.get(0).get("City"));

				SpannableStringBuilder mText = new SpannableStringBuilder(mApiResponseData.Response_A.get(0).get("MinT") + "℃ -" + mApiResponseData.Response_A.get(0).get("MaxT") + "℃");
				// Shrinks each ℃ to 70%. For example, MinT "18" and MaxT "25" give "18℃ -25℃", so
				// the spans cover index 2 to 3 and the last character.
				mText.setSpan(new RelativeSizeSpan(0.7f), mApiResponseData.Response_A.get(0).get("MinT").length(), mApiResponseData.Response_A.get(0).get("MinT").length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				mText.setSpan(new RelativeSizeSpan(0.7f), mText.length() - 1, mText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				TemperatureTv.setText(mText);

				RainfallTv.setText(getResources().getString(R.string.Rainfall_probability) + " " + mApiResponseData.Response_A.get(0).get("Pop"));
			}
			AppKPI("1");
		} else if (requestId == 2) {
			// Marquee reply: the Content values are joined with twelve spaces after each. A
			// missing ID or Content key throws, which skips the rest and leaves marquee_text
			// empty, so nothing is shown.
			if (mApiResponseData.Response_Status.equals("Success") && mApiResponseData.Response_J.length() > 0) {
				marquee_text = "";
				JSONArray jay = mApiResponseData.Response_J;
				try {
					StringBuilder stringBuilder = new StringBuilder();
					for (int i = 0; i < jay.length(); i++) {
						JSONObject jobj = jay.getJSONObject(i);
						jobj.getString("ID");
						stringBuilder.append(jobj.getString("Content"));
						stringBuilder.append("            ");
					}
					marquee_text = stringBuilder.toString();
				} catch (JSONException e) {
					Log.d("_JSONException ERROR", e.getMessage());
				}

				if (!marquee_text.equals("")) {
					MarqueeTv.setData(marquee_text, true, 0x04);
				}
			}
		}
		else if (requestId == 7) {
			// News reply: every item starts with ReadStatus "0". If a saved list exists, matching
			// "No" entries copy their saved status. Items missing from the reply disappear from
			// the saved list when it is overwritten below.
			if (mApiResponseData.Response_Status.equals("Success") && mApiResponseData.Response_J.length() != 0) {
				try {
					JSONArray arrayObj = mApiResponseData.Response_J;
					mLatestNews.clear();
					for (int i = 0; i < arrayObj.length(); i++) {
						JSONObject obj = arrayObj.getJSONObject(i);
						HashMap<String, String> item = new HashMap<String, String>();
						item.put("No", obj.getString("No"));
						item.put("Title", obj.getString("Title").trim());
						item.put("StartDate", obj.getString("StartDate"));
						item.put("ReadStatus", "0");
						mLatestNews.add(item);
					}
					if (!savedata.getArrayList("LatestNews").isEmpty()) {
						temLatestNews = savedata.getArrayList("LatestNews");
						for (int i = 0; i < mLatestNews.size(); i++) {
							for (int j = temLatestNews.size() - 1; j >= 0; j--) {
								if (mLatestNews.get(i).get("No").equals(temLatestNews.get(j).get("No"))) {
									mLatestNews.get(i).put("ReadStatus", temLatestNews.get(j).get("ReadStatus"));
								}
							}
						}

						// The first unread item sets isAllRead to "0", zeroes readpush and stops;
						// each read item before it increments readpush.
						for (int i = 0; i < mLatestNews.size(); i++) {
							if (mLatestNews.get(i).get("ReadStatus").equals("0")) {
								savedata.putString("isAllRead", "0");
								readpush = 0;
								break;
							}
							Log.e("readpush", "readpush ++ ");
							readpush++;
						}
						if (readpush == mLatestNews.size()) {
							savedata.putString("isAllRead", "1");
						}

						savedata.putArrayList("LatestNews", mLatestNews);
					} else {
						savedata.putArrayList("LatestNews", mLatestNews);
					}

				} catch (JSONException e) {
					Log.d("_JSONException ERROR", e.getMessage());
				}
				// Runs after any successful reply, even if parsing stopped part-way, so the icon
				// follows whatever isAllRead now holds.
				setNewsIcon();
			}

		}
	}
}
