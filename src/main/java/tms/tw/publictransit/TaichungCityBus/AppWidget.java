/*
 * Runs a home-screen widget that lists the saved favorite stops with live arrival text, a weather
 * header and a refresh button; each slot opens that route's live view, and an add slot opens the
 * favorites screen. A round starts in GetData, from onUpdate or a refresh-button broadcast: it
 * reloads the favorites into the static WidgetDatas list, fills in their direction labels, and
 * sends one Volley GET per favorite plus one for weather and one click count. Each favorite or
 * weather reply, or its failure, fills the shared maps and then calls api_update. Once favorites
 * plus one calls have arrived for the current round, updateAppWidget rebuilds the RemoteViews from
 * the static state and pushes it to every instance. All state is static because the system creates
 * a new provider object for each broadcast, so fields set in one call are gone by the next unless
 * shared.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.RemoteViews;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider {
	/**
	 * Message kinds passed to ConnectGet; each reply's listener uses them to choose how to parse
	 * the reply and whether it counts toward the round.
	 */
	private final static int Msg_Weather=1;
	private final static int Msg_favorite=2;
    private final static int Msg_KPI=3;
	/**
	 * Starts a refresh round; it returns once the requests are queued, and the widget is redrawn
	 * later from the reply callbacks.
	 */
	private void GetData(Context context) {
        _Favorite_new.ReadDb(context);
		if (WidgetDatas != null) {
			WidgetDatas.clear();
		} else {
			WidgetDatas = new ArrayList<HashMap<Integer, Object>>();
		}
		// Each favorite is a map keyed by the Favorite_* indexes; keys 10 and 11 are filled below
		// and 12 and 13 (arrival text and colour code) by the favorite responses; until then, or
		// when its reply fails, a favorite shows no arrival text in the neutral colour.
		WidgetDatas.addAll(tms.tw.publictransit.TaichungCityBus._Favorite_new.WidgetData());
		for (HashMap<Integer, Object> data : WidgetDatas) {
			data.put(Favorite_ArrivalTime_TEXT, "");
			data.put(13, "0");
		}
		// One expected reply per favorite plus one for weather; the click-count request is left
		// out of the count. With 3 favorites DataSize is 4, so the redraw follows the fourth
		// counted reply or failure.
		DataSize = WidgetDatas.size() + 1;
		// A new round counts from zero, and replies still due from an earlier round no longer count.
		webcount = 0;
		round++;
		// The stored language setting is passed through base64Decode, which hands back the stored
		// text unchanged if it cannot be decoded; every later Cht test reads this static field,
		// including those in the reply callbacks and in DataPending.
		Lang = this.base64Decode(context.getSharedPreferences("share", Context.MODE_PRIVATE).getString("LanguageStatus", "Cht"));
        HashMap<String, String> url_map = new HashMap<String, String>();
        if(Lang.equals("Cht")){
            _Routes routes = new _Routes(context);
            // Header values are reset to placeholders (bare temperature units, icon code 00) so a
            // failed weather reply leaves no stale reading; the update text carries the time of
            // this request.
            OtherData.put("title",context.getResources().getString(R.string.widget_title_cht));
            OtherData.put("update",context.getResources().getString(R.string.widget_update_cht)+GetNowTime());
            OtherData.put("MinT",context.getResources().getString(R.string.temperature_unit));
            OtherData.put("MaxT",context.getResources().getString(R.string.temperature_unit));
            OtherData.put("WxValue","00");
            for (int i = 0; i < WidgetDatas.size(); i++) {
                // Key 6 selects the route table, "0" or "1"; for any other value keys 10 and 11
                // keep whatever WidgetData supplied. Entries 6 and 7 of the looked-up route map
                // become the two direction labels, each with the go prefix in front, which
                // DataPending later strips off again.
                switch(WidgetDatas.get(i).get(6).toString()){
                    case "0":
                        HashMap<String, String> cityRoute= routes.FoundRouteById_city(WidgetDatas.get(i).get(1).toString());
                        WidgetDatas.get(i).put(10,context.getResources().getString(R.string.widget_go_cht)+cityRoute.get(6).toString());
                        WidgetDatas.get(i).put(11,context.getResources().getString(R.string.widget_go_cht)+cityRoute.get(7).toString());
                        break;
                    case "1":
                        HashMap<String, String> gzRoute= routes.FoundRouteById_gz(WidgetDatas.get(i).get(1).toString());
                        WidgetDatas.get(i).put(10,context.getResources().getString(R.string.widget_go_cht)+gzRoute.get(6).toString());
                        WidgetDatas.get(i).put(11,context.getResources().getString(R.string.widget_go_cht)+gzRoute.get(7).toString());
                        break;
                    default:
                        break;
                }
                // The URL template gets route id, stop id, direction, route type and language in
                // that order; replies may arrive in any order, so the listener matches them back
                // to a favorite by content, not by position.
                ConnectGet(context, Msg_favorite,String.format(MainModule.GetFavoriteUrlFromJNI(),WidgetDatas.get(i).get(Favorite_RouteId).toString(),
                        WidgetDatas.get(i).get(Favorite_StopId).toString(),
                        WidgetDatas.get(i).get(Favorite_Gback).toString(),
                        WidgetDatas.get(i).get(Favorite_City_OR_Gz).toString(),"Cht" ));
            }
        }else{
            // Same steps as the Cht branch, except that a space is put between the English go
            // prefix and the label.
            _Routes_en routes = new _Routes_en(context);
            OtherData.put("title",context.getResources().getString(R.string.widget_title_en));
            OtherData.put("update",context.getResources().getString(R.string.widget_update_en)+GetNowTime());
            OtherData.put("MinT",context.getResources().getString(R.string.temperature_unit));
            OtherData.put("MaxT",context.getResources().getString(R.string.temperature_unit));
            OtherData.put("WxValue","00");
            for (int i = 0; i < WidgetDatas.size(); i++) {
                switch(WidgetDatas.get(i).get(6).toString()){
                    case "0":
                        HashMap<String, String> cityRoute= routes.FoundRouteById_city_en(WidgetDatas.get(i).get(1).toString());
                        WidgetDatas.get(i).put(10,context.getResources().getString(R.string.widget_go_en)+" "+cityRoute.get(6).toString());
                        WidgetDatas.get(i).put(11,context.getResources().getString(R.string.widget_go_en)+" "+cityRoute.get(7).toString());
                        break;
                    case "1":
                        HashMap<String, String> gzRoute= routes.FoundRouteById_gz_en(WidgetDatas.get(i).get(1).toString());
                        WidgetDatas.get(i).put(10,context.getResources().getString(R.string.widget_go_en)+" "+gzRoute.get(6).toString());
                        WidgetDatas.get(i).put(11,context.getResources().getString(R.string.widget_go_en)+" "+gzRoute.get(7).toString());
                        break;
                    default:
                        break;
                }
                ConnectGet(context, Msg_favorite,String.format(MainModule.GetFavoriteUrlFromJNI(),WidgetDatas.get(i).get(Favorite_RouteId).toString(), WidgetDatas.get(i).get(Favorite_StopId).toString(),
                        WidgetDatas.get(i).get(Favorite_Gback).toString(), WidgetDatas.get(i).get(Favorite_City_OR_Gz).toString(), "En" ));
            }
        }
        // The weather reply counts toward DataSize; the click-count request after it is sent with
        // the device id, a fixed "6" and the version, and its reply is never counted.
        ConnectGet(context, Msg_Weather,String.format(MainModule.GetWeatherRequestFromJNI(),Lang));
        ConnectGet(context, Msg_KPI,String.format(MainModule.ClickCountUrlFromJNI(), MainModule.GetDeviceUUID(),"6", MainModule.version));

	}

	/**
	 * Builds the whole widget from the static fields and pushes it to every instance of this
	 * provider; it runs once the round's responses are in, which have filled keys 12 and 13.
	 */
	private static void updateAppWidget(Context context) {
		// A fresh RemoteViews is built on every redraw because AppWidgetManager.updateAppWidget
		// replaces the whole view set, so every visibility, text, colour and click target must be
		// set again each time.
		views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
		// The refresh button sends BT_REFRESH_ACTION back to this provider, where onReceive starts
		// a new round.
		PendingIntent pending_update = PendingIntent.getBroadcast(
				context,
				 0,
				new Intent(context, AppWidget.class).setAction(BT_REFRESH_ACTION),
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.bt_refresh, pending_update);
		if((WidgetDatas != null)&&(!WidgetDatas.isEmpty())){
			// Visibility depends on the favorite count: filled slots are VISIBLE, unused slots
			// INVISIBLE so they keep their space, and the add slot goes right after the last
			// favorite. With 4 favorites, data_1 to data_4 show, data_5 and data_6 are blank, and
			// add_5 opens the favorites screen; the second row and its divider appear only from 3
			// favorites on.
			switch(WidgetDatas.size()){
				case 1:
					views.setViewVisibility(R.id.line, View.GONE);
					views.setViewVisibility(R.id.Layout_2, View.GONE);
					views.setViewVisibility(R.id.data_1, View.VISIBLE);
					views.setViewVisibility(R.id.data_2, View.INVISIBLE);
					views.setViewVisibility(R.id.data_3, View.INVISIBLE);
					views.setViewVisibility(R.id.add_1, View.GONE);
					views.setViewVisibility(R.id.add_2, View.VISIBLE);
					views.setViewVisibility(R.id.add_3, View.GONE);
					views.setOnClickPendingIntent(R.id.add_2,AddPending(context,2));
					break;
				case 2:
					views.setViewVisibility(R.id.line, View.GONE);
					views.setViewVisibility(R.id.Layout_2, View.GONE);
					views.setViewVisibility(R.id.data_1, View.VISIBLE);
					views.setViewVisibility(R.id.data_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_3, View.INVISIBLE);
					views.setViewVisibility(R.id.add_1, View.GONE);
					views.setViewVisibility(R.id.add_2, View.GONE);
					views.setViewVisibility(R.id.add_3, View.VISIBLE);
					views.setOnClickPendingIntent(R.id.add_3,AddPending(context,3));
					break;
				case 3:
					views.setViewVisibility(R.id.line, View.VISIBLE);
					views.setViewVisibility(R.id.Layout_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_1, View.VISIBLE);
					views.setViewVisibility(R.id.data_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_3, View.VISIBLE);
					views.setViewVisibility(R.id.data_4, View.INVISIBLE);
					views.setViewVisibility(R.id.data_5, View.INVISIBLE);
					views.setViewVisibility(R.id.data_6, View.INVISIBLE);
					views.setViewVisibility(R.id.add_1, View.GONE);
					views.setViewVisibility(R.id.add_2, View.GONE);
					views.setViewVisibility(R.id.add_3, View.GONE);
					views.setViewVisibility(R.id.add_4, View.VISIBLE);
					views.setViewVisibility(R.id.add_5, View.GONE);
					views.setViewVisibility(R.id.add_6, View.GONE);
					views.setOnClickPendingIntent(R.id.add_4,AddPending(context,4));
					break;
				case 4:
					views.setViewVisibility(R.id.line, View.VISIBLE);
					views.setViewVisibility(R.id.Layout_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_1, View.VISIBLE);
					views.setViewVisibility(R.id.data_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_3, View.VISIBLE);
					views.setViewVisibility(R.id.data_4, View.VISIBLE);
					views.setViewVisibility(R.id.data_5, View.INVISIBLE);
					views.setViewVisibility(R.id.data_6, View.INVISIBLE);
					views.setViewVisibility(R.id.add_1, View.GONE);
					views.setViewVisibility(R.id.add_2, View.GONE);
					views.setViewVisibility(R.id.add_3, View.GONE);
					views.setViewVisibility(R.id.add_4, View.GONE);
					views.setViewVisibility(R.id.add_5, View.VISIBLE);
					views.setViewVisibility(R.id.add_6, View.GONE);
					views.setOnClickPendingIntent(R.id.add_5,AddPending(context,5));
					break;
				case 5:
					views.setViewVisibility(R.id.line, View.VISIBLE);
					views.setViewVisibility(R.id.Layout_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_1, View.VISIBLE);
					views.setViewVisibility(R.id.data_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_3, View.VISIBLE);
					views.setViewVisibility(R.id.data_4, View.VISIBLE);
					views.setViewVisibility(R.id.data_5, View.VISIBLE);
					views.setViewVisibility(R.id.data_6, View.INVISIBLE);
					views.setViewVisibility(R.id.add_1, View.GONE);
					views.setViewVisibility(R.id.add_2, View.GONE);
					views.setViewVisibility(R.id.add_3, View.GONE);
					views.setViewVisibility(R.id.add_4, View.GONE);
					views.setViewVisibility(R.id.add_5, View.GONE);
					views.setViewVisibility(R.id.add_6, View.VISIBLE);
					views.setOnClickPendingIntent(R.id.add_6,AddPending(context,6));
					break;
				case 6:
					views.setViewVisibility(R.id.line, View.VISIBLE);
					views.setViewVisibility(R.id.Layout_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_1, View.VISIBLE);
					views.setViewVisibility(R.id.data_2, View.VISIBLE);
					views.setViewVisibility(R.id.data_3, View.VISIBLE);
					views.setViewVisibility(R.id.data_4, View.VISIBLE);
					views.setViewVisibility(R.id.data_5, View.VISIBLE);
					views.setViewVisibility(R.id.data_6, View.VISIBLE);
					views.setViewVisibility(R.id.add_1, View.GONE);
					views.setViewVisibility(R.id.add_2, View.GONE);
					views.setViewVisibility(R.id.add_3, View.GONE);
					views.setViewVisibility(R.id.add_4, View.GONE);
					views.setViewVisibility(R.id.add_5, View.GONE);
					views.setViewVisibility(R.id.add_6, View.GONE);
					break;
			}
			// Slot i+1 shows favorite i; the layout has slots only for indexes 0 to 5, so with
			// more favorites the rest are not drawn.
			for(int i=0;i<WidgetDatas.size();i++){//set pending intent
				switch(i){
					case 0:
						views.setOnClickPendingIntent(R.id.data_1, DataPending(context,i));
						views.setTextViewText(R.id.time_tv_1, WidgetDatas.get(i).get(Favorite_ArrivalTime_TEXT).toString());
						views.setTextViewText(R.id.stopname_tv_1, WidgetDatas.get(i).get(Favorite_StopName).toString());
						views.setTextViewText(R.id.routeid_tv_1, WidgetDatas.get(i).get(Favorite_RouteName).toString());
						// A direction value of "1" shows key 11, and any other value shows key 10.
						views.setTextViewText(R.id.goback_tv_1,WidgetDatas.get(i).get(Favorite_Gback).toString().equals("1") ? WidgetDatas.get(i).get(Favorite_Goback2).toString() : WidgetDatas.get(i).get(Favorite_Goback1).toString());
						// Key 13 holds the code set by the favorite reply: r, y and g pick the
						// three alert colours, and "0" or anything else gives dark grey.
						switch(WidgetDatas.get(i).get(13).toString()) {
							case "r":
								views.setTextColor(R.id.time_tv_1, context.getResources().getColor(R.color.colorC55D75));
								break;
							case "y":
								views.setTextColor(R.id.time_tv_1, context.getResources().getColor(R.color.colorD88E2E));
								break;
							case "g":
								views.setTextColor(R.id.time_tv_1, context.getResources().getColor(R.color.color2F7F37));
								break;
							default:
								views.setTextColor(R.id.time_tv_1, context.getResources().getColor(R.color.dark_gray2));
								break;
						}
						break;
					case 1:
						views.setOnClickPendingIntent(R.id.data_2, DataPending(context,i));
						views.setTextViewText(R.id.time_tv_2, WidgetDatas.get(i).get(Favorite_ArrivalTime_TEXT).toString());
						views.setTextViewText(R.id.stopname_tv_2, WidgetDatas.get(i).get(Favorite_StopName).toString());
						views.setTextViewText(R.id.routeid_tv_2, WidgetDatas.get(i).get(Favorite_RouteName).toString());
						views.setTextViewText(R.id.goback_tv_2,WidgetDatas.get(i).get(Favorite_Gback).toString().equals("1") ? WidgetDatas.get(i).get(Favorite_Goback2).toString() : WidgetDatas.get(i).get(Favorite_Goback1).toString());
						switch(WidgetDatas.get(i).get(13).toString()) {
							case "r":
								views.setTextColor(R.id.time_tv_2, context.getResources().getColor(R.color.colorC55D75));
								break;
							case "y":
								views.setTextColor(R.id.time_tv_2, context.getResources().getColor(R.color.colorD88E2E));
								break;
							case "g":
								views.setTextColor(R.id.time_tv_2, context.getResources().getColor(R.color.color2F7F37));
								break;
							default:
								views.setTextColor(R.id.time_tv_2, context.getResources().getColor(R.color.dark_gray2));
								break;
						}
						break;
					case 2:
						views.setOnClickPendingIntent(R.id.data_3, DataPending(context,i));
						views.setTextViewText(R.id.time_tv_3, WidgetDatas.get(i).get(Favorite_ArrivalTime_TEXT).toString());
						views.setTextViewText(R.id.stopname_tv_3, WidgetDatas.get(i).get(Favorite_StopName).toString());
						views.setTextViewText(R.id.routeid_tv_3, WidgetDatas.get(i).get(Favorite_RouteName).toString());
						views.setTextViewText(R.id.goback_tv_3,WidgetDatas.get(i).get(Favorite_Gback).toString().equals("1") ? WidgetDatas.get(i).get(Favorite_Goback2).toString() : WidgetDatas.get(i).get(Favorite_Goback1).toString());
						switch(WidgetDatas.get(i).get(13).toString()) {
							case "r":
								views.setTextColor(R.id.time_tv_3, context.getResources().getColor(R.color.colorC55D75));
								break;
							case "y":
								views.setTextColor(R.id.time_tv_3, context.getResources().getColor(R.color.colorD88E2E));
								break;
							case "g":
								views.setTextColor(R.id.time_tv_3, context.getResources().getColor(R.color.color2F7F37));
								break;
							default:
								views.setTextColor(R.id.time_tv_3, context.getResources().getColor(R.color.dark_gray2));
								break;
						}
						break;
					case 3:
						views.setOnClickPendingIntent(R.id.data_4, DataPending(context,i));
						views.setTextViewText(R.id.time_tv_4, WidgetDatas.get(i).get(Favorite_ArrivalTime_TEXT).toString());
						views.setTextViewText(R.id.stopname_tv_4, WidgetDatas.get(i).get(Favorite_StopName).toString());
						views.setTextViewText(R.id.routeid_tv_4, WidgetDatas.get(i).get(Favorite_RouteName).toString());
						views.setTextViewText(R.id.goback_tv_4,WidgetDatas.get(i).get(Favorite_Gback).toString().equals("1") ? WidgetDatas.get(i).get(Favorite_Goback2).toString() : WidgetDatas.get(i).get(Favorite_Goback1).toString());
						switch(WidgetDatas.get(i).get(13).toString()) {
							case "r":
								views.setTextColor(R.id.time_tv_4, context.getResources().getColor(R.color.colorC55D75));
								break;
							case "y":
								views.setTextColor(R.id.time_tv_4, context.getResources().getColor(R.color.colorD88E2E));
								break;
							case "g":
								views.setTextColor(R.id.time_tv_4, context.getResources().getColor(R.color.color2F7F37));
								break;
							default:
								views.setTextColor(R.id.time_tv_4, context.getResources().getColor(R.color.dark_gray2));
								break;
						}
						break;
					case 4:
						views.setOnClickPendingIntent(R.id.data_5, DataPending(context,i));
						views.setTextViewText(R.id.time_tv_5, WidgetDatas.get(i).get(Favorite_ArrivalTime_TEXT).toString());
						views.setTextViewText(R.id.stopname_tv_5, WidgetDatas.get(i).get(Favorite_StopName).toString());
						views.setTextViewText(R.id.routeid_tv_5, WidgetDatas.get(i).get(Favorite_RouteName).toString());
						views.setTextViewText(R.id.goback_tv_5,WidgetDatas.get(i).get(Favorite_Gback).toString().equals("1") ? WidgetDatas.get(i).get(Favorite_Goback2).toString() : WidgetDatas.get(i).get(Favorite_Goback1).toString());
						switch(WidgetDatas.get(i).get(13).toString()) {
							case "r":
								views.setTextColor(R.id.time_tv_5, context.getResources().getColor(R.color.colorC55D75));
								break;
							case "y":
								views.setTextColor(R.id.time_tv_5, context.getResources().getColor(R.color.colorD88E2E));
								break;
							case "g":
								views.setTextColor(R.id.time_tv_5, context.getResources().getColor(R.color.color2F7F37));
								break;
							default:
								views.setTextColor(R.id.time_tv_5, context.getResources().getColor(R.color.dark_gray2));
								break;
						}
						break;
					case 5:
						views.setOnClickPendingIntent(R.id.data_6, DataPending(context,i));
						views.setTextViewText(R.id.time_tv_6, WidgetDatas.get(i).get(Favorite_ArrivalTime_TEXT).toString());
						views.setTextViewText(R.id.stopname_tv_6, WidgetDatas.get(i).get(Favorite_StopName).toString());
						views.setTextViewText(R.id.routeid_tv_6, WidgetDatas.get(i).get(Favorite_RouteName).toString());
						views.setTextViewText(R.id.goback_tv_6,WidgetDatas.get(i).get(Favorite_Gback).toString().equals("1") ? WidgetDatas.get(i).get(Favorite_Goback2).toString() : WidgetDatas.get(i).get(Favorite_Goback1).toString());
						switch(WidgetDatas.get(i).get(13).toString()) {
							case "r":
								views.setTextColor(R.id.time_tv_6, context.getResources().getColor(R.color.colorC55D75));
								break;
							case "y":
								views.setTextColor(R.id.time_tv_6, context.getResources().getColor(R.color.colorD88E2E));
								break;
							case "g":
								views.setTextColor(R.id.time_tv_6, context.getResources().getColor(R.color.color2F7F37));
								break;
							default:
								views.setTextColor(R.id.time_tv_6, context.getResources().getColor(R.color.dark_gray2));
								break;
						}
						break;
				}
			}

		} else {
			// With no favorites, only the first add slot is shown and every data slot is hidden.
			views.setViewVisibility(R.id.line, View.GONE);
			views.setViewVisibility(R.id.Layout_2, View.GONE);
			views.setViewVisibility(R.id.data_1, View.INVISIBLE);
			views.setViewVisibility(R.id.data_2, View.INVISIBLE);
			views.setViewVisibility(R.id.data_3, View.INVISIBLE);
			views.setViewVisibility(R.id.add_1, View.VISIBLE);
			views.setViewVisibility(R.id.add_2, View.GONE);
			views.setViewVisibility(R.id.add_3, View.GONE);
			views.setViewVisibility(R.id.add_4, View.GONE);
			views.setViewVisibility(R.id.add_5, View.GONE);
			views.setViewVisibility(R.id.add_6, View.GONE);
			views.setOnClickPendingIntent(R.id.add_1,AddPending(context,1));
		}

		if(OtherData!=null){
			views.setTextViewText(R.id.title,OtherData.get("title"));
			views.setTextViewText(R.id.update_time_tv,OtherData.get("update"));
			views.setTextViewText(R.id.max_temperature_tv,OtherData.get("MaxT"));
			views.setTextViewText(R.id.min_temperature_tv,OtherData.get("MinT"));
			// Only codes 00 to 05 have icons, which are the only values weathercheck returns; any
			// other value would leave the layout's default image.
			switch(OtherData.get("WxValue")){
				case "00":
					views.setImageViewResource(R.id.weather_iv,R.drawable.widget_weather_00);
					break;
				case "01":
					views.setImageViewResource(R.id.weather_iv,R.drawable.widget_weather_01);
					break;
				case "02":
					views.setImageViewResource(R.id.weather_iv,R.drawable.widget_weather_02);
					break;
				case "03":
					views.setImageViewResource(R.id.weather_iv,R.drawable.widget_weather_03);
					break;
				case "04":
					views.setImageViewResource(R.id.weather_iv,R.drawable.widget_weather_04);
					break;
				case "05":
					views.setImageViewResource(R.id.weather_iv,R.drawable.widget_weather_05);
					break;
			}
		}
        ComponentName componame = new ComponentName(context, AppWidget.class);
        AppWidgetManager appWM = AppWidgetManager.getInstance(context);
		// Updating by ComponentName sends the same views to every placed instance of this
		// provider, whatever ids onUpdate received.
		appWM.updateAppWidget(componame, views);
		// Re-enables the refresh button, which onReceive ignores while a round is in progress.
		update_finish=true;
	}
    /**
     * Queues a GET and routes its reply by msg; the queue is created lazily and shared by all
     * provider instances.
     */
    private synchronized void ConnectGet(final Context mContext, final int msg, String Url){
        // The round is captured when the request is made, so a reply that arrives after a newer
        // round has started is dropped in api_update instead of being counted toward it.
        final int mRound = round;
        StringRequest mStringRequest  =new StringRequest( Request.Method.GET, Url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            if(response == null) {
                                return;
                            }
                            // click-count responses are not part of the widget refresh count
                            if(msg!=Msg_KPI) {
                                // Each reply is read as a JSON array and only its first object is
                                // used.
                                JSONArray result = new JSONArray(response);
                                switch (msg) {
                                    case Msg_Weather:
                                        // Temperatures get the unit string appended; WxValue is
                                        // reduced to one of the six icon codes.
                                        OtherData.put("MinT",result.getJSONObject(0).getString("MinT")+mContext.getResources().getString(R.string.temperature_unit));
                                        OtherData.put("MaxT",result.optJSONObject(0).getString("MaxT")+mContext.getResources().getString(R.string.temperature_unit));
                                        OtherData.put("WxValue",weathercheck(result.optJSONObject(0).getString("WxValue")));
                                        break;
                                    case Msg_favorite:
                                        // Finds the favorite whose route id, stop id, direction
                                        // and type all equal the reply's RouteID, StopID, GoBack
                                        // and Type, compared as text.
                                        for (int i = 0; i < WidgetDatas.size(); i++) {
                                            if ((WidgetDatas.get(i).get(Favorite_RouteId).toString().equals(result.getJSONObject(0).getString("RouteID")))
                                                    && (WidgetDatas.get(i).get(Favorite_StopId).toString().equals(result.optJSONObject(0).getString("StopID")))
                                                    && (WidgetDatas.get(i).get(Favorite_Gback).toString().equals(result.optJSONObject(0).getString("GoBack")))
                                                    && (WidgetDatas.get(i).get(Favorite_City_OR_Gz).toString().equals(result.optJSONObject(0).getString("Type")))) {
                                                // The stop name from the reply replaces the stored
                                                // one, so the slot shows the server's name for the
                                                // stop.
                                                WidgetDatas.get(i).put(Favorite_StopName, result.optJSONObject(0).getString("StopName"));
                                                // ArrivalTime "-3" shows the service-status text
                                                // with the neutral colour code.
                                                if (result.optJSONObject(0).getString("ArrivalTime").contentEquals("-3")) {
                                                    if(Lang.equals("Cht")) {
                                                        WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, mContext.getResources().getString(R.string.widget_service_cht));
                                                    }else{
                                                        WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, mContext.getResources().getString(R.string.widget_service_en));
                                                    }
                                                    WidgetDatas.get(i).put(13, "0");
                                                } else if (!result.optJSONObject(0).getString("ArrivalTime").contentEquals("null")) {
                                                    // Worked cases: "0" to "2" show the approaching text
                                                    // with code r, "3" shows "3" plus the minute suffix
                                                    // with code y, and "10" shows "10" plus the suffix
                                                    // with code g.
                                                    int arrivalMinutes = Integer.valueOf(result.optJSONObject(0).getString("ArrivalTime"));
                                                    if ((arrivalMinutes >= 0) && (arrivalMinutes <= 2)) {
                                                        if(Lang.equals("Cht")) {
                                                            WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, mContext.getResources().getString(R.string.widget_approach_cht));
                                                        }else{
                                                            WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, mContext.getResources().getString(R.string.widget_approach_en));
                                                        }
                                                        WidgetDatas.get(i).put(13, "r");
                                                    } else if ((arrivalMinutes > 2) && (arrivalMinutes <= 3)) {
                                                        if(Lang.equals("Cht")) {
                                                            WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, result.optJSONObject(0).getString("ArrivalTime") + mContext.getResources().getString(R.string.widget_min_cht));
                                                        }else{
                                                            WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, result.optJSONObject(0).getString("ArrivalTime") + mContext.getResources().getString(R.string.widget_min_en));
                                                        }
                                                        WidgetDatas.get(i).put(13, "y");
                                                    } else {
                                                        if(Lang.equals("Cht")) {
                                                            WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, result.optJSONObject(0).getString("ArrivalTime") + mContext.getResources().getString(R.string.widget_min_cht));
                                                        }else{
                                                            WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, result.optJSONObject(0).getString("ArrivalTime") + mContext.getResources().getString(R.string.widget_min_en));
                                                        }
                                                        WidgetDatas.get(i).put(13, "g");
                                                    }
                                                } else if (!result.optJSONObject(0).getString("ArrivalTime2").contentEquals("null")) {
                                                    WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, result.optJSONObject(0).getString("ArrivalTime2"));
                                                    WidgetDatas.get(i).put(13, "0");
                                                } else {
                                                    if(Lang.equals("Cht")) {
                                                        WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, mContext.getResources().getString(R.string.widget_depot_cht));
                                                    }else{
                                                        WidgetDatas.get(i).put(Favorite_ArrivalTime_TEXT, mContext.getResources().getString(R.string.widget_depot_en));
                                                    }
                                                    WidgetDatas.get(i).put(13, "0");
                                                }
                                                // Only the first matching favorite is updated; a
                                                // second favorite with the same four values keeps
                                                // its empty text.
                                                break;
                                            }
                                        }
                                        break;
                                }
                                // Weather and favorite replies count toward the round even when no
                                // favorite matched.
                                api_update(mContext, mRound);
                            }
                        }  catch (JSONException e) {
                            e.printStackTrace();
                            // An unreadable reply (not an array of objects) still counts toward the
                            // round, like a failed request.
                            api_update(mContext, mRound);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                            // Failures still count toward the round so that one unreachable
                            // request does not stall the redraw; click-count failures do not, as
                            // its replies are not counted.
                            if(msg!=Msg_KPI) {
                                api_update(mContext, mRound);
                            }
                    }
                });

        // 5000 ms timeout with zero retries, so a stalled request fails after about five seconds
        // and still counts through the error listener.
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1f));
        // The queue is kept in a static field so the per-broadcast provider objects all share one
        // queue.
        if(mQuery == null) {
            mQuery = Volley.newRequestQueue(mContext);
        }
        mQuery.add(mStringRequest);
    }
	/**
	 * Counts one reply or failure for the round it belongs to; when the count reaches DataSize it
	 * resets and redraws. With 2 favorites, the third counted call for the current round triggers
	 * updateAppWidget.
	 */
	private void api_update(Context mContext, int mRound){
			if (mRound != round) {
				return;
			}
			webcount++;
			if (webcount >= DataSize) {
				webcount = 0;
				updateAppWidget(mContext);
			}
	}
	/**
	 * Maps a weather code to an icon group by checking the lists in order: "44" gives "01", "3"
	 * gives "04", and a code found in no list, such as "99", falls back to "00". No code appears
	 * in two lists, so the order does not change the result.
	 */
	private String weathercheck(String weather_value){
		String[]sunny={"1","43"};
		String[]partly={"2","6","44"};
		String[]thunderstorm={"17","18","31","34","36","58","59"};
		String[]cloudy_rain={"4","12","13","24","26","49","57","60"};
		String[]cloudy={"3","5"};
		String[]cloudy_sunny={"7","8","45","46"};
		for(String code:sunny){
			if(code.equals(weather_value)){
				return "00";
			}
		}
		for(String code:partly){
			if(code.equals(weather_value)){
				return "01";
			}
		}
		for(String code:thunderstorm){
			if(code.equals(weather_value)){
				return "02";
			}
		}
		for(String code:cloudy_rain){
			if(code.equals(weather_value)){
				return "03";
			}
		}
		for(String code:cloudy){
			if(code.equals(weather_value)){
				return "04";
			}
		}
		for(String code:cloudy_sunny){
			if(code.equals(weather_value)){
				return "05";
			}
		}
		return "00";
	}
    @SuppressLint("SimpleDateFormat")
    private String GetNowTime(){
        // Uses the device's default time zone and a 24-hour clock.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
        Date curDat = new Date(System.currentTimeMillis());//取出系統當前時間
        return formatter.format(curDat);
    }
    /**
     * Decodes Base64 text as UTF-8; if decoding throws, the input string is returned as it was.
     */
    public String base64Decode(String input) {
        String str = input;
        try {
            byte[] val = Base64.decode(input, Base64.DEFAULT);
            str = new String(val, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
	/**
	 * Keys into each favorite map; 10 and 11 are the direction labels filled in GetData, 12 is the
	 * arrival text, and the colour code at key 13 has no named constant.
	 */
	private final static int Favorite_City_OR_Gz = 6;
	private final static int Favorite_Gback = 5;
	private final static int Favorite_RouteId = 1;
	private final static int Favorite_RouteName = 0;
	private final static int Favorite_StopId = 2;
	private final static int Favorite_StopName = 3;
	private final static int Favorite_Goback1 = 10;
	private final static int Favorite_Goback2 = 11;
	private final static int Favorite_ArrivalTime_TEXT = 12;
	/**
	 * Action carried by the refresh button's broadcast; onReceive compares against it to start a
	 * round.
	 */
	private final static String BT_REFRESH_ACTION = "tms.tw.publictransit.TaichungCityBus_REFRESH_ACTION";
	/**
	 * Number of replies a round waits for, set in GetData.
	 */
	private static int DataSize;
	private static RemoteViews views = null;
	/**
	 * Replies counted so far in the current round; reset when a round starts and after each
	 * redraw.
	 */
	private static int webcount;
	/**
	 * Increased by each GetData; requests compare their captured value with it to tell stale
	 * replies from current ones.
	 */
	private static int round;
	/**
	 * False from a refresh press until the next redraw; onUpdate rounds ignore it.
	 */
	private static boolean update_finish = true;
	private static ArrayList<HashMap<Integer, Object>> WidgetDatas = new ArrayList<HashMap<Integer, Object>>();//save favorites routes and real-time route
	private static HashMap<String,String>OtherData=new HashMap<String,String>();//save weather(HashMap=>String) and update word(String)
	/**
	 * Created on first use in ConnectGet and kept for the life of the process.
	 */
	@SuppressLint("StaticFieldLeak")
	private static RequestQueue mQuery = null;
	/**
	 * Language code read in GetData; Cht selects Chinese strings and route tables, any other value
	 * English.
	 */
	private static String Lang = "";
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		GetData(context);
	}

    @Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A refresh press is acted on only when the previous round has finished redrawing; presses
		// during a round are dropped.
		if (action.equals(BT_REFRESH_ACTION) && update_finish) {
			update_finish = false;
			GetData(context);
		}
		// The base class still runs so the standard widget broadcasts reach onUpdate, onEnabled
		// and the other callbacks.
		super.onReceive(context, intent);
	}

	@Override
	public void onEnabled(Context context) {
		OtherData =new HashMap<String, String>();
		OtherData.put("title",context.getResources().getString(R.string.widget_title_cht));
		OtherData.put("update",context.getResources().getString(R.string.widget_update_cht));
		OtherData.put("MinT",context.getString(R.string.temperature_unit));
		OtherData.put("MaxT",context.getString(R.string.temperature_unit));
		OtherData.put("WxValue","00");
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

	}
	@Override
	public void onDisabled(Context context) {

	}

	/**
	 * Builds the click target for favorite AaddressID: an intent to the live route screen with the
	 * route id, name, type, both terminal names and a direction tag. PendingIntents that differ
	 * only in extras count as the same intent, so each slot needs its own request code; here it is
	 * the truncated current time plus the slot index.
	 */
	private static PendingIntent DataPending(Context context,int AaddressID){
		Intent i = new Intent();
		Bundle bundle=new Bundle();
        bundle.putString("RouteID", WidgetDatas.get(AaddressID).get(Favorite_RouteId).toString());
		bundle.putString("RouteName", WidgetDatas.get(AaddressID).get(Favorite_RouteName).toString());
		bundle.putString("RouteType", WidgetDatas.get(AaddressID).get(Favorite_City_OR_Gz).toString());
		if(Lang.equals("Cht")) {
            // The terminal names are keys 10 and 11 with their first n characters removed, where n
            // is the length of the go prefix string for the current language.
            bundle.putString("Departure", WidgetDatas.get(AaddressID).get(Favorite_Goback1).toString().substring(context.getResources().getString(R.string.widget_go_cht).length(),WidgetDatas.get(AaddressID).get(Favorite_Goback1).toString().length()));
            bundle.putString("Destination", WidgetDatas.get(AaddressID).get(Favorite_Goback2).toString().substring(context.getResources().getString(R.string.widget_go_cht).length(),WidgetDatas.get(AaddressID).get(Favorite_Goback2).toString().length()));
        }else {
            bundle.putString("Departure", WidgetDatas.get(AaddressID).get(Favorite_Goback1).toString().substring(context.getResources().getString(R.string.widget_go_en).length(),WidgetDatas.get(AaddressID).get(Favorite_Goback1).toString().length()));
            bundle.putString("Destination", WidgetDatas.get(AaddressID).get(Favorite_Goback2).toString().substring(context.getResources().getString(R.string.widget_go_en).length(),WidgetDatas.get(AaddressID).get(Favorite_Goback2).toString().length()));
        }
		// Direction "1" becomes tag 0 and "2" becomes tag 1; any other value puts no tag in the
		// bundle.
		switch(WidgetDatas.get(AaddressID).get(Favorite_Gback).toString()){
			case "1":
                bundle.putInt("GoBack_Tag", 0);
				break;
			case "2":
                bundle.putInt("GoBack_Tag", 1);
				break;
		}
		i.putExtras(bundle);
		i.setClass(context, tms.tw.publictransit.TaichungCityBus.RealTimeRoute.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context,(int)System.currentTimeMillis()+AaddressID,i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
	/**
	 * Click target for the add slot; it opens the favorites screen with no extras.
	 */
	private static PendingIntent AddPending(Context context ,int AaddressID){
		Intent i = new Intent();
		i.setClass(context, tms.tw.publictransit.TaichungCityBus.Favorite.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// For a given millisecond t, add slots 1 to 6 get codes t+21 to t+26, while the data slots
		// get t to t+5.
		return PendingIntent.getActivity(context,(int)System.currentTimeMillis()+20+AaddressID,i, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
