package maxwin.com.busapp.activity.routeestimate.Notification;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.routeestimate.StopInfo;

import tms.tw.publictransit.TaichungCityBus.BaseActivity;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.utils.PrefsUtil;

/**
 * The get-off notification on a bus (extras xno = route, goBack, carId = the bus, obj = the stops
 * still ahead of it as JSON): the stop chosen is kept as "route/stop/goBack/bus" in the setting
 * PREF, which the route screen marks and tells the user about when the bus is about to arrive.
 */
public class GetOffNotificationActivity extends BaseActivity {
    /**
     * One value for the whole app, so choosing a stop replaces any earlier get-off notification,
     * on any route.
     */
    public static final String PREF = "getOffNotification";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_get_off_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar(getString(R.string.get_off_notification_title));
        int routeId = getIntent().getIntExtra("xno", 0);
        int goBack = getIntent().getIntExtra("goBack", 1);
        String carId = getIntent().getStringExtra("carId");
        StopInfo[] stops = new Gson().fromJson(getIntent().getStringExtra("obj"), StopInfo[].class);
        List<String> names = new ArrayList<>();
        // The rows follow the array's order, so a row's position indexes stops directly.
        for (StopInfo stop : stops) names.add(stop.stopName);
        ListView list = findViewById(R.id.get_off_notification_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // E.g. route 12, stop 345, direction 1, bus "AB-1" gives "12/345/1/AB-1". The route
            // screen matches the prefix up to the third "/" and takes the rest as the bus.
            PrefsUtil.putString(PREF, routeId + "/" + stops[position].stopId + "/" + goBack + "/" + carId, this);
            Toast.makeText(this, getString(R.string.get_off_notification_saved, stops[position].stopName), Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
