/*
 * Screen that lets the user pick a start and an end stop, asks a server for routes between them,
 * and lists each route with its direction, stop count and time. Tapping either stop field opens a
 * dialog whose text box, through LocationEtFocusEvent, starts a FindStopRequest on each edit.
 * Those results fill DataAdapter, and choosing a row writes the stop into the field chosen by tag.
 * Once both stops are set, the search button sends a PlanTimeRequest stamped with the current
 * time. Its parsed rows go to PlanTimeAdapter, which looks up each route's terminals through
 * routes or routes_en.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tms.tw.webkit.AsyncHttpRequest;

public class TravelTime extends MainModule {
    TextView titleTv;
    ListView ListLv;
    ProgressBar mProgressBar;
    PlanTimeAdapter planTimeAdapter;
    TextView EmptyTv;
    /**
     * Lookups used by PlanTimeAdapter when the language setting is "Cht"; routes_en serves every
     * other language.
     */
    _Routes routes;
    _Routes_en routes_en;
    ImageView Btn_ChangePoint,Btn_Search;
    TextView TextView1,TextView2;
    Button Btn_search;
    /**
     * Which field the stop dialog fills: 0 for TextView1 (start), 1 for TextView2 (end). It is set
     * when a field is tapped and read in DataAdapter.onItemClick.
     */
    int tag=0;
    //search dialog_spot
    ListView dialog_TextView_Lv;
    EditText SearchEt;
    Dialog dialog_TextView;
    DataAdapter dataAdapter;
    ImageView SideMenuBtn;
    /**
     * StartStopId and EndStopId start empty, and the search button stays disabled until both are
     * non-empty. time holds the HH:mm:ss stamp sent with the next PlanTimeRequest.
     */
    String Keyword="",StartStopId="",EndStopId="",time="";
    /**
     * The stop search in flight, kept so a newer keystroke can stop it before starting its own.
     */
    FindStopRequest searchtask=null;
    Configuration conf;
    Resources res;

    /**
     * One shared listener instance, attached to the search box of every stop dialog that gets
     * created.
     */
    LocationEtFocusEvent lefe=new LocationEtFocusEvent();
    ArrayList<HashMap<Integer, Object>> PlanTimeinfos=new ArrayList<HashMap<Integer, Object>>();

    /**
     * True until the first non-empty travel-time result attaches planTimeAdapter to ListLv.
     */
    boolean isFirst=true;
    static{
        // The native library must be loaded when the class initialises, before any of the
        // URL-template methods backed by it are called.
        System.loadLibrary("TaichungCityBus");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mainlayout);
        conf=getResources().getConfiguration();
        isOnline();
        // Adapters and route lookups are built before CreateWidget and SetEvent, because the
        // listeners wired there use them.
        dataAdapter=new DataAdapter(this);
        planTimeAdapter=new PlanTimeAdapter(this);
        routes=new _Routes(this);
        routes_en=new _Routes_en(this);
        CreateWidget();
        SetEvent();
        // Searching stays off until DataAdapter.onItemClick sees both stop ids set.
        Btn_search.setEnabled(false);
    }
    private void CreateWidget(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;

        final RelativeLayout Top_page = (RelativeLayout)RelativeLayout.inflate(
                this, R.layout.top_menu, null);
        (((RelativeLayout) findViewById(R.id.TopLayout))).addView(
                Top_page, new LayoutParams(LayoutParams.FILL_PARENT, (int) (screenHeight * 0.09)));

        LinearLayout travel_time_layout = (LinearLayout)LinearLayout.inflate(
                this, R.layout.ctl_travel_time, null);
        (((RelativeLayout) findViewById(R.id.ContentLayout))).addView(
                travel_time_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleTv = (TextView) findViewById(R.id.TitleTv);
        titleTv.setText(getString(R.string.Travel_time));
        SideMenuBtn=(ImageView)findViewById(R.id.menu);
        SetNavMenu();

        ListLv=(ListView)travel_time_layout.findViewById(R.id.ListLv);
        mProgressBar=(ProgressBar)findViewById(R.id.mProgressBar);
        EmptyTv=(TextView)travel_time_layout.findViewById(R.id.EmptyTv);
        EmptyTv.setText(getString(R.string.Please_enter_start_and_end));
        // While the result list is empty, EmptyTv is shown in its place with the start/end prompt,
        // later replaced by the NoData text.
        ListLv.setEmptyView(EmptyTv);


        TextView1=(TextView)travel_time_layout.findViewById(R.id.TextView1);
        TextView2=(TextView)travel_time_layout.findViewById(R.id.TextView2);
        TextView1.setOnClickListener(TextView_Event);
        TextView2.setOnClickListener(TextView_Event);
        Btn_search=(Button)travel_time_layout.findViewById(R.id.Btn_search);
        Btn_ChangePoint=(ImageView)findViewById(R.id.Btn_change);
    }
    private void SetEvent(){
        SideMenuBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switchDrawer();
            }
        });
        Btn_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(isOnline()){
                    int Hour=Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                    int Minute=Calendar.getInstance().get(Calendar.MINUTE);
                    int Second=Calendar.getInstance().get(Calendar.SECOND);
                    // The current clock is formatted with zero padding, so 9:05:03 becomes
                    // "09:05:03".
                    time=String.format("%02d:%02d:%02d", Hour,Minute,Second);
                    new PlanTimeRequest().execute();
                }
            }
        });
        Btn_ChangePoint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Swaps both the visible labels and the stored ids, so the request keeps matching
                // what is shown.
                String tv=TextView1.getText().toString();
                TextView1.setText(TextView2.getText().toString());
                TextView2.setText(tv);
                String temp=StartStopId;
                StartStopId=EndStopId;
                EndStopId=temp;

            }
        });
    }
    OnClickListener TextView_Event=new OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new dialog is built on every tap, and dialog_TextView and SearchEt are overwritten
            // to point at the latest one.
            dialog_TextView=new Dialog(TravelTime.this);
            dialog_TextView.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog_TextView.setContentView(R.layout.search_spot);
            SearchEt=(EditText)dialog_TextView.findViewById(R.id.EditText);

            switch(v.getId()){
                case R.id.TextView1:
                    tag=0;
                    break;
                case R.id.TextView2:
                    tag=1;
                    break;
            }

            dialog_TextView_Lv=(ListView)dialog_TextView.findViewById(R.id.ListLv_search);
            SearchEt.setOnFocusChangeListener(lefe);
            SearchEt.addTextChangedListener(lefe);
            // The dialog only opens when isOnline() is true; offline, the tap has no visible
            // effect.
            if(isOnline()!=false)
                dialog_TextView.show();

        }
    };

    /**
     * Lists stop search results; each row map holds the name at key 0 and the id at key 1, as
     * filled by FindStopRequest.
     */
    public class DataAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        Context ctx;
        ArrayList<HashMap<Integer, Object>> OneDatainfos=new ArrayList<HashMap<Integer,Object>>();
        public DataAdapter(Context context) {
            ctx=context;
        }
        @Override
        public int getCount() {
            return OneDatainfos.size();
        }
        @Override
        public Object getItem(int position) {
            return OneDatainfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }
        public void UpDate(){
            this.notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            // Recycled rows are reused; only the name text is reset.
            if(convertView==null){
                layout=(LinearLayout)LinearLayout.inflate(ctx, R.layout.item_plan_search_stop, null);
            }else{
                layout=(LinearLayout)convertView;
            }
            try{
                HashMap<Integer, Object> _data=new HashMap<Integer, Object>();

                _data=OneDatainfos.get(position);
                String name=(String) _data.get(0);
                String id=(String) _data.get(1);
                TextView Search_StopText_Name=(TextView) layout.findViewById(R.id.Search_StopText_Name);
                Search_StopText_Name.setText(name);

            }catch(Exception e){

            }
            return layout;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            HashMap<Integer, Object> map1=OneDatainfos.get(position);
            if(tag==0){
                TextView1.setText((String) map1.get(0));
                // Stores map key 0, the same value shown as the label, into StartStopId.
                StartStopId=(String) map1.get(0);
            }
            if(tag==1){
                TextView2.setText((String) map1.get(0));
                EndStopId=(String) map1.get(0);
            }
            // The button is enabled only once both ids are non-empty; it is never disabled again
            // here.
            if(!StartStopId.isEmpty()&&!EndStopId.isEmpty())
                Btn_search.setEnabled(true);
            dialog_TextView.dismiss();
            dialog_TextView.dismiss();
        }
    }
    /**
     * Lists travel-time results using the keys PlanTimeRequest.finish writes: 0 Type, 1 RouteName,
     * 2 RouteID, 3 GoBack, 4 StopCount, 5 TravelTime.
     */
    public class PlanTimeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
        Context ctx;
        ArrayList<HashMap<Integer, Object>> OnePlanTimeinfos=new ArrayList<HashMap<Integer,Object>>();
        public PlanTimeAdapter(Context context) {
            ctx=context;
        }
        @Override
        public int getCount() {
            return OnePlanTimeinfos.size();
        }
        @Override
        public Object getItem(int position) {
            return OnePlanTimeinfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return  position;
        }
        public void UpDate(){
            this.notifyDataSetChanged();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout layout;
            if(convertView==null){
                layout=(LinearLayout)LinearLayout.inflate(ctx, R.layout.item_search_result, null);
            }else{
                layout=(LinearLayout)convertView;
            }
            try{
                HashMap<Integer, Object> _data=new HashMap<Integer, Object>();
                TextView Search_ResultText=(TextView) layout.findViewById(R.id.Search_ResultRoute);
                TextView Search_ResultText_StopCount=(TextView) layout.findViewById(R.id.Search_ResultText_StopCount);
                TextView Search_ResultText_Time=(TextView) layout.findViewById(R.id.Search_ResultText_Time);


                HashMap<Integer, Object> map_=OnePlanTimeinfos.get(position);
                String RouteName=map_.get(1).toString();
                String RouteID=(String) map_.get(2);
                String StopCount=(String) map_.get(4);
                Integer TravelTime=Integer.parseInt(map_.get(5).toString());
                Integer GoBack=Integer.parseInt(map_.get(3).toString());
                Integer Type=Integer.parseInt(map_.get(0).toString());
                String[] array;
                String start,end;

                // "Cht" selects the routes lookups and any other value selects routes_en. Type 0
                // uses the city lookup, Type 1 the gz lookup, and any other Type leaves _data
                // empty, so reading key 6 throws and the row is left unchanged.
                String language=savedata.getStringZero("LanguageStatus");
                if(language.equals("Cht")){
                    if(Type==0) _data=routes.FoundRouteById_city(RouteID);
                    else if(Type==1) _data=routes.FoundRouteById_gz(RouteID);
                }else{
                    if(Type==0) _data=routes_en.FoundRouteById_city_en(RouteID);
                    else if(Type==1) _data=routes_en.FoundRouteById_gz_en(RouteID);
                }
                start=_data.get(6).toString();
                end=_data.get(7).toString();
                // Only the text before the first space of the route name is shown.
                array=RouteName.split(" ");
                // GoBack 1 shows the end terminal (key 7) and GoBack 2 the start terminal (key 6);
                // other values leave the recycled text as it was.
                if(GoBack==1) Search_ResultText.setText(array[0]+getString(R.string.To)+":"+end);
                if(GoBack==2) Search_ResultText.setText(array[0]+getString(R.string.To)+":"+start);
                Search_ResultText_StopCount.setText(StopCount);
                // Values above 60 are divided by 60 with integer division; for example, 150 shows
                // "2" followed by the Mins string. Values of 60 or less are shown as the bare
                // number.
                if(TravelTime>60){
                    Search_ResultText_Time.setText(TravelTime/60+getString(R.string.Mins));
                }else{
                    Search_ResultText_Time.setText(String.valueOf(TravelTime));
                }
            }catch(Exception e){

            }
            return layout;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
        }
    }
    /**
     * The URL is a native format template filled, in this order, with the UTF-8-encoded start and
     * end ids, the time stamp and the language setting.
     */
    private class PlanTimeRequest extends AsyncHttpRequest{
        public PlanTimeRequest(){
            super(String.format(TravelTimeUrlFromJNI(),
                    UTF8EnCode(StartStopId),
                    UTF8EnCode(EndStopId),
                    time,
                    savedata.getStringZero("LanguageStatus")));
        }

        @Override
        public void finish(String result) {
            // A fresh list each time, so results from an earlier search never mix with the new
            // ones.
            PlanTimeinfos=new ArrayList<HashMap<Integer,Object>>();
            try {
                // A response of "err01" or "err03" is not parsed and leaves the list empty. A JSON
                // failure part way through keeps the rows already added.
                if(!result.contentEquals("err01")&&!result.contentEquals("err03")){
                    JSONArray jsonArr = new JSONArray(result);
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject json_data = jsonArr.getJSONObject(i);
                        String Type=json_data.getString("Type");
                        String RouteName=json_data.getString("RouteName");
                        String RouteID=json_data.getString("RouteID");
                        String GoBack=json_data.getString("GoBack");
                        String StopCount=json_data.getString("StopCount");
                        String TravelTime=json_data.getString("TravelTime");
                        String Poi=json_data.getString("Poi");

                        HashMap<Integer, Object> map=new HashMap<Integer, Object>();

                        map.put(0, Type);
                        map.put(1, RouteName);
                        map.put(2, RouteID);
                        map.put(3, GoBack);
                        map.put(4, StopCount);
                        map.put(5, TravelTime);
                        map.put(6, Poi);

                        PlanTimeinfos.add(map);

                    }
                }

            } catch (JSONException e) {
                Log.d("_JSONException ERROR", e.getMessage());
            }
            // updateview reads this field, so it relies on finish having swapped the list in
            // first.
            planTimeAdapter.OnePlanTimeinfos=PlanTimeinfos;
        }
        @Override
        public void updateview() {
            planTimeAdapter.UpDate();
            // The adapter is attached only on the first non-empty result. Every later call, and
            // every empty one, takes the else branch: it sets the NoData text, which shows only
            // while the list is empty, and refreshes the already attached adapter.
            if(planTimeAdapter.OnePlanTimeinfos.size()!=0&&isFirst){
                ListLv.setAdapter(planTimeAdapter);
                ListLv.setOnItemClickListener(planTimeAdapter);
                isFirst=false;
            }else{
                EmptyTv.setText(getString(R.string.NoData));
                planTimeAdapter.notifyDataSetChanged();
            }
        }
    }

    public class LocationEtFocusEvent implements OnFocusChangeListener, TextWatcher{
        @Override
        public void onTextChanged(CharSequence s, int start, int before,int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,int after) {

        }
        /**
         * Each edit stops and cancels the previous search before starting a new one. A blank or
         * whitespace-only keyword starts nothing and leaves the last results on screen.
         */
        @Override
        public void afterTextChanged(Editable s) {
            String keyword=s.toString().trim();
            if(searchtask!=null){
                searchtask.Stop();
                searchtask.cancel(true);
            }
            if(keyword.length()>0){
                searchtask=new FindStopRequest(keyword);
                searchtask.execute();
            }
        }
        @Override
        public void onFocusChange(View v, boolean hasFocus) {

        }
    }

    /**
     * The parsed fields are kept as members, but only the maps in result reach the adapter; key 0
     * is Name and key 1 is Id, the two that DataAdapter reads.
     */
    private class FindStopRequest extends AsyncHttpRequest{
        String Address,CroosStree2,CrossStree1,Id,Lat,Lon,Name,PX,PY,Type;
        ArrayList<HashMap<Integer, Object>> result=new ArrayList<HashMap<Integer, Object>>();
        public FindStopRequest(String keyword) {
            // The native template is filled with the language setting and then the URL-encoded
            // keyword.
            super(String.format(LocationInfoUrlFromJNI(), savedata.getStringZero("LanguageStatus"),URLEnCode(keyword)));
        }

        @Override
        public void finish(String result) {

            try {
                JSONArray jsonArr = new JSONArray(result);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject json_data = jsonArr.getJSONObject(i);
                    Address=json_data.getString("Address");
                    CroosStree2=json_data.getString("CroosStree2");
                    CrossStree1=json_data.getString("CrossStree1");
                    Id=json_data.getString("Id");
                    Lat=json_data.getString("Lat");
                    Lon=json_data.getString("Lon");
                    Name=json_data.getString("Name");
                    PX=json_data.getString("PX");
                    PY=json_data.getString("PY");
                    Type=json_data.getString("Type");
                    HashMap<Integer, Object> map=new HashMap<Integer, Object>();

                    map.put(0, Name);
                    map.put(1, Id);
                    map.put(2, Lon);
                    map.put(3, Lat);
                    map.put(4, PX);
                    map.put(5, PY);
                    map.put(6, Type);
                    map.put(7, Address);
                    map.put(8, CrossStree1);
                    map.put(9, CroosStree2);
                    this.result.add(map);

                }

            } catch (JSONException e) {
                Log.d("_JSONException ERROR", e.getMessage());
            }
        }
        @Override
        public void updateview() {
            // A search with no results leaves the previous list and its visibility untouched.
            if(this.result.size()>0){
                dialog_TextView_Lv.setVisibility(View.VISIBLE);
                // A copy of the list is handed over, so the adapter and this request do not share
                // one list object.
                dataAdapter.OneDatainfos=(ArrayList<HashMap<Integer, Object>>) result.clone();
                dialog_TextView_Lv.setAdapter(dataAdapter);
                dialog_TextView_Lv.setOnItemClickListener(dataAdapter);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs a GC hint and closes the screen, then still passes the key to the superclass.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            System.gc();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
