/*
 * Serializable named point whose latitude and longitude are kept as strings; location parses them
 * into a LatLng on each call.
 */
package maxwin.com.busapp.activity.routesearch.direction_maxwin;

import androidx.annotation.Keep;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

@Keep
public class MaxwinLocation implements Serializable {
    public String lat;
    public String lng;
    public String name;

    public LatLng location() {
        return new LatLng(Double.valueOf(this.lat), Double.valueOf(this.lng));
    }
}
