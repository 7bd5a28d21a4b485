/*
 * Describes one leg of a route: its travel mode, endpoints, transit details, HTML instruction,
 * distance and duration text. Display helpers turn these into strings. Durations lose their unit
 * words, the instruction is rendered from HTML with blank lines collapsed, and distance is rounded
 * to a short label. Map helpers decode the step's polyline into points, bounds and a camera
 * update.
 */
package maxwin.com.busapp.activity.routesearch.direction_maxwin;

import android.content.Context;
import android.text.Html;
import android.widget.ImageView;

import androidx.annotation.Keep;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;

@Keep
public class MaxwinStep implements Serializable {

    public String polyline;

    public String travel_mode;

    // 開始/結束
    public MaxwinLocation from;
    public MaxwinLocation to;

    // 交通
    public MaxwinTransit transit;

    //步驟說明 (HTML)
    public String msg;

    public Double distance;
    public String duration;

    /**
     * Builds the BigDecimal from the double's decimal string, so 2.675 rounds half up to 2.68 at
     * two places. Dividing by 1 at the given scale performs the rounding.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException("The scale must be a positive integer or zero");

        BigDecimal bd = new BigDecimal(Double.toString(value));
        bd = bd.divide(new BigDecimal("1"), places, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }

    public TravelModeImage travelModeImage(Context context, ImageView imageView) {
        imageView.setImageDrawable(null);
        return null;
    }

    //所需時間
    public String getDiraction(Context context) {
        // Same unit handling as MaxwinRoute.getDiraction.
        String text = "";
        if (BusApplication.localeHelper.getLanguage().equals("en"))
            text = duration.replace(" 分", "").replace(" 小時", context.getString(R.string.direction_hours));
        else
            text = duration.replace(" 分", "").replace(" 小時", context.getString(R.string.direction_hours)) + context.getString(R.string.direction_min);
        return text;
    }

    /**
     * English removes "min.", other languages "分", then every space; the hour word stays, e.g.
     * "15 min." gives "15" and "1 小時 5 分" gives "1小時5".
     */
    public String getDiraction_value() {
        String dirdura = "";
        String text = "";
        if (BusApplication.localeHelper.getLanguage().equals("en")) {
            dirdura = "min.";
            text = duration;
        } else {
            text = duration;
            dirdura = "分";
        }

        text = text.replace(dirdura, "");

        text = text.replace(" ", "");
        return text;
    }

    // 路線提示，去除多餘換行
    public String stepDescription() {
        String description = "";
        String tempstr = "";
        // Html.fromHtml turns tags into plain text with line breaks. One replace pass turns each
        // "\n\n" into "\n", and then a single trailing newline is cut.
        tempstr = Html.fromHtml(msg).toString();
        description = tempstr.replace("\n\n", "\n");

        if (description.endsWith("\n") && description.length() > 0) {
            description = description.substring(0, description.length() - 1);
        }

        return description;
    }

    public Polyline gmspPolyline() {
        return null;
    }

    public LatLngBounds gmsBounds() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        // An empty polyline leaves the builder with no points, and build then throws
        // IllegalStateException.
        for (LatLng point : this.points()) {
            builder.include(point);
        }

        LatLngBounds bounds = builder.build();
        return bounds;
    }

    public CameraUpdate gmsCameraUpdate() {
        LatLngBounds bounds = this.gmsBounds();
        // Uses 80 pixels of padding; this form of newLatLngBounds needs the map to be laid out
        // when the update is applied.
        return CameraUpdateFactory.newLatLngBounds(bounds, 80);
    }

    // Step 起點
    public LatLng startLocation() {
        return from.location();
    }

    // 包含起終點的路線
    public List<LatLng> points() {
        List<LatLng> points = com.google.maps.android.PolyUtil.decode(this.polyline);
        return points;
    }

    //距離
    public String getDistance() {
        // Values below 1000 are rounded to a whole number with a floor of 1; 0.3 gives "1" and
        // 456.5 gives "457", while 999.6 rounds to "1000". Larger values are divided by 1000 and
        // rounded to one decimal: 1234 gives "1.2" and 2000 gives "2". A null distance throws when
        // unboxed.
        String distancestr = "";
        if (distance < 1000) {
            int roundDistance = (int) round(distance, 0);
            if (roundDistance == 0) {
                roundDistance = 1;
            }
            distancestr = String.valueOf(roundDistance);
        } else {
            double roundDistance;
            roundDistance = round(distance / 1000, 1);
            // A zero tenths digit drops the ".0", so 2.0 prints as "2".
            if ((roundDistance * 10) % 10 == 0) {
                distancestr = String.valueOf((int) roundDistance);

            } else {
                distancestr = String.valueOf(roundDistance);
            }
        }
        return distancestr;
    }
}
