/*
 * Shows the device's bus arrival alerts in a list and lets the user edit, switch off or delete
 * them. onCreate asks the server for the list (request 10). ApiConnectFinish splits the reply into
 * one map per alert and binds it to DataAdapter. Tapping a row copies that alert into the
 * activity's Alert_* fields and shows the edit panel over the list. OK (action "2") and delete
 * (action "3") both send request 8 with those fields, and a successful request 8 reloads the list.
 * Weekdays are kept three ways, as DayType flags, as a "d|" code string and as localized text, and
 * the handlers share and rebuild all three.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.TimePicker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

public class Alert_Arrived extends MainModule {
	/**
	 * Widgets of the edit panel that AlertLayout inflates; CreateWidget looks them up by id once
	 * that layout is in the window.
	 */
	TextView Alert_RouteName_tv,Alert_StopName_tv,Alert_GoName_tv,Alert_GoWeek_tv,
	Alert_StartTime_tv,Alert_EndTime_tv,Alert_Minutes_tv,EmptyTv;
	RelativeLayout ctl_content;
	Button Btn_Alert_OK_tv,Btn_Alert_Cancel_tv;
	LinearLayout LL_DayBtns,AlertLayout;
	SeekBar MinuteSeekBar;
	RelativeLayout RL_MinuteSeekBar;
	ImageView AlertEditBtn,Alert_OpenButton;
	ListView ListLv;
	Configuration conf;
	ProgressBar mProgressBar;
	ImageView SideMenuBtn;
	TextView titleTv;
	DataAdapter dataAdapter;
	/**
	 * The alert being edited or deleted. onItemClick or the delete dialog fills these from a row,
	 * the pickers and day buttons change them, and the save URL is formatted from them.
	 */
	String AlertGoBack="",Alert_GoWeek="",Alert_StartTime="",Alert_EndTime="",Alert_Type="";
	/**
	 * Stays null until an alert is opened or the seek bar moves; it goes into the URL as a number.
	 */
	Integer Alert_Minutes;
	/**
	 * Day buttons indexed 0 = Sunday through 6 = Saturday, the same order DayType and the "d|"
	 * codes use.
	 */
	TextView[] DayBtn=new TextView[7];
	String AlertRouteID="",AlertStopID="",isOpen_string="";
	/**
	 * isOpen starts true but isOpen_string starts empty. Opening an alert sets both from its stored
	 * status and the open button flips them; the string is what gets sent with a save or delete.
	 */
	boolean isClickEditBtn=false,isOpen=true;
	
	private int mYear;
	private int mMonth;
	private int mDay;
	/**
	 * mHour and mMinute seed both time pickers and are overwritten by either one, so the end-time
	 * picker opens at whatever start time was last picked.
	 */
	private int mHour;
	private int mMinute;
	
	/**
	 * Route lookups for the "Cht" language setting; routes_en serves every other setting. Both
	 * return maps whose keys 6 and 7 hold the two terminal stop names.
	 */
	_Routes routes;
	_Routes_en routes_en;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainlayout);
		conf=getResources().getConfiguration();
		// Widgets must exist before SetEvent attaches listeners to them.
		CreateWidget();
		
		SetEvent();
		dataAdapter = new DataAdapter(this);
		routes=new _Routes(this);
		routes_en=new _Routes_en(this);
		
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);
		
		
		// With no connection the list never loads, and the empty view shows the download message
		// instead of "Loading".
		if(this.isOnline())
		{
			// Request 10 is keyed by device UUID and language. Its reply reaches ApiConnectFinish,
			// which fills the adapter.
			String url=String.format(GetAlertDataUrlFromJNI(),GetDeviceUUID(),savedata.getStringZero("LanguageStatus"));
			apiConnectModule.ConnectGet(10,url , "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, apiConnectInterFace,
					false);
		}
		else EmptyTv.setText(getString(R.string.It_can_not_be_downloaded));
		

		


	}
	private void CreateWidget()
	{
		// The top menu height is 9% of the screen height, truncated to an int: a 1920-pixel-high
		// screen gives 172 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		int screenWidth = dm.widthPixels;
		RelativeLayout menuLayout=(RelativeLayout)RelativeLayout.inflate(this,R.layout.top_menu,null);
		RelativeLayout topmenuLayout=(RelativeLayout)this.findViewById(R.id.TopLayout);
		topmenuLayout.addView(menuLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,(int) (screenHeight*0.09)));
		
		ctl_content=(RelativeLayout)RelativeLayout.inflate(this,R.layout.ctl_listview,null);
		RelativeLayout contentLayout=(RelativeLayout)this.findViewById(R.id.ContentLayout);
		contentLayout.addView(ctl_content,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		// The edit panel is stacked in the same content layout as the list. It starts GONE, and
		// the two are swapped by toggling visibility.
		AlertLayout=(LinearLayout)LinearLayout.inflate(this,R.layout.ctl_arrive_alert,null);
		RelativeLayout contenAlertLayout=(RelativeLayout)this.findViewById(R.id.ContentLayout);
		contenAlertLayout.addView(AlertLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
		Alert_RouteName_tv=(TextView)findViewById(R.id.Alert_RouteName_tv);
		Alert_StopName_tv=(TextView)findViewById(R.id.Alert_StopName_tv);
		Alert_GoName_tv=(TextView)findViewById(R.id.Alert_GoName_tv);
		Alert_GoWeek_tv=(TextView)findViewById(R.id.Alert_GoWeek_tv);
		Alert_Minutes_tv=(TextView)findViewById(R.id.Alert_Minutes_tv);
		Alert_StartTime_tv=(TextView)findViewById(R.id.Alert_StartTime_tv);
		Alert_EndTime_tv=(TextView)findViewById(R.id.Alert_EndTime_tv);
		DayBtn[0]=(TextView)findViewById(R.id.DayBtn00);
		DayBtn[1]=(TextView)findViewById(R.id.DayBtn01);
		DayBtn[2]=(TextView)findViewById(R.id.DayBtn02);
		DayBtn[3]=(TextView)findViewById(R.id.DayBtn03);
		DayBtn[4]=(TextView)findViewById(R.id.DayBtn04);
		DayBtn[5]=(TextView)findViewById(R.id.DayBtn05);
		DayBtn[6]=(TextView)findViewById(R.id.DayBtn06);
		Btn_Alert_Cancel_tv=(Button)findViewById(R.id.Btn_Alert_Cancel_tv);
		Btn_Alert_OK_tv=(Button)findViewById(R.id.Btn_Alert_OK_tv);
		Alert_OpenButton=(ImageView)findViewById(R.id.Alert_OpenButton);
		AlertLayout.setVisibility(View.GONE);
		LL_DayBtns=(LinearLayout)findViewById(R.id.LL_DayBtns);
		MinuteSeekBar=(SeekBar)findViewById(R.id.MinuteSeekBar);
		RL_MinuteSeekBar=(RelativeLayout)findViewById(R.id.RL_MinuteSeekBar);
		titleTv=(TextView)findViewById(R.id.TitleTv);
		titleTv.setText(getString(R.string.Arrival_Alert));
		
		
		SideMenuBtn=(ImageView)findViewById(R.id.menu);
		SetNavMenu();
		
		ListLv=(ListView)ctl_content.findViewById(R.id.ListLv);
		mProgressBar= (ProgressBar)findViewById(R.id.mProgressBar);
		
		EmptyTv=(TextView)ctl_content.findViewById(R.id.EmptyTv);
		EmptyTv.setText(getString(R.string.Loading));
		// Until the adapter holds rows, the list shows EmptyTv, which reads "Loading" until the
		// reply arrives.
		ListLv.setEmptyView(EmptyTv);
		AlertEditBtn=(ImageView)findViewById(R.id.RightBtnMenu);
		// Hidden until request 10 returns alerts, so edit mode can't be entered on an empty list.
		AlertEditBtn.setVisibility(View.INVISIBLE);
		AlertEditBtn.setImageResource(R.drawable.btn_edit);
	}
	private void SetEvent()
	{
		SideMenuBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchDrawer();
				
			}
		});
		// Flips edit mode and redraws every row; getView shows the delete icon only while
		// isClickEditBtn is true.
		AlertEditBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isClickEditBtn==false)
				{
					isClickEditBtn=true;
					AlertEditBtn.setImageResource(R.drawable.btn_edit_ok);
					dataAdapter.UpDate();
				}
				else
				{
					isClickEditBtn=false;
					AlertEditBtn.setImageResource(R.drawable.btn_edit);
					dataAdapter.UpDate();
				}
			}
		});
		for(TextView temp:DayBtn)temp.setOnClickListener(DayBtnsClick);
		
		// Opening the day picker clears both week builders, but DayType keeps its flags, so the
		// next day tap rebuilds both strings from those flags.
		Alert_GoWeek_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LL_DayBtns.setVisibility(View.VISIBLE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				WeekStr.delete(0, WeekStr.length());
				Week.delete(0, Week.length());
			}
		});
		// Toggles only the local state and the icon; the new "1"/"0" is sent when OK or delete
		// next builds a request.
		Alert_OpenButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				if(isOpen==false)
				{
					isOpen=true;
					isOpen_string="1";
					Alert_OpenButton.setImageResource(R.drawable.alert_open);
				}
				else 
				{
					isOpen=false;
					isOpen_string="0";
					Alert_OpenButton.setImageResource(R.drawable.alert_close);
				}
			}
		});
		Alert_Minutes_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.VISIBLE);
			}
		});
	
		Alert_StartTime_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				// The picker runs in 24-hour mode. Its callback zero-pads both parts with format,
				// so 7:05 is stored as "07:05" in both the label and Alert_StartTime.
				new TimePickerDialog(Alert_Arrived.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute){
								mHour = hourOfDay;
								mMinute = minute;
								StringBuilder sb=new StringBuilder();
								sb.append(format(mHour)).append(":").append(format(mMinute));
								Alert_StartTime_tv.setText(sb);
								Alert_StartTime=sb.toString();
								}
							}, mHour,mMinute, true).show();
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				} });
		Alert_EndTime_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				new TimePickerDialog(Alert_Arrived.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view, int hourOfDay, int minute){
								mHour = hourOfDay;
								mMinute = minute;
								StringBuilder sb=new StringBuilder();
								sb.append(format(mHour)).append(":").append(format(mMinute));
								Alert_EndTime_tv.setText(sb);
								Alert_EndTime=sb.toString();
							} }, mHour,mMinute, true).show();
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				} });
		// Cancel hides the panel and clears DayType, but the week strings and Alert_* fields stay
		// as they are until the next alert is opened.
		Btn_Alert_Cancel_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertLayout.setVisibility(View.GONE);
				ctl_content.setVisibility(View.VISIBLE);
				AlertEditBtn.setVisibility(View.VISIBLE);
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				titleTv.setText(getString(R.string.Arrival_Alert));
				DayType[0]=false;DayType[1]=false;DayType[2]=false;DayType[3]=false;
				DayType[4]=false;DayType[5]=false;DayType[6]=false;
			}
		});
		Btn_Alert_OK_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order start time, end time, then period, and only the first empty
				// label is reported; nothing is sent until all three hold text.
				if(Alert_StartTime_tv.getText().toString().contentEquals(""))
				{
					show(getString(R.string.Start_time_is_not_set));
				}
				else if(Alert_EndTime_tv.getText().toString().contentEquals(""))
				{
					show(getString(R.string.End_time_is_not_set));
				}
				else if(Alert_GoWeek_tv.getText().toString().contentEquals(""))
				{
					show(getString(R.string.Alert_period_is_not_set));
				}
				else
				{
					for(TextView temp:DayBtn)temp.setClickable(true);
					// When offline nothing is sent and no message is shown, though the day picker
					// state below is still cleared.
					if(Alert_Arrived.this.isOnline())
					{
						show(getString(R.string.data_is_checked_uploading_now));
						// Action "2" saves the edited alert. The times and week code are
						// URL-encoded because they contain ':' and '|'; the reply is handled under
						// apino 8.
						apiConnectModule.ConnectGet(8, String.format(SetAlertDataUrlFromJNI(),
								Token,GetDeviceUUID(),"2",AlertRouteID,AlertStopID,
								AlertGoBack,URLEncoder.encode(Alert_StartTime),
								URLEncoder.encode(Alert_EndTime),Alert_Minutes,
								Alert_Type,isOpen_string,
								URLEncoder.encode(Alert_GoWeek)), "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, apiConnectInterFace, false);
					}
					WeekStr.delete(0, WeekStr.length());
					Week.delete(0, Week.length());
					LL_DayBtns.setVisibility(View.GONE);
					RL_MinuteSeekBar.setVisibility(View.GONE);
				}
			}
		});
		
		
		// The label here uses a fixed suffix, while onItemClick labels the same value with the
		// localized Mins string.
		MinuteSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			Alert_Minutes=seekBar.getProgress();
			Alert_Minutes_tv.setText((String.format(progress+"分")));
			}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume so that request callbacks are delivered to this activity's
		// ApiConnectFinish.
		apiConnectInterFace=this;
	}
	
	/**
	 * Selected weekdays, index 0 = Sunday. DayBtnsClick toggles entries, ExplanWeek only sets
	 * them, and Cancel and onItemClick clear them.
	 */
	boolean[] DayType=new boolean[7];
	/**
	 * WeekStr holds the code sent to the server, such as "1|3|". Week holds the same days as
	 * localized names, each followed by a comma.
	 */
	StringBuilder WeekStr=new StringBuilder(),Week=new StringBuilder();
	/**
	 * Toggles the tapped day, then rebuilds WeekStr and Week from scratch in Sunday-to-Saturday
	 * order. Picking Wednesday and then Monday still yields "1|3|" and the Monday, Wednesday
	 * names, not the tap order.
	 */
	View.OnClickListener DayBtnsClick=new OnClickListener() {
		// Kept between taps; an id outside the seven cases leaves the previous index in place.
		Integer Select=-1;
		@Override
		public void onClick(View v) {
			switch(v.getId())
			{
				case R.id.DayBtn00:Select=0;break;
				case R.id.DayBtn01:Select=1;break;
				case R.id.DayBtn02:Select=2;break;
				case R.id.DayBtn03:Select=3;break;
				case R.id.DayBtn04:Select=4;break;
				case R.id.DayBtn05:Select=5;break;
				case R.id.DayBtn06:Select=6;break;
			}
			if(DayType[Select]==true)DayType[Select]=false;
			else 	DayType[Select]=true;
			// Both builders are emptied first, so after the loop they hold exactly the days whose
			// DayType flag is set.
			WeekStr.delete(0, WeekStr.length());
			Week.delete(0, Week.length());
			for(int x=0;x<DayType.length;x++)
			{
				if(DayType[x]==true)
				{
					// Selected days are drawn black on orange and unselected ones white on blue;
					// onItemClick uses the same scheme.
					DayBtn[x].setTextColor(Color.BLACK);
					DayBtn[x].setBackgroundColor(getResources().getColor(R.color.orange));
					
					if(x==0){WeekStr.append("0|");Week.append(getString(R.string.Sunday)+",");}
					else if(x==1){WeekStr.append("1|");Week.append(getString(R.string.Monday)+",");}
					else if(x==2){WeekStr.append("2|");Week.append(getString(R.string.Tuesday)+",");}
					else if(x==3){WeekStr.append("3|");Week.append(getString(R.string.Wednesday)+",");}
					else if(x==4){WeekStr.append("4|");Week.append(getString(R.string.Thursday)+",");}
					else if(x==5){WeekStr.append("5|");Week.append(getString(R.string.Friday)+",");}
					else if(x==6){WeekStr.append("6|");Week.append(getString(R.string.Saturday)+",");}
				}
				else
				{
					DayBtn[x].setTextColor(Color.WHITE);
					DayBtn[x].setBackgroundColor(getResources().getColor(R.color.blue));
					if(x==0 && WeekStr.indexOf("0|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("0|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Sunday)+","));
					}
					else if(x==1 && WeekStr.indexOf("1|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("1|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Monday)+","));
					}
					else if(x==2 && WeekStr.indexOf("2|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("2|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Tuesday)+","));
					}
					else if(x==3 && WeekStr.indexOf("3|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("3|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Wednesday)+","));
					}
					else if(x==4 && WeekStr.indexOf("4|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("4|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Thursday)+","));
					}
					else if(x==5 && WeekStr.indexOf("5|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("5|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Friday)+","));
					}
					else if(x==6 && WeekStr.indexOf("6|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("6|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Saturday)+","));
					}
				}
						
			}
			// The label and Alert_GoWeek are updated on every tap, so OK's empty-period check
			// fails once every day is switched off.
			Alert_GoWeek_tv.setText(Week);
			Alert_GoWeek=WeekStr.toString();
		}
	};
	/**
	 * Left-pads one-digit values with a zero: 7 gives "07", while 12 and 59 pass through
	 * unchanged.
	 */
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back with the panel open only closes it, resets the day colours and week strings,
			// and consumes the key. DayType is left as is, and onItemClick clears it on the next
			// open.
			if(AlertLayout.getVisibility()==View.VISIBLE)
			{
				AlertLayout.setVisibility(View.GONE);
				for(TextView temp:DayBtn)
				{
					temp.setTextColor(Color.WHITE);
					temp.setBackgroundColor(getResources().getColor(R.color.blue));
				}
				LL_DayBtns.setVisibility(View.GONE);
				RL_MinuteSeekBar.setVisibility(View.GONE);
				WeekStr.delete(0, WeekStr.length());
				Week.delete(0, Week.length());
				AlertEditBtn.setVisibility(View.VISIBLE);
				ctl_content.setVisibility(View.VISIBLE);
				return true;
			}
			else
			{
				// With the panel closed, Back finishes the activity and then also falls through to
				// the default handling.
				System.gc();
				finish();
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Adapter and click handler for the alert list. Each row is a map from field index to string:
	 * 0 route id, 1 route name, 2 stop id, 3 stop name, 4 direction, 5 start, 6 end, 7 minutes, 8
	 * status, 9 time, 10 route type, 11 week code.
	 */
	public class DataAdapter extends BaseAdapter implements OnItemClickListener{
		Context ctx;
		/**
		 * ApiConnectFinish replaces this list wholesale rather than editing it.
		 */
		ArrayList<HashMap<Integer, Object>> OneDatainfos=new ArrayList<HashMap<Integer,Object>>();
		/**
		 * Shared by getView and onItemClick. A route type other than 0 or 1 leaves the previous
		 * lookup's result here.
		 */
		HashMap<Integer, Object> foundroutes=new HashMap<Integer, Object>();
		int Select=-1;
		public DataAdapter(Context ctx) {
			this.ctx =ctx;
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
			return position;
		}
		@Override
		public View getView(int position, View convertView,ViewGroup parent) {
			LinearLayout ll_item;
			// Reuses the recycled row when the list offers one; only the first rows inflate a
			// layout.
			if(convertView==null)
				ll_item=(LinearLayout)LinearLayout.inflate(ctx,R.layout.item_stop_alert, null);
			else ll_item=(LinearLayout)convertView;
			TextView tv_Alert_RouteName=(TextView)ll_item.findViewById(R.id.tv_Alert_RouteName),
					tv_Alert_StopName=(TextView)ll_item.findViewById(R.id.tv_Alert_StopName),
					tv_Alert_GoName=(TextView)ll_item.findViewById(R.id.tv_Alert_GoName),
					tv_Alert_GoTime=(TextView)ll_item.findViewById(R.id.tv_Alert_GoTime),
					tv_Alert_Week=(TextView)ll_item.findViewById(R.id.tv_Alert_Week);
					ImageView tv_Alert_delete=(ImageView)ll_item.findViewById(R.id.img_Alert_delete);
			HashMap<Integer, Object> map=OneDatainfos.get(position);
			String RouteID=(String) map.get(0),
					RouteName=(String) map.get(1),
					StopID=(String) map.get(2),
					StopName=(String) map.get(3),
					StartTime=(String) map.get(5),EndTime=(String) map.get(6),
					Minutes=(String) map.get(7);
			// Direction and status arrive as strings, so a non-numeric value makes parseInt throw
			// while the row is drawn.
			Integer 
					GoBack=Integer.parseInt(map.get(4).toString()),
					Status=Integer.parseInt(map.get(8).toString());
			String
					ModTime=(String) map.get(9),
					AlertWeek=(String) map.get(11);
			// ExplanWeek rewrites the activity-wide Week builder and sets DayType flags. The Week
			// text set on this row below is that rebuilt text.
			ExplanWeek(AlertWeek);
			Integer RouteType=Integer.parseInt((String) map.get(10));
			// The language setting picks which route table names the terminals. Route type "0"
			// uses the city table and "1" the other table.
			if(savedata.getStringZero("LanguageStatus").equals("Cht"))
			{
				if(RouteType==0)
					foundroutes=routes.FoundRouteById_city(RouteID);
				else if(RouteType==1)
					foundroutes=routes.FoundRouteById_gz(RouteID);
				}
			else
			{
				if(RouteType==0)
					foundroutes=routes_en.FoundRouteById_city_en(RouteID);
				else if(RouteType==1)
					foundroutes=routes_en.FoundRouteById_gz_en(RouteID);
			}
			
			String
					GoStopName=foundroutes.get(6).toString(),
					BackStopName=foundroutes.get(7).toString();
			// Direction 1 shows the terminal at key 7 and direction 2 the one at key 6; any other
			// value leaves the recycled row's old text.
			if(GoBack==1)
				tv_Alert_GoName.setText(getString(R.string.To)+":"+BackStopName);
			if(GoBack==2)
				tv_Alert_GoName.setText(getString(R.string.To)+":"+GoStopName);
			tv_Alert_RouteName.setText(RouteName);
			tv_Alert_StopName.setText(StopName);
			tv_Alert_GoTime.setText(getString(R.string.Departure_time)+":"+StartTime);
			tv_Alert_Week.setText(getString(R.string.Alert_days)+":"+Week);
			if(isClickEditBtn==false)
				tv_Alert_delete.setVisibility(View.INVISIBLE);
			else tv_Alert_delete.setVisibility(View.VISIBLE);
			// The position is captured in the listener's own field when the listener is created,
			// so each delete icon keeps its own row even though Select is overwritten on the next
			// getView.
			Select=position;
			tv_Alert_delete.setTag(position);
			tv_Alert_delete.setOnClickListener(new OnClickListener() {
				int isSelect=Select;
				@Override
				public void onClick(View v) {
					
					HashMap<Integer, Object> map=OneDatainfos.get(isSelect);
					AlertDialog.Builder builder=new AlertDialog.Builder(ctx);
					builder.setTitle(getString(R.string.Delete));
					// The confirmation names the alert by its route id, field 0.
					builder.setMessage(getString(R.string.Are_you_sure_to_delete)+map.get(0).toString()+"?");
					builder.setPositiveButton(getString(R.string.Delete), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {			
							// Copies the row into the activity fields because the delete request
							// is built from them, just like a save. The open flag sent is the
							// activity's current isOpen_string, not this row's status.
							AlertRouteID=OneDatainfos.get(isSelect).get(0).toString();
							AlertStopID=OneDatainfos.get(isSelect).get(2).toString();
							AlertGoBack=OneDatainfos.get(isSelect).get(4).toString();
							Alert_StartTime=OneDatainfos.get(isSelect).get(5).toString();
							Alert_EndTime=OneDatainfos.get(isSelect).get(6).toString();
							Alert_Minutes=Integer.valueOf(OneDatainfos.get(isSelect).get(7).toString());
							Alert_Type=OneDatainfos.get(isSelect).get(10).toString();
							Alert_GoWeek=OneDatainfos.get(isSelect).get(11).toString();
							// Action "3" deletes. The list is only reloaded after the server
							// answers under apino 8, so UpDate here just redraws the rows still
							// held.
							apiConnectModule.ConnectGet(8, String.format(SetAlertDataUrlFromJNI(),
									Token,GetDeviceUUID(),"3",AlertRouteID,AlertStopID,
									AlertGoBack,URLEncoder.encode(Alert_StartTime),
									URLEncoder.encode(Alert_EndTime),Alert_Minutes,
									Alert_Type,isOpen_string,
									URLEncoder.encode(Alert_GoWeek)), "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, apiConnectInterFace, false);
							UpDate();
						}
					});
					builder.setNegativeButton(getString(R.string.Return), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.show();
				}
			});

			return ll_item;
		}

		public void UpDate(){
			this.notifyDataSetChanged();
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				// Resolves the route first because the panel's direction label needs the terminal
				// names.
				Integer 
						RouteType=Integer.parseInt(OneDatainfos.get(position).get(10).toString());

				if(savedata.getStringZero("LanguageStatus").equals("Cht"))
				{
					if(RouteType==0)
						foundroutes=routes.FoundRouteById_city(OneDatainfos.get(position).get(0).toString());
					else if(RouteType==1)
						foundroutes=routes.FoundRouteById_gz(OneDatainfos.get(position).get(0).toString());
				}
				else
				{
					if(RouteType==0)
						foundroutes=routes_en.FoundRouteById_city_en(OneDatainfos.get(position).get(0).toString());
					else if(RouteType==1)
						foundroutes=routes_en.FoundRouteById_gz_en(OneDatainfos.get(position).get(0).toString());
				}
				
				String
						GoStopName=foundroutes.get(6).toString(),
						BackStopName=foundroutes.get(7).toString();
			
			AlertRouteID=OneDatainfos.get(position).get(0).toString();
			String RouteName=OneDatainfos.get(position).get(1).toString();
			AlertStopID=OneDatainfos.get(position).get(2).toString();
			String StopName=OneDatainfos.get(position).get(3).toString();
			AlertGoBack=OneDatainfos.get(position).get(4).toString();
			Alert_StartTime=OneDatainfos.get(position).get(5).toString();
			Alert_EndTime=OneDatainfos.get(position).get(6).toString();
			// Minutes must be numeric; Integer.valueOf throws otherwise and the panel does not
			// open.
			Alert_Minutes=Integer.valueOf(OneDatainfos.get(position).get(7).toString());
			Integer Status=Integer.parseInt(OneDatainfos.get(position).get(8).toString());
			if(Status==0)Alert_OpenButton.setImageResource(R.drawable.alert_close);
			else if(Status==1)Alert_OpenButton.setImageResource(R.drawable.alert_open);
			// Only status 1 counts as open. isOpen_string keeps the raw status, so it is what a
			// later save or delete sends.
			isOpen=Status==1;
			isOpen_string=String.valueOf(Status);
			// Moving the seek bar fires its change listener, which rewrites the minutes label; the
			// label is set again below with the localized suffix.
			MinuteSeekBar.setProgress(Alert_Minutes);
			Alert_Type=OneDatainfos.get(position).get(10).toString();
			Alert_GoWeek=OneDatainfos.get(position).get(11).toString();
			// ExplanWeek only sets flags, so all seven are cleared first; otherwise days from the
			// last alert opened would stay selected.
			DayType[0]=false;DayType[1]=false;DayType[2]=false;DayType[3]=false;
			DayType[4]=false;DayType[5]=false;DayType[6]=false;
			ExplanWeek(Alert_GoWeek);
			AlertLayout.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the list's layout space while the panel covers it.
			ctl_content.setVisibility(View.INVISIBLE);
			
			
			titleTv.setText(getString(R.string.Arrival_Alert));
			Alert_RouteName_tv.setText(getString(R.string.route)+":"+RouteName);
			Alert_StopName_tv.setText(getString(R.string.stop)+":"+StopName);
			if(AlertGoBack.contentEquals("1"))
				Alert_GoName_tv.setText(getString(R.string.To)+":"+BackStopName);
			else if(AlertGoBack.contentEquals("2"))
				Alert_GoName_tv.setText(getString(R.string.To)+":"+GoStopName);
			
			
			Alert_GoWeek_tv.setText(Week);
			Alert_Minutes_tv.setText(Alert_Minutes+(getString(R.string.Mins)));
			Alert_StartTime_tv.setText(Alert_StartTime);
			Alert_EndTime_tv.setText(Alert_EndTime);
			// Colours each day button from the flags ExplanWeek just set, selected days orange and
			// the rest blue. Selected days are also appended to WeekStr and Week.
			for(int x=0;x<DayType.length;x++)
			{
				if(DayType[x]==true)
				{
					DayBtn[x].setTextColor(Color.BLACK);
					DayBtn[x].setBackgroundColor(getResources().getColor(R.color.orange));
					
					if(x==0){
						WeekStr.append("0|");Week.append(getString(R.string.Sunday)+",");}
					else if(x==1){WeekStr.append("1|");Week.append(getString(R.string.Monday)+",");}
					else if(x==2){WeekStr.append("2|");Week.append(getString(R.string.Tuesday)+",");}
					else if(x==3){WeekStr.append("3|");Week.append(getString(R.string.Wednesday)+",");}
					else if(x==4){WeekStr.append("4|");Week.append(getString(R.string.Thursday)+",");}
					else if(x==5){WeekStr.append("5|");Week.append(getString(R.string.Friday)+",");}
					else if(x==6){WeekStr.append("6|");Week.append(getString(R.string.Saturday)+",");}
				}
				else
				{
					DayBtn[x].setTextColor(Color.WHITE);
					DayBtn[x].setBackgroundColor(getResources().getColor(R.color.blue));
					if(x==0 && Alert_GoWeek.indexOf("0|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("0|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Sunday)+","));
					}
					else if(x==1 && Alert_GoWeek.indexOf("1|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("1|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Monday)+","));
					}
					else if(x==2 && Alert_GoWeek.indexOf("2|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("2|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Tuesday)+","));
					}
					else if(x==3 && Alert_GoWeek.indexOf("3|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("3|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Wednesday)+","));
					}
					else if(x==4 && Alert_GoWeek.indexOf("4|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("4|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Thursday)+","));
					}
					else if(x==5 && Alert_GoWeek.indexOf("5|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("5|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Friday)+","));
					}
					else if(x==6 && Alert_GoWeek.indexOf("6|")>0)
					{
						WeekStr=WeekStr.deleteCharAt(WeekStr.indexOf("6|"));
						Week=Week.deleteCharAt(Week.indexOf(getString(R.string.Saturday)+","));
					}
				}
						
			}
			
			// The edit button stays hidden while the panel is open; Cancel and Back show it again.
			AlertEditBtn.setVisibility(View.INVISIBLE);
		}
		
		
		
	}
	

	/**
	 * Splits a week code on '|' and, for each token "0" to "6", appends that day's name and sets
	 * its DayType flag. "1|3|" gives the Monday and Wednesday names and sets flags 1 and 3.
	 * Unknown tokens are skipped, and Saturday is appended without a trailing comma. Week is
	 * replaced by a new builder, but flags are never cleared here.
	 */
	public void ExplanWeek(String Startweek)
	{

		Week=new StringBuilder();
		
		String[] week=Startweek.split("\\|");

		
		for(int x=0;x<week.length;x++)
		{
			if(week[x].compareTo("0")==0)
			{
				Week.append(getString(R.string.Sunday)+",");
				DayType[0]=true;
			}
			else if(week[x].compareTo("1")==0)
			{
				Week.append(getString(R.string.Monday)+",");
				DayType[1]=true;
			}
			else if(week[x].compareTo("2")==0)
			{
				Week.append(getString(R.string.Tuesday)+",");
				DayType[2]=true;
			}
			
			else if(week[x].compareTo("3")==0)
			{
				Week.append(getString(R.string.Wednesday)+",");
				DayType[3]=true;
			}
			else if(week[x].compareTo("4")==0)
			{
				Week.append(getString(R.string.Thursday)+",");
				DayType[4]=true;
			}
			else if(week[x].compareTo("5")==0)
			{
				Week.append(getString(R.string.Friday)+",");
				DayType[5]=true;
			}
			else if(week[x].compareTo("6")==0)
			{
				Week.append(getString(R.string.Saturday));
				DayType[6]=true;
			}
			
		}
	}
	/**
	 * A one-button notice telling the user how to add an alert; the button only closes the dialog.
	 */
	private void Nodata() {
		AlertDialog.Builder builder=new AlertDialog.Builder(Alert_Arrived.this);
		builder.setTitle(String.format(getString(R.string.Notice)));
		builder.setMessage(String.format(getString(R.string.Notice)+",\n"+getString(R.string.Please_go_to_dynamic_bus_information_page)+",\n"+getString(R.string.and_choose_a_stop_to_be_added)));
		builder.setNegativeButton(getString(R.string.Yes), new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) {
				}});
		builder.show();
	}
	@Override
	public void ApiConnectFinish(int apino, ApiResponseData apiResponseData) 
	{
		// Request 8 is a save or delete. Only a "Success" status is handled, and then the list is
		// always reloaded, even when the server body is not "1".
		if(apino==8)
		{
			if (apiResponseData.Response_Status.equals("Success")) 
			{
				String Text = apiResponseData.Response_S.toString(); 
				String url=String.format(GetAlertDataUrlFromJNI(),GetDeviceUUID(),savedata.getStringZero("LanguageStatus"));
				apiConnectModule.ConnectGet(10,url , "", ApiConnectModule.Default_Timeout, ApiConnectModule.String, apiConnectInterFace,
						false);
				// A body of "1" means the change was accepted; only then is the panel closed.
				if(Text.contentEquals("1"))
				{
					AlertLayout.setVisibility(View.GONE);
					ctl_content.setVisibility(View.VISIBLE);
					show(getString(R.string.Revise_the_alert_list_successfully));
				}
				else show(getString(R.string.Failed_to_devise_the_alert_list));
			}
		}
		else if(apino==10)
		{
			ArrayList<HashMap<Integer, Object>> alerts=new ArrayList<HashMap<Integer, Object>>();
			// A successful but empty body counts as no alerts, the same as a failed request.
			if (apiResponseData.Response_Status.equals("Success") && apiResponseData.Response_S.length()!=0) 
			{
					String Text = apiResponseData.Response_S.toString();
					// The text before the first "&_" is skipped, and each later piece is one alert
					// split on ",_". For "h&_a,_b&_c,_d" this gives two maps, {0:"a",1:"b"} and
					// {0:"c",1:"d"}.
					String[] Route = Text.split("&_");
					for (int x = 1; x < Route.length; x++) 
					{
						HashMap<Integer, Object> InfoArr=new HashMap<Integer, Object>();
						String[] DataArr=Route[x].split(",_");
						for(int y=0;y<DataArr.length;y++)
						{
							// Every space and newline is stripped from each field, including any
							// inside route or stop names.
							DataArr[y]=DataArr[y].replaceAll(" ", "");
							DataArr[y]=DataArr[y].replaceAll("\\n", "");
							InfoArr.put(y, DataArr[y]);
						}
						alerts.add(InfoArr);
					}
						// A non-empty body with no "&_" still lands here, leaving an empty list
						// but a visible edit button.
						dataAdapter.OneDatainfos=alerts;
						AlertEditBtn.setVisibility(View.VISIBLE);
						ListLv.setAdapter(dataAdapter);
						ListLv.setOnItemClickListener(dataAdapter);
			}
			else
			{
					// The empty-list text is set before the redraw, so it appears in place of
					// "Loading".
					dataAdapter.OneDatainfos=alerts;
					EmptyTv.setText(getString(R.string.No_arrival_alert));
					dataAdapter.UpDate();
					AlertEditBtn.setVisibility(View.INVISIBLE);
					// Any exception from showing the dialog is ignored, and the empty list and
					// message stay on screen.
					try{
						Nodata();
					}
					catch (Exception e) {}
			}
		}
	}
}
