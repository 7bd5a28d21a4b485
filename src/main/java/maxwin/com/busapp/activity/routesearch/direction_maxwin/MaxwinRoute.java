/*
 * Holds one planned trip from route search: its ordered steps, endpoints, totals and display
 * strings as they were received. Getters derive display values from that text. They strip AM/PM
 * markers and the unit words for the current language, turn arrival into minutes from now, and
 * decode the overview polyline into map bounds. Language checks go through
 * BusApplication.localeHelper, so English and other languages remove different unit words.
 */
package maxwin.com.busapp.activity.routesearch.direction_maxwin;

import android.content.Context;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;

@Keep
public class MaxwinRoute implements Serializable {

    @Keep
    public enum Tag {
        Fastest,
        NonTransfer,
        ShortestＷalk,
        Non
    }

    /**
     * Every route starts as Non until something assigns another label.
     */
    public MaxwinRoute.Tag tag = MaxwinRoute.Tag.Non;

    public List<MaxwinStep> steps;

    // 開始/結束
    public MaxwinLocation from;
    public MaxwinLocation to;

    // 總轉乘次數/交通時間/步行時間
    public int transfers;
    public String transit_time;
    public String walk_time;

    // 總距離/步行距離
    public Double distance;
    public Double walk_distance;

    // 總時間(從出發到到達)
    public String duration;

    // 出發/抵達時間
    public String departure_time;
    public String arrival_time;

    // 票價
    public String fare;

    public String overview_polyline;

    public String getArrival_time() {
        // Drops the AM/PM marker and spaces, so "10:05 PM" becomes "10:05" and no longer shows
        // morning or evening.
        return arrival_time.replace("AM", "").replace("PM", "").replace(" ", "");
    }

    public int getArrival_time_fromNow() throws ParseException {
        Date date ;
        // Read with its AM/PM marker ("10:05 PM" is hour 22); a time without one is on the 24-hour
        // clock.
        String time = arrival_time.replace(" ", "");
        // The English locale keeps "AM"/"PM" parsing independent of the device language.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time.endsWith("M") ? "hh:mma" : "HH:mm", Locale.ENGLISH);
        date = simpleDateFormat.parse(time);
        Date d = Calendar.getInstance().getTime();

        // Only hours and minutes are compared; an arrival before the current time of day is on the
        // next day, e.g. 00:10 at 23:50 yields 20.
        return ((date.getHours() - d.getHours()) * 60 + (date.getMinutes() - d.getMinutes()) + 1440) % 1440;
    }

    public String getDeparture_time() {
        return departure_time.replace("AM", "").replace("PM", "").replace(" ", "");
    }

    /**
     * Removes " 分" and replaces " 小時" with the localized hours string. Languages other than
     * English also get the localized minutes string appended.
     */
    public String getDiraction(Context context) {
        String text = "";
        if (BusApplication.localeHelper.getLanguage().equals("en"))
            text = duration.replace(" 分", "").replace(" 小時", context.getString(R.string.direction_hours));
        else
            text = duration.replace(" 分", "").replace(" 小時", context.getString(R.string.direction_hours)) + context.getString(R.string.direction_min);
        return text;
    }

    /**
     * English removes "min", spaces and then the dot, so "12 min." gives 12. Other languages
     * remove "分" and then spaces, so "12 分" gives 12. Any other leftover text makes
     * Integer.valueOf throw NumberFormatException.
     */
    public int  getWalkTime(){
        String text="";
        if (BusApplication.localeHelper.getLanguage().equals("en"))
            text = walk_time.replace("min", "").replace(" ","");
        else
            text = walk_time.replace("分","");

        if (BusApplication.localeHelper.getLanguage().equals("en"))
            text = text.replace(".","");
        else
            text = text.replace(" ","");
        return Integer.valueOf(text);
    }

    public String travelTimeDescription() {
        // Uses the raw fields, so the AM/PM markers stay in this text.
        return String.format("%s ~ %s (%s)", departure_time, arrival_time, duration);
    }

    public LatLngBounds gmsBounds() {
        // LatLngBounds.Builder.build throws IllegalStateException if the polyline decodes to no
        // points.
        List<LatLng> points = com.google.maps.android.PolyUtil.decode(this.overview_polyline);
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            builder.include(point);
        }

        LatLngBounds bounds = builder.build();
        return bounds;
    }

    // Route Endpoints
    public String start_address() {
        return from.name;
    }

    public String end_address() {
        return to.name;
    }

    public LatLng start_location() {
        return from.location();
    }

    public LatLng end_location() {
        return to.location();
    }

    /**
     * Returns a new list whose element type is widened to Object; adding to it leaves steps
     * unchanged.
     */
    public List<Object> steps() {
        List<Object> out = new ArrayList<>();
        for (MaxwinStep step : this.steps) {
            out.add(step);
        }
        return out;
    }
}
