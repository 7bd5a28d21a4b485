/*
 * Shared activity logic: on creation it reads the app version, applies the saved language to the
 * resources, computes screen-proportion pixel sizes and, when needed, registers the push token
 * together with a device id through ApiConnectModule. Screens use its helpers to build and toggle
 * the side drawer, switch activities, show dialogs and toasts, geocode, draw map info windows and
 * zoom bounds, and persist lists of string maps as JSON. Server endpoints come from native methods
 * as format templates that callers fill with String.format. The saved "btn_status" value ties the
 * drawer together: rows are highlighted from it and clicks update it before switching pages.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainModule extends AppCompatActivity implements View.OnClickListener,ApiConnectInterFace {
    static {
        // The native library must be loaded before any of the native URL methods below is called,
        // or those calls fail with UnsatisfiedLinkError.
        System.loadLibrary("TaichungCityBus");
    }
    /*public device info*/
    static String version = "";
    /**
     * Static, so every instance sees the same token; an empty string is treated as not yet
     * obtained by onCreate.
     */
    public static String Token = "";
    /*google map*/
    public static Marker show;
    /*drawer menu*/
    public DrawerLayout mDrawerLayout;
    public ListView mDrawerList;
    /*manager*/
    SharedPreferencesMethod savedata;
    /*API framework*/
    ApiConnectModule apiConnectModule;
    ApiConnectInterFace apiConnectInterFace;
    /*Proportion*/
    public int vWidth;
    public int vHeight;
    public int TopHeight;
    public int BottomHeight;
    public int TitleBtnPadding;
    public int vWidth_06;
    public int vWidth_07;
    public int vWidth_075;
    public int vWidth_09;
    public int vHeight_005;
    public int vHeight_007;
    public int vHeight_008;
    public int vHeight_011;
    public int vHeight_035;
    public int vHeight_075;

    DisplayMetrics dm;
    /*language*/
    String language;
    /*drawer menu*/
    SwitchBtnAdapter switchBtnAdapter;
    String[] ButtonsText;
    String[] ButtonsImage;
    /**
     * Rows of the drawer menu, each a map with "name" and "image" keys; SetNavMenu appends to it
     * without clearing.
     */
    ArrayList<HashMap<String,String>> Buttons = new ArrayList<HashMap<String, String>>();
    String AccessiblePackage = "com.maxwin.itravel_tc";
    String AccessibleUrl = "https://play.google.com/store/apps/details?id=com.maxwin.itravel_tc&hl=zh_TW";
    /**
     * Records whether the package checked by SetAccessible was found on its last call.
     */
    boolean Accessible = true;

    /*shared preferences cloud  data*/
    String Group = "group";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apiConnectModule = new ApiConnectModule(MainModule.this);
        // Preferences must exist before GetLanguage and the token check below, since both read
        // saved values.
        savedata = new SharedPreferencesMethod(this);
        apiConnectInterFace = this;
        GetVersion();
        GetLanguage();
        GetProportion();


        //檢查Token cloude function
        if(MainModule.Token != null && !MainModule.Token.equals("")){
            if(savedata.getStringZero("TokenReturnStatus").equals("0")){
                // Request code -2 routes the reply to ApiConnectMain; the template is filled with
                // the device id first and the token second.
                apiConnectModule.ConnectGet(-2,String.format(SetTokenAndDeviceIDUrlFromJNI(),GetDeviceUUID(), MainModule.Token),"", ApiConnectModule.Default_Timeout,ApiConnectModule.String,apiConnectInterFace,false);
            }

        }else{
            // Without a token, one is taken from FirebaseId and registered unconditionally.
            FirebaseId firebaseId = new FirebaseId();
            MainModule.Token = firebaseId.GetToken();
            apiConnectModule.ConnectGet(-2,String.format(SetTokenAndDeviceIDUrlFromJNI(),GetDeviceUUID(), MainModule.Token),"", ApiConnectModule.Default_Timeout,ApiConnectModule.String,apiConnectInterFace,false);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeated on resume so a language choice or display change made while away applies before
        // the screen redraws.
        GetLanguage();
        GetProportion();
        apiConnectInterFace = this;
    }

    /**
     * Applies the saved language to this activity's resources; the first run stores "Cht", and any
     * value other than "Cht" gives English.
     */
    public void GetLanguage() {
        Resources resources = this.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        if(savedata.getStringZero("LanguageStatus").equals("0")){
            savedata.putString("LanguageStatus","Cht");
        }
        switch (savedata.getStringZero("LanguageStatus")){
            case "Cht":
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                resources.updateConfiguration(configuration,dm);
                break;
            default:
                configuration.locale = Locale.ENGLISH;
                resources.updateConfiguration(configuration,dm);
                break;
        }
    }
    /**
     * Each size is a fraction of the display truncated by the int cast; for a 1080x1920 display
     * TopHeight is (int)(1920*0.09)=172, BottomHeight is (int)(1920*0.105)=201 and vWidth_075 is
     * 810.
     */
    public void GetProportion(){
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        vHeight = dm.heightPixels;
        vWidth = dm.widthPixels;
        TopHeight = (int)(vHeight * 0.09);
        BottomHeight = (int)(vHeight * 0.105);
        TitleBtnPadding = (int)(vHeight * 0.01);
        vWidth_06= (int)(vWidth * 0.6);
        vWidth_07= (int)(vWidth * 0.7);
        vWidth_075= (int)(vWidth * 0.75);
        vWidth_09=(int)(vWidth * 0.9);
        vHeight_005= (int)(vHeight * 0.05);
        vHeight_007= (int)(vHeight * 0.07);
        vHeight_008= (int)(vHeight * 0.08);
        vHeight_011= (int)(vHeight * 0.12);
        vHeight_035= (int)(vHeight * 0.35);
        vHeight_075= (int)(vHeight * 0.75);
    }
    /**
     * Each native method returns a URL format template; callers fill its placeholders with
     * String.format, as onCreate and AppKPI do.
     */
    public static final native String GetTransportationUrlFromJNI();
    public static final native String SetTokenAndDeviceIDUrlFromJNI();
    public static final native String GetLocationInfoUrlFromJNI();
    public static final native String GetSQLiteVerUrlFromJNI();

    public static final native String GetFareWebUrlFromJNI();
    public static final native String ClickCountUrlFromJNI();
    public static final native String GetMarqueeRequestFromJNI();
    public static final native String GetWeatherRequestFromJNI();
    // realtime route
    public static final native String RealTimeRouteKMLDataUrlFromJNI();
    public static final native String EstimateTimeUrlFromJNI();
    //route
    public static final native String GetProviderUrlFromJNI();
    public static final native String GetRouteCityUrlFromJNI();
    public static final native String GetRouteGroupUrlFromJNI();
    public static final native String GetProviderGzUrlFromJNI();
    public static final native String GetRouteGzUrlFromJNI();

    //en route
    public static final native String GetProviderEnUrlFromJNI();
    public static final native String GetProviderGzEnUrlFromJNI();
    public static final native String GetRouteCityEnUrlFromJNI();
    public static final native String GetRouteGzEnUrlFromJNI();
    public static final native String GetRouteGroupEnUrlFromJNI();

    //location
    public static final native String LocationInfoUrlFromJNI();
    public static final native String NearByStopUrlFromJNI();
    //stop route
    public static final native String CrossRoutesUrlFromJNI();
    public static final native String GetBusTimeTableUrlFromJNI();

    //travel
    public static final native String TravelPlanUrlFromJNI();
    public static final native String TravelTimeUrlFromJNI();
    public static final native String GetTransportationWebUrlFromJNI();
    public static final native String GetTransportationWebEnUrlFromJNI();
    //favorite
    public static final native String GetFavoriteUrlFromJNI();
    //alert
    public static final native String SetAlertDataUrlFromJNI();
    public static final native String GetAlertDataUrlFromJNI();
    //news
    public static final native String GetHighwayTimeTableUrlFromJNI();
    public static final native String GetLatestNewsLinkUrlFromJNI();
    public static final native String LatestNewsUrlFromJNI();

    /**
     * Leaves version as "" when the package lookup fails; AppKPI sends it with every page count.
     */
    public void GetVersion(){
        try {
            MainModule.version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    //drawer
    public void CloseDrawer(){
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        // Locking closed also stops the user from swiping the drawer open.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Needs the current content view to hold drawer_layout, left_drawer and SideMainLayout; the
     * side panel is set to 75% of screen width.
     */
    public void SetNavMenu() {
        LinearLayout SideMainLayout = (LinearLayout) this.findViewById(R.id.SideMainLayout);
        SideMainLayout.getLayoutParams().width = this.vWidth_075;
        ButtonsText = this.getResources().getStringArray(R.array.Buttons_array);
        ButtonsImage = this.getResources().getStringArray(R.array.Buttons_image_array);
        mDrawerLayout = (DrawerLayout) this.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) this.findViewById(R.id.left_drawer);
        // Pairs the two string arrays by index, so the image array must be at least as long as the
        // text array or this loop throws.
        for (int i = 0 ; i < ButtonsText.length ; i ++){
            HashMap< String , String > map = new HashMap<String, String>();
            map.put( "name" , ButtonsText[i] );
            map.put( "image" , ButtonsImage[i] );
            Buttons.add(map);
        }
        // One adapter supplies both the rows and the click handling, so both read the same Buttons
        // list.
        switchBtnAdapter = new SwitchBtnAdapter(this);
        mDrawerList.setAdapter(switchBtnAdapter);
        mDrawerList.setOnItemClickListener(switchBtnAdapter);
        // Tapping the side panel itself toggles the drawer.
        SideMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchDrawer();
            }
        });
    }
    /**
     * Drawer list adapter; it reads the enclosing activity's Buttons, savedata and resources
     * directly.
     */
    public class SwitchBtnAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        Context ctx;

        public SwitchBtnAdapter(Context ctx) {
            this.ctx = ctx;
        }
        @Override
        public int getCount() {
            return Buttons.size();
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        @Override
        public Object getItem(int position) {
            return Buttons.get(position);
        }
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Each row is 7% of the screen height tall.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, vHeight_007);
            LinearLayout LanguageBtnLayout;
            // Only freshly inflated rows get layout params; a recycled row keeps the ones it
            // already has.
            if(view == null){
                LanguageBtnLayout = (LinearLayout) LinearLayout.inflate(ctx, R.layout.item_side_menu,null);
                LanguageBtnLayout.setLayoutParams(lp);
            }else {
                LanguageBtnLayout=(LinearLayout) view;
            }
            TextView btn_Text= (TextView) LanguageBtnLayout.findViewById(R.id.btn_Text);
            ImageView btn_Img= (ImageView) LanguageBtnLayout.findViewById(R.id.btn_Img);
            btn_Text.setText(Buttons.get(position).get("name"));
            // A row is active when its image code equals the saved "btn_status"; code "03" loads
            // drawable side_menu_103 when active and side_menu_003 otherwise.
            if (savedata.getStringZero("btn_status").equals(Buttons.get(position).get("image"))) {
                btn_Img.setImageResource(getResources().getIdentifier("side_menu_1"+Buttons.get(position).get("image"), "drawable", getPackageName()));
                btn_Text.setTextColor(getResources().getColor(R.color.color368CBF));
            }else {
                btn_Img.setImageResource(getResources().getIdentifier("side_menu_0"+Buttons.get(position).get("image"), "drawable", getPackageName()));
                btn_Text.setTextColor(getResources().getColor(R.color.color5D6066));
            }
            return LanguageBtnLayout;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicking the already active item does nothing; otherwise the code is saved before
            // SwitchPage finishes this activity, so the next screen's drawer highlights the new
            // item.
            if (!savedata.getStringZero("btn_status").equals(Buttons.get(position).get("image"))){
                // Codes "06" and "11" both open WebPage and differ only in the "btn_status" they
                // store; a code with no case does nothing.
                switch (Buttons.get(position).get("image")){
                    case "00":
                        savedata.putString("btn_status","00");
                        SwitchPage(RouteSelect.class);
                        break;
                    case "01":
                        savedata.putString("btn_status","01");
                        SwitchPage(TravelPlan.class);
                        break;
                    case "02":
                        savedata.putString("btn_status","02");
                        SwitchPage(NearStop.class);
                        break;
                    case "03":
                        savedata.putString("btn_status","03");
                        SwitchPage(TravelTime.class);
                        break;
                    case "04":
                        savedata.putString("btn_status","04");
                        SwitchPage(Favorite.class);
                        break;
                    case "05":
                        savedata.putString("btn_status","05");
                        SwitchPage(Alert_Arrived.class);
                        break;
                    case "06":
                        savedata.putString("btn_status","06");
                        SwitchPage(WebPage.class);
                        break;
                    case "07":
                        savedata.putString("btn_status","07");
                        SwitchPage(LatestNews.class);
                        break;
                    case "08":
                        savedata.putString("btn_status","08");
                        SwitchPage(About.class);
                        break;
                    case "09":
                        savedata.putString("btn_status","09");
                        SwitchPage(Language_Change.class);
                        break;
                    case "10":
                        savedata.putString("btn_status","10");
                        SwitchPage(StartUp.class);
                        break;
                    case "11":
                        savedata.putString("btn_status","11");
                        SwitchPage(WebPage.class);
                        break;
                }
            }
        }
    }
    /**
     * mDrawerLayout must have been set by SetNavMenu or CloseDrawer before this is called.
     */
    public void switchDrawer(){
        if (mDrawerLayout.isDrawerVisible(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            mDrawerLayout.openDrawer(Gravity.START);
        }
    }
    //switch page
    public void SendInformatToNext(Activity Activity_Name, Bundle bundle, String key, Class<?> class_Name){
        Intent intent = new Intent();
        if (bundle != null) {intent.putExtras(bundle);}
        intent.setClass(MainModule.this, class_Name); //切換到新的Activity
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        if(Activity_Name != null &&  !Activity_Name.isFinishing()){
            Activity_Name.finish();
        }
        if (key.equals("gc"))
            Runtime.getRuntime().gc();
    }
    /**
     * Same as SendInformatToNext but without CLEAR_TOP.
     */
    public void SendInformatToNextNoFlag(Activity Activity_Name,Bundle bundle,String key,Class<?> class_Name){
        Intent _intent = new Intent();
        if (bundle != null) {_intent.putExtras(bundle);}
        _intent.setClass(MainModule.this, class_Name); //切換到新的Activity
        startActivity(_intent);
        if(Activity_Name != null &&  !Activity_Name.isFinishing()){
            Activity_Name.finish();
        }
        if (key.equals("gc"))
            Runtime.getRuntime().gc();
    }
    /**
     * Always finishes this activity after starting the target with CLEAR_TOP.
     */
    public void SwitchPage(Class<?> Class_Name){
        Intent intent = new Intent();
        intent.setClass(MainModule.this,Class_Name);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    //AlertDialog

    public void AddAlertDialogMessage(String Title, String Message, String PlusiveBtnText){
        new AlertDialog.Builder(this).setTitle(Title).setMessage(Message).setPositiveButton(PlusiveBtnText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
    }

    //UTF8 encode
    public static final String UTF8EnCode(String Encode){
        StringBuffer sb = new StringBuffer();
        try{
            byte[] send = Encode.getBytes("UTF-8");
            for (int i = 0 ; i<send.length ; i++) {
                // Negative signed bytes get 256 added to reach their unsigned value.
                sb.append((send[i]>0?send[i]:send[i]+256)+",");
            }
        }catch(Exception e){

        }
        return sb.toString();
    }

    /**
     * Returns true when a network is connected or connecting; otherwise shows a notice dialog and
     * returns false.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.Network_is_abnormal)).setMessage(getResources().getString(R.string.Please_ensure_that_network)).setPositiveButton(getResources().getString(R.string.Yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        }).show();
        return false;
    }
    public void show(String Message){
        Toast.makeText(MainModule.this, Message, Toast.LENGTH_SHORT).show();
    };

    /**
     * Info window for map markers; status selects the mode: "NearStop", "RealTimeRouteMap" or
     * anything else.
     */
    public class StopInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private Activity context = null;
        private String status = "";
        public StopInfoWindowAdapter(Activity ctx,String status) {
            this.context = ctx;
            this.status = status;
        }
        @Override
        public View getInfoContents(Marker marker) {
            // Returning null here makes getInfoWindow the only source of a custom window.
            return null;
        }
        @Override
        public View getInfoWindow(Marker marker) {
            // When getInfoWindow returns null the map falls back to getInfoContents, which is also
            // null, so the default window is shown.
            View view = getLayoutInflater().inflate(R.layout.map_stop_info, null);
            LinearLayout BubbleLayout = (LinearLayout) view.findViewById(R.id.BubbleLayout);
            TextView Bubble01 = (TextView) view.findViewById(R.id.Bubble01);
            TextView Bubble02 = (TextView) view.findViewById(R.id.Bubble02);
            if (status.equals("NearStop")) {//附近站牌
                String Name = marker.getTitle();
                // Restores the previously highlighted stop's icon before highlighting the new one,
                // so at most one stop shows the selected icon.
                if (show != null) {
                    show.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_00));
                    show = null;
                }
                if (Name != null) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_stop_01));
                    show = marker;
                    String Message = marker.getSnippet();
                    Bubble01.setText(Name);
                    Bubble02.setText(Message);
                } else {
                    // A marker without a title still clears the old highlight but gets no custom
                    // window.
                    return null;
                }
            } else if (status.equals("RealTimeRouteMap")) {//即時路線
                String Name = marker.getTitle();
                if (Name != null) {
                    String Message = marker.getSnippet();
                    Bubble01.setText(Name);
                    Bubble02.setText(Message);
                    String ArrvStatus;
                    // Checks run in order, so an "Approaching" snippet is red even if it also
                    // contains a colon.
                    if (marker.getSnippet().indexOf(getResources().getString(R.string.Approaching)) != -1) {
                        ArrvStatus = "r";
                    } else if (marker.getSnippet().equals("3" + getResources().getString(R.string.mins))) {
                        ArrvStatus = "y";
                    } else if (marker.getSnippet().indexOf(getResources().getString(R.string.Service_Over)) != -1) {
                        ArrvStatus = "0";
                    } else if (marker.getSnippet().indexOf(getResources().getString(R.string.Bus_at_Depot)) != -1) {
                        ArrvStatus = "0";
                    } else if (marker.getSnippet().indexOf(":") != -1) {
                        ArrvStatus = "0";
                    } else {
                        ArrvStatus = "g";
                    }
                    switch (ArrvStatus) {
                        case "r":
                            Bubble02.setTextColor(getResources().getColor(R.color.colorC55D75));
                            break;
                        case "y":
                            Bubble02.setTextColor(getResources().getColor(R.color.colorD88E2E));
                            break;
                        case "g":
                            Bubble02.setTextColor(getResources().getColor(R.color.color2F7F37));
                            break;
                        default:
                            Bubble02.setTextColor(getResources().getColor(R.color.dark_gray2));
                            break;
                    }
                } else {
                    return null;
                }
            } else {
                // Other modes still return the view but with the bubble hidden.
                BubbleLayout.setVisibility(View.GONE);
            }
            return view;
        }
    }
    //geocoder
    public String getAddressByLocation(Context context, double latitude, double longitude, String language) {
        String city = "";
        Geocoder gc;
        switch (language){
            case "Cht":
                // The geocoder locale follows the language code, so "Cht" yields addresses in that
                // locale and anything else yields US English ones.
                gc = new Geocoder(context, Locale.TAIWAN);
                break;
            default:
                gc = new Geocoder(context, Locale.US);
                break;
        }
        List<Address> results = null;
        try {
            results = gc.getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (results != null) { //有找到地址
        if (results.size() != 0) {
            Address address = results.get(0);
            city = address.getAddressLine(0);
            city = filterAddress(city,language);
        }}
        return city;
    }

    /**
     * Splits on the localized "taiwan" string and keeps the text after it for "Cht", the text
     * before it otherwise; "X<taiwan>Y" becomes "Y" for Cht and "X" for other languages.
     */
    public String filterAddress(String city,String language){
        if (city.contains(this.getResources().getString(R.string.taiwan))) {
            String[] split_city = city.split(this.getResources().getString(R.string.taiwan));
            if (language.equals("Cht")) {
                city = split_city[1];
            } else {
                city = split_city[0];
            }
        }
        return city;
    }

    /**
     * Returns null when the address cannot be resolved: an empty result makes list.get(0) throw,
     * and the catch leaves gloc unset.
     */
    public LatLng getLocationByAddress(String address){
        LatLng gloc = null;
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> list = geocoder.getFromLocationName(address, 1);
            gloc = new LatLng(list.get(0).getLatitude(),list.get(0).getLongitude());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gloc;
    }
    //store array to shared preferences
    //type equal to Group = group storage, otherwise = string data
    public void savedata(ArrayList<HashMap<String, String>> mapdata,String Key,String Type) {
        JSONArray maparray = new JSONArray();
        for (int i = 0; i < mapdata.size(); i++) {
            Iterator iter = mapdata.get(i).entrySet().iterator();
            JSONObject obj = new JSONObject();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                try {
                    obj.put((String) entry.getKey(), (String) entry.getValue());
                } catch (JSONException e) {
                    Log.e(" JSON Record save", "error");
                }
            }
            maparray.put(obj);
        }
        if(!Type.equals(Group)) {
            savedata.setStringDataZero(Key,maparray.toString());
            Log.e("save",maparray.toString());
        }else {
            savedata.setGroup(Key,maparray.toString());
        }
    }

    /**
     * Reverses savedata for the same Key and Type; a stored "0" or "" gives an empty list, and a
     * JSON error returns the maps read before it.
     */
    public ArrayList<HashMap<String,String>> readdata(String Key,String Type) {
        ArrayList<HashMap<String,String>> returndata = new ArrayList<HashMap<String,String>>();
        String dsplit;
        if(!Type.equals(Group)) {
            dsplit= savedata.getStringDataZero(Key);
        }else {
            dsplit= savedata.getGroup(Key);
        }
        if(!dsplit.equals("0") ){
            if(!dsplit.equals("")) {
                try {
                    JSONArray jsonArray = new JSONArray(dsplit);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jo = jsonArray.getJSONObject(i);
                        HashMap<String, String> mp = new HashMap<>();
                        JSONArray jary = jo.names();
                        // An empty JSON object has no names, so it becomes an empty map that is
                        // still added.
                        if (jary != null) {
                            for (int e = 0; e < jary.length(); e++) {
                                String key = jary.getString(e);
                                mp.put(key, jo.getString(key));
                            }
                        }
                        returndata.add(mp);
                    }
                } catch (JSONException e) {
                    Log.e("JSON Record Read", "error");
                }
            }
        }
        return returndata;
    }

    //api interface
    @Override
    public void ApiConnectMain(int request_code, ApiResponseData argv) {
        // Only request code -2 is handled; the -1 replies from AppKPI are ignored.
        switch (request_code){
            case -2:
                if(argv.Response_Status.equals("Success")){
                    if(argv.Response_S.equals("1")){
                        savedata.putString("TokenReturnStatus","1");
                    }
                }
                break;
        }
    }

    @Override
    public void ApiConnectFinish(int request_code, ApiResponseData argv) {

    }

    //Polygon zoom proportion
    public CameraUpdate polyZoom(List<LatLng> points,int viewWidth,int viewHeight,int mPadding){
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0 ; i < points.size(); i ++){
            b.include(points.get(i));
        }
        LatLngBounds bounds = b.build();
        return CameraUpdateFactory.newLatLngBounds(bounds,viewWidth,viewHeight,mPadding);
    }

    /**
     * Sends a page-visit count filled with device id, page name and version; the reply is ignored.
     */
    public void AppKPI(String Page_name){
        apiConnectModule.ConnectGet(-1,String.format(ClickCountUrlFromJNI(),GetDeviceUUID(),Page_name,version),"",ApiConnectModule.Default_Timeout,ApiConnectModule.String,apiConnectInterFace,false);
    }

    //get device id
    public static String GetDeviceUUID(){
        String serial = "" + Build.SERIAL;
        String display = "" + Build.DISPLAY;
        String model = "" + Build.MODEL;
        String product = "" + Build.PRODUCT;
        // The high half comes from the serial hash; the low half ORs the display hash shifted up
        // 32 bits with the serial, model and product hashes, and a negative hash is sign-extended
        // when widened, setting the upper 32 bits too.
        UUID deviceUuid = new UUID(serial.hashCode(), ((long) display.hashCode() << 32) | serial.hashCode() | model.hashCode() | product.hashCode());
        // The decimal serial hash is placed in front of the UUID text.
        return serial.hashCode() + deviceUuid.toString();
    }

    /**
     * Returns true only when both storage permissions are held; otherwise it requests both with
     * request code 1 and returns false, and context must be an Activity for the cast.
     */
    public boolean FilePermissionCheck(Context context){
        int WRITE_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int READ_EXTERNAL_STORAGE = ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if((WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) || (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            }, 1);
            return false;
        }else {
            return true;
        }
    }

    /**
     * Opens the companion package when it is installed; otherwise opens its store page in a
     * viewer.
     */
    public void SetAccessible(){
        if(isAppInstalled(MainModule.this,AccessiblePackage)){
            Accessible = true;
            Intent intent = getPackageManager().getLaunchIntentForPackage(AccessiblePackage);
            startActivity(intent);
        }else {
            Accessible = false;
            Intent intent = new Intent( Intent.ACTION_VIEW , Uri.parse(AccessibleUrl));
            startActivity(intent);
        }
    }

    /**
     * Scans every installed package for an exact name match and returns false when the list is
     * null or has no match.
     */
    public boolean isAppInstalled(Context context, String packagename){
        PackageManager pm = context.getPackageManager();
        boolean installed;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if(pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn != null) {
                    if (pn.equals(packagename)) {
                        return true;
                    }
                }
            }
            installed = false;
        }else {
            installed = false;
        }
        return installed;
    }

}
