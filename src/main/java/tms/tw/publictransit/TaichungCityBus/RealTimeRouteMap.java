/*
 * Shows one bus route on a Google map for one direction at a time and keeps its stops and buses
 * refreshed. A direction tab change, or a full cycle of the timer runnable, sends an estimate-time
 * request (id 5). Its handler turns the JSON reply into string maps, keeps each bus on only one
 * stop, and filters the stops to the current direction. It then always requests the route's KML
 * shape (id 9), and that handler redraws the line, the stop markers, the bus markers and the user
 * marker before Restart rearms the timer. The chosen direction is shared with RealTimeRoute
 * through its static goback field, and the star button edits the saved CommonRoute list.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.IdRes;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.kml.KmlContainer;
import com.google.maps.android.kml.KmlGeometry;
import com.google.maps.android.kml.KmlLayer;
import com.google.maps.android.kml.KmlPlacemark;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class RealTimeRouteMap extends MainModule implements OnMapReadyCallback {
	
	private RadioGroup mRadioGroup = null;
	
	/**
	 * These fields hold the intent extras. The code treats bCommon "1" as a favourite and "0" as
	 * not, and LocusData keeps the last KML text received.
	 */
	String bRouteID = "", bRouteType = "", bDeparture = "", bDestination = "", bRoueName = "", bCommon = "", LocusData = "";
	ArrayList<HashMap<String, String>> mCommon = new ArrayList<HashMap<String,String>>();
	/**
	 * sRealtimeData holds the stops of both directions. MapStopinfos is the subset whose GoBack
	 * matches RealTimeRoute.goback, and it is what stopPoint and busPoint draw.
	 */
	ArrayList<HashMap<String, String>> sRealtimeData = new ArrayList<HashMap<String,String>>();
	ArrayList<HashMap<String, String>> MapStopinfos = new ArrayList<HashMap<String,String>>();
	ProgressBar time_process;
	
	private List<String> mTabList = new ArrayList<String>();
	public boolean update_check = true;
	GPSTracker gps;
	GoogleMap Mapview = null;
	private List<Marker> stopMarkers = new ArrayList<Marker>();
	private List<Marker> busMarkers = new ArrayList<Marker>();
	Handler handler = null;
	/**
	 * These are tick counters for UpDateRunnable. UpDateY counts 50 ms ticks in groups of 20, and
	 * UpDateX counts those groups. Restart sets them back to 1 and 0.
	 */
	int UpDateX = 1, UpDateY = 0;
	/**
	 * Holds the points the camera should fit: the route line points from the KML reply, then the
	 * stop and bus positions, and the user position once ShowAllRoute adds it.
	 */
	ArrayList<LatLng> list= new ArrayList<LatLng>();
	/**
	 * AreaPoint is the last user position taken by the position button, and UserPoint is the
	 * marker drawn there.
	 */
	LatLng AreaPoint = null;
	Marker UserPoint = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainlayout);
		
		Bundle bundle = this.getIntent().getExtras();
		bRouteID = bundle.getString("RouteID");
		bRoueName = bundle.getString("RoueName");
		bRouteType = bundle.getString("RouteType");
		bDeparture = bundle.getString("Departure");
		bDestination = bundle.getString("Destination");
		bCommon = bundle.getString("Common");
		
		// Starts from the stop list RealTimeRoute already loaded. onResume starts the refresh
		// timer only when this list is non-empty.
		sRealtimeData.addAll(RealTimeRoute.RealtimeData);
		
		mCommon.clear();
		// Replaces the field with the stored favourites, so the clear above only empties the
		// field's initial list.
		mCommon = savedata.getArrayList("CommonRoute");
		
		// show_tab decides whether a second tab, headed to the departure, is created.
		boolean Direction_check = bundle.getBoolean("show_tab");
		
		CloseDrawer();
		initTabData(Direction_check);
		CreateWidget();
	}
	
	private void CreateWidget(){
		LinearLayout TopMenuLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.top_real_time_route_menu, null);
		RelativeLayout TopLayout = (RelativeLayout) findViewById(R.id.TopLayout);
		TopLayout.addView(TopMenuLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, TopHeight));
		
		LinearLayout MapLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.ctl_real_time_route_map, null);
		RelativeLayout ContentLayout = (RelativeLayout) findViewById(R.id.ContentLayout);
		ContentLayout.addView(MapLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		time_process = (ProgressBar) MapLayout.findViewById(R.id.time_process);	
		mRadioGroup = (RadioGroup)MapLayout.findViewById(R.id.rgChannel); 
		
		((TextView)findViewById(R.id.Title_Tv)).setText(bRoueName);
		
		if(bCommon.equals("1") )
			((ImageView)findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_r));
		else
			((ImageView)findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_w));
		((ImageView)findViewById(R.id.Title_Iv)).setOnClickListener(this);
		((ImageView)findViewById(R.id.Btn_return)).setOnClickListener(this);
		((ImageView)findViewById(R.id.btn_RouteAll)).setOnClickListener(this);
		((ImageView)findViewById(R.id.btn_Position)).setOnClickListener(this);
		((ImageView)findViewById(R.id.RightBtnMenu)).setVisibility(View.GONE);
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview);
		// Mapview stays null until onMapReady is called back.
		mapFragment.getMapAsync(this);
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				// Button ids equal tab indexes (see initTab). So checkedId 0 stores goback "1" and
				// checkedId 1 stores "2", and RealTimeRoute reads this same static field.
				setTab(checkedId);
				RealTimeRoute.goback = String.valueOf(checkedId + 1);
				
				// Asks for the estimated times of this route, type and language. The reply arrives
				// at ApiConnectFinish with id 5.
				apiConnectModule.ConnectGet(5, String.format(EstimateTimeUrlFromJNI(), bRouteID, bRouteType,  
						savedata.getStringZero("LanguageStatus")), "", ApiConnectModule.Default_Timeout , ApiConnectModule.JSONArray, apiConnectInterFace, false);
			}
		});
		
		initTab();
		
		try{
			// setTab checks a button, and the radio group's listener fires on that change, so this
			// line also sends the first estimate-time request. A goback that is not a number, or
			// whose tab does not exist, throws here and leaves no tab selected.
			setTab(Integer.valueOf(RealTimeRoute.goback) - 1);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.Btn_return:
			finish();
			break;
		case R.id.Title_Iv:
			// Adds a map holding only the ID key to the favourites and turns the star red.
			if(bCommon.equals("0")){
				bCommon = "1";
				((ImageView)findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_r));
				HashMap<String, String> infos = new HashMap<String, String>();
				infos.put("ID", bRouteID);
				mCommon.add(infos);
				show(getResources().getString(R.string.HotRoutes_add));
			}
			else if(bCommon.equals("1")){
				if(mCommon.size() != 0){
					bCommon = "0";
					((ImageView)findViewById(R.id.Title_Iv)).setImageDrawable(getResources().getDrawable(R.drawable.btn_star_w));
					
					// Walks backwards so that removing an entry does not shift the entries still
					// to be checked. Every entry with this route ID is removed, and the message is
					// shown once per removal.
					for(int i = mCommon.size()-1 ; i >= 0 ; i--){
						if(bRouteID.equals(mCommon.get(i).get("ID"))){
							mCommon.remove(i);
							show(getResources().getString(R.string.HotRoutes_del));
						}
					}
				}
			}
			// The list is saved after either branch, so a change of the star persists at once.
			savedata.putArrayList("CommonRoute", mCommon);
			break;
		case R.id.btn_Position:
			// Before onMapReady there is no map to place the user on yet.
			if(Mapview == null)
				break;
			// gps is created in onResume, and its position is used only when a GPS or network
			// provider is enabled.
			if(isOpenGPS()){
				// Only one user marker is kept, so the previous one is removed before a new one is
				// placed.
				if(UserPoint != null)
					UserPoint.remove();
				
				AreaPoint = new LatLng(gps.getLatitude(), gps.getLongitude());
				UserPoint = Mapview.addMarker(new MarkerOptions()
		        .position(AreaPoint)
		        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker))
		        .visible(true));
				Mapview.animateCamera(CameraUpdateFactory.newLatLng(AreaPoint));
				
			}
			else 
				show(getResources().getString(R.string.turn_on_location));
			break;
		case R.id.btn_RouteAll:
			// list is empty until a route reply has filled it, and then there is nothing to fit.
			if(!list.isEmpty())
				ShowAllRoute();
			
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		gps = new GPSTracker(this);
		
		// handler also serves as the running flag. onPause nulls it, so each resume restarts the
		// timer, and the delay of 0 runs the first tick at once.
		if(handler == null){
			if(sRealtimeData != null && sRealtimeData.size() > 0){
				handler = new Handler();
				handler.postDelayed(UpDateRunnable, 0);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(gps != null){
			gps.stopUsingGPS();
			gps = null;
		}
		if(handler != null){
			// Removing the callback breaks the chain of postDelayed calls the runnable makes on
			// itself.
			handler.removeCallbacks(UpDateRunnable);
			handler = null;
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(gps != null)
			gps.stopUsingGPS();
		if(handler != null)
			handler.removeCallbacks(UpDateRunnable);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// The activity finishes, and the event still passes to super.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initTabData(boolean Direction_check){
		
		mTabList.clear();
		// Tab 0 always heads to the destination. Tab 1, headed to the departure, exists only when
		// show_tab was true.
		mTabList.add(bDestination);
		if(Direction_check)
			mTabList.add(bDeparture);		
	}

	private void initTab() {
		
		if(mRadioGroup.getCheckedRadioButtonId() == 0)
			mRadioGroup.clearCheck();
		mRadioGroup.removeAllViews();
		for(int i = 0; i<mTabList.size(); i++) {
			RadioButton rb = (RadioButton)LayoutInflater.from(this).inflate(R.layout.tab_favorite, null);	
			// The id equals the index, which the checked-change listener and setTab rely on to map
			// between ids, indexes and goback.
			rb.setId(i);
			rb.setText(getResources().getString(R.string.To) + mTabList.get(i));
			// Each tab takes half the screen width.
			RadioGroup.LayoutParams param = new RadioGroup.LayoutParams((int)(vWidth*0.5), ViewGroup.LayoutParams.MATCH_PARENT);
			mRadioGroup.addView(rb, param);
		}		
	}
	
	private void setTab(int go){
		// First every tab is reset to the unselected color and size, then the chosen one is
		// highlighted.
		for(int i=0; i< mTabList.size(); i++){
			((RadioButton)mRadioGroup.getChildAt(i)).setTextColor(getResources().getColor(R.color.color7EBC59));
			((RadioButton)mRadioGroup.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.TextSize08)/dm.density);
		}
		
		// go must be a valid child index, because getChildAt returns null for any other value.
		RadioButton r = ((RadioButton)mRadioGroup.getChildAt(go));
		r.setTextColor(getResources().getColor(R.color.color368CBF));
		r.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getDimension(R.dimen.TextSize09)/dm.density);
		r.setChecked(true);
	}
	
	// Ticks every 50 ms; refreshes estimated times after 600 ticks (about 30 s)
	private Runnable UpDateRunnable = new Runnable() {
		public void run() {	
			time_process.incrementProgressBy(1);
			UpDateY++;
			// UpDateY rolls over every 20 ticks (1 s) and bumps UpDateX.
			if(UpDateY % 20 == 0){
				UpDateY = 0;
				UpDateX++;
			}
			
			// Starting from Restart's UpDateX = 1, UpDateX reaches 30 after 29 groups of 20 ticks.
			// So the request fires on tick 580, about 29 s.
			if(UpDateX % 30 == 0){
				UpDateX = 0;
				// update_check stays false until the id 9 handler calls Restart. This way no
				// second timer request is sent before that, and the id 9 handler can tell a timer
				// refresh from a tab change.
				if(update_check){
					update_check = false;
					// setMax(0) empties the bar while waiting, and Restart sets the maximum back
					// to 599.
					time_process.setMax(0);
					apiConnectModule.ConnectGet(5, String.format(EstimateTimeUrlFromJNI(), bRouteID, bRouteType,  
							savedata.getStringZero("LanguageStatus")), "", ApiConnectModule.Default_Timeout , ApiConnectModule.JSONArray, apiConnectInterFace, false);
				}
			}
			handler.postDelayed(this, 50); 
		}
	};
	
	private void busPoint(){
		// Removes the previous bus markers from the map before drawing the current ones.
		if(!busMarkers.isEmpty()){
			for(Marker m : busMarkers)
				m.remove();
		}
		busMarkers.clear();
		if(!MapStopinfos.isEmpty()){
			for(int i = 0 ; i < MapStopinfos.size() ; i++){
				try{
					// Entries whose CarID was blanked by the id 5 handler are skipped, so each bus
					// is drawn at most once per direction.
					if(MapStopinfos.get(i).get("CarCoor").contains(",") && !MapStopinfos.get(i).get("CarID").equals("")){
						String[] CarCoors = MapStopinfos.get(i).get("CarCoor").split(",");
						if(CarCoors.length < 2)
							continue;
						// Coordinates arrive as "longitude,latitude". For example, "120.6,24.1"
						// becomes LatLng(24.1, 120.6).
						LatLng CarPoint = new LatLng(Double.valueOf(CarCoors[1]), Double.valueOf(CarCoors[0]));
						
						Marker marker = Mapview.addMarker(new MarkerOptions()
				        .position(CarPoint)
				        .icon(BitmapDescriptorFactory.fromBitmap(
								getLayoutBitmap(MapStopinfos.get(i).get("CarID"), MapStopinfos.get(i).get("CarType"))
								))
				        .visible(true));
						busMarkers.add(marker);
						// Adds the bus position to the points ShowAllRoute fits.
						list.add(CarPoint);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	private void stopPoint(){
		if(!stopMarkers.isEmpty()){
			for(Marker m : stopMarkers)
				m.remove();
		}
		stopMarkers.clear();		
		if(!MapStopinfos.isEmpty()){
			for(int i = 0 ; i < MapStopinfos.size() ; i++){
				try{
					if(MapStopinfos.get(i).get("StopCoor").contains(",")){
						String[] StopCoors = MapStopinfos.get(i).get("StopCoor").split(",");
						if(StopCoors.length < 2)
							continue;
						// Stop coordinates use the same longitude-then-latitude order.
						LatLng StopPoint = new LatLng(Double.valueOf(StopCoors[1]), Double.valueOf(StopCoors[0]));
						
						Marker marker;
						marker = Mapview.addMarker(new MarkerOptions()
				        .position(StopPoint)
				        .title(MapStopinfos.get(i).get("StopName"))
						.snippet(MapStopinfos.get(i).get("ComeTime"))
				        .visible(true));
				        
						// The icon is picked in order of priority: the stop marked near, then a
						// favourite stop, then the first or last stop of the direction, then a
						// plain stop.
						if(MapStopinfos.get(i).get("NearStopStatus").equals("1"))
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_11));
						else if(MapStopinfos.get(i).get("FavoriteStatus").equals("1"))
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_21));
						else if(i == 0 || i == MapStopinfos.size()-1)
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_01));
						else
							marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_00));
						
						stopMarkers.add(marker);
						// Adds the stop position to the points ShowAllRoute fits.
						list.add(StopPoint);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	
	public void ShowAllRoute(){
		if(AreaPoint != null)
			list.add(AreaPoint);
		// Fits the camera to list within the area below the top menu, passing 10% of the screen
		// height as the last argument. For example, a vHeight of 1920 gives 192.
		Mapview.animateCamera(polyZoom(list, vWidth, vHeight - TopHeight,
						(int) (vHeight*0.1)));
	}
	
	private Bitmap getLayoutBitmap(String CarID, String CarType){
	    // Draws the bus number and type icon into an off-screen view and returns it as a marker
	    // bitmap.
	    View view = LayoutInflater.from(this).inflate(R.layout.map_bus_info, null);
	    ((TextView)view.findViewById(R.id.bus_number_tv)).setText(CarID);
	    ((TextView)view.findViewById(R.id.bus_number_tv)).setTextColor(getResources().getColor(R.color.black));
	    
	    ((ImageView)view.findViewById(R.id.bus_type_iv)).setImageResource
	    (getResources().getIdentifier("bus_"+CarType, "drawable", getPackageName()));
	    
	    view.setDrawingCacheEnabled(true);
	    // The view is never attached to a window, so it must be measured and laid out by hand,
	    // here at a quarter of the screen in each dimension, before the drawing cache holds
	    // anything.
	    view.measure(View.MeasureSpec.makeMeasureSpec((int) (vWidth*0.25), View.MeasureSpec.EXACTLY), 
	    		View.MeasureSpec.makeMeasureSpec((int) (vHeight*0.25), View.MeasureSpec.EXACTLY));
	    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
	    view.buildDrawingCache();
	    
		return view.getDrawingCache();
	}
	
	public boolean isOpenGPS(){
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Returns true when either the GPS or the network provider is enabled.
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)||lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}
	public void Restart(){
		// Rearms the timer so the next request fires 580 ticks later, and restarts the progress
		// bar from 0.
		update_check = true;
		UpDateX = 1;
		UpDateY = 0;
		time_process.setMax(599);
		time_process.setProgress(0);
	}
	
	@Override
	public void ApiConnectFinish(int id, ApiResponseData result) {
		switch (id) {
		case 9:
			// Removes every marker and the previous route line, so all of them are drawn again
			// below.
			Mapview.clear();
			// Emptied on every reply, so a failed one does not keep the last points.
			list.clear();
			// On a failed or empty reply no route line is drawn, but the stop and bus markers
			// still are.
			if(result.Response_Status.equals("Success") && result.Response_S.length() != 0){
				LocusData = result.Response_S;
				InputStream istr;
				
				try {
					istr = new ByteArrayInputStream(LocusData.getBytes());
					// Parses the KML text and adds its own layer to the map. The route line below
					// is drawn separately from the gathered points.
					KmlLayer layer = new KmlLayer(Mapview, istr, getApplicationContext());
					layer.removeLayerFromMap();
					layer.addLayerToMap();

					if(list.size() != 0)
						list.clear();
					else
						list = new ArrayList<LatLng>();
	
					for (KmlContainer container : layer.getContainers()) {
					    for (KmlPlacemark placemark : container.getPlacemarks()) {
					        KmlGeometry geometry = placemark.getGeometry();
					        // Only LineString geometries are collected. Their geometry object is
					        // the list of LatLng points along the line.
					        if(geometry.getGeometryType().equals("LineString"))
					        	list.addAll((Collection) geometry.getGeometryObject());
					        
					    }
					}
					// Draws the route as one green line, 10 px wide, through every gathered point
					// in order.
					Mapview.addPolyline(new PolylineOptions()
					.addAll(list)
					.width(10)
					.color(Color.parseColor("#7EBC59"))
					.geodesic(true)); 
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Stops and buses are drawn from MapStopinfos, which the id 5 handler filled just
			// before this request.
			stopPoint();
			busPoint();
			// clear() removed the user marker, so it is placed again at the last known position.
			if(UserPoint != null)
				UserPoint = Mapview.addMarker(new MarkerOptions()
		        .position(AreaPoint)
		        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marker))
		        .visible(true));
			// update_check is false only after a timer refresh. So the camera is refitted on tab
			// changes and the first load, but not on periodic updates.
			if(update_check == true)
				ShowAllRoute();
			Restart();
			break;
		case 5:
			// Each stop becomes a string map, and ComeTimeColor holds "r", "y", "g" or "0" for the
			// display.
			if(result.Response_Status.equals("Success") && result.Response_J.length() != 0) {
				
				JSONArray jarray = result.Response_J;
				JSONObject jobject;
				sRealtimeData.clear();
				try {
					for (int i = 0; i < jarray.length(); i++) {
						jobject = jarray.getJSONObject(i);
						HashMap<String, String> Stopinfos = new HashMap<String, String>();
						Stopinfos.put("StopID", jobject.getString("StopID"));
						Stopinfos.put("StopName", jobject.getString("StopName"));
						Stopinfos.put("StopCoor", jobject.getString("StopCoor"));
						Stopinfos.put("GoBack", jobject.getString("GoBack"));
						
						// The ComeTime value decides the text. "-3" shows Service_Over, a number
						// is shown as minutes, and "null" falls back to ComeTime2 or Bus_at_Depot.
						if(jobject.getString("ComeTime").contentEquals("-3")){
							Stopinfos.put("ComeTime", getResources().getString(R.string.Service_Over));
							Stopinfos.put("ComeTimeColor", "0");
						}
						else if(!jobject.getString("ComeTime").contentEquals("null")){
							try{
								int ComeTime = Integer.valueOf(jobject.getString("ComeTime"));
								
								// 0 to 2 minutes shows Approaching in red, exactly 3 minutes is
								// yellow, and anything else is green. For example, "5" becomes "5"
								// plus the minutes text, colored "g".
								if(ComeTime >= 0 && ComeTime <= 2){
									Stopinfos.put("ComeTime", getResources().getString(R.string.Approaching));
									Stopinfos.put("ComeTimeColor", "r");
								}
								else if(ComeTime > 2 && ComeTime <= 3){
									Stopinfos.put("ComeTime", jobject.getString("ComeTime")+getResources().getString(R.string.mins));
									Stopinfos.put("ComeTimeColor", "y");
								}
								else{
									Stopinfos.put("ComeTime", jobject.getString("ComeTime")+getResources().getString(R.string.mins));
									Stopinfos.put("ComeTimeColor", "g");
								}
							}catch(Exception e){
								// A value that is not a number is only logged, so that stop gets
								// no ComeTime key.
								Log.e("change int error", jobject.getString("ComeTime"));
							};
						}
						else if(!jobject.getString("ComeTime2").contentEquals("null") && !jobject.getString("ComeTime2").contentEquals(""))
						{
							Stopinfos.put("ComeTime", jobject.getString("ComeTime2"));
							Stopinfos.put("ComeTimeColor", "0");
						}
						else
						{
							Stopinfos.put("ComeTime", getResources().getString(R.string.Bus_at_Depot));
							Stopinfos.put("ComeTimeColor", "0");
						}
						
						
						Stopinfos.put("CarID", jobject.getString("CarID"));
						Stopinfos.put("CarCoor", jobject.getString("CarCoor"));
						Stopinfos.put("CarType", jobject.getString("CarType"));
						Stopinfos.put("Type", jobject.getString("Type"));
						
						// Copies the near and favourite flags from the entry in
						// RealTimeRoute.RealtimeData with the same StopID and GoBack. Without a
						// match, neither key is set.
						for(int j = 0 ; j < RealTimeRoute.RealtimeData.size() ; j++){
							if(RealTimeRoute.RealtimeData.get(j).get("StopID").equals(Stopinfos.get("StopID")) &&
									RealTimeRoute.RealtimeData.get(j).get("GoBack").equals(Stopinfos.get("GoBack"))){
								
								Stopinfos.put("NearStopStatus", RealTimeRoute.RealtimeData.get(j).get("NearStopStatus"));
								Stopinfos.put("FavoriteStatus", RealTimeRoute.RealtimeData.get(j).get("FavoriteStatus"));
								break;
							}
						}
						
						sRealtimeData.add(Stopinfos);
					}
					
					
					// When two stops in the same direction share a CarID, the later one's CarID
					// and CarCoor are blanked. The bus therefore stays only at the earliest stop
					// in list order.
					for(int i = 0 ; i < sRealtimeData.size()-1 ; i++){
						for(int j = sRealtimeData.size() - 1; j > i ; j--){
							if(sRealtimeData.get(j).get("GoBack").equals(sRealtimeData.get(i).get("GoBack")) && 
									sRealtimeData.get(j).get("CarID").equals(sRealtimeData.get(i).get("CarID"))){
								sRealtimeData.get(j).put("CarID", "");
								sRealtimeData.get(j).put("CarCoor", "");
							}
						}
					}
					
					if(MapStopinfos != null)
						MapStopinfos.clear();
					else
						MapStopinfos = new ArrayList<HashMap<String, String>>();
					
					for(HashMap<String, String> temp : sRealtimeData)
					{
						// Keeps only the stops of the selected direction, matched against the
						// goback string ("1" or "2").
						if(temp.get("GoBack").equals(RealTimeRoute.goback))
						{
							MapStopinfos.add(temp);
						}
					}
					
				} catch (Exception e) {
					Log.d("_JSONException ERROR", e.getMessage());
				}
				
			}
			
			// The KML request is sent even after a failed or empty estimate reply, so the map is
			// still redrawn and Restart still runs.
			apiConnectModule.ConnectGet(9, String.format(RealTimeRouteKMLDataUrlFromJNI(), bRouteID, RealTimeRoute.goback), "",
					ApiConnectModule.Default_Timeout, ApiConnectModule.String, apiConnectInterFace, false);
			
			break;
		}
	}
	
	@Override
	public void onMapReady(GoogleMap map) {
		Mapview = map;
		// Turns off the map's built-in zoom, compass, rotate, tilt, toolbar and location controls.
		Mapview.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		Mapview.getUiSettings().setZoomControlsEnabled(false);
		Mapview.getUiSettings().setCompassEnabled(false);
		Mapview.getUiSettings().setRotateGesturesEnabled(false);
		Mapview.getUiSettings().setTiltGesturesEnabled(false);
		Mapview.getUiSettings().setMapToolbarEnabled(false);
		Mapview.getUiSettings().setMyLocationButtonEnabled(false);
		// A fixed starting view at zoom 17 is used until a route reply fits the camera to the
		// route.
		Mapview.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.136586, 120.684015), 17));
		// The stop markers' titles and ComeTime snippets are shown through this adapter.
		StopInfoWindowAdapter infowindow = new StopInfoWindowAdapter(this, "RealTimeRouteMap");
		Mapview.setInfoWindowAdapter(infowindow);
	}

}
