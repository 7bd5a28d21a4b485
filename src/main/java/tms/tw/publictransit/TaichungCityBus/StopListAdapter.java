/*
 * Draws each row of RealTimeStop.routeList and, on a tap, copies that row into RealTimeStop's
 * selection and favourite fields before opening the stop menu, whose buttons read them back.
 * Count, items and row data all come from the shared list, so notifyDataSetChanged after it
 * changes is enough.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.HashMap;

/**
 * The routes of RealTimeStop.routeList (rows of the passing-routes reply): route, destination and
 * arrival. Arrival texts come from StopArray (approaching, at the depot, service over) and
 * StopTimeArray (minutes, departure time); ArrivalArray holds the last minute shown red and yellow.
 * A tap keeps the row for the stop menu.
 */
public class StopListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final RealTimeStop stop;

    public StopListAdapter(Context context, RealTimeStop stop) {
        this.context = context;
        this.stop = stop;
    }

    @SuppressWarnings("unchecked")
    HashMap<String, String> row(int position) {
        return (HashMap<String, String>) stop.routeList.get(position);
    }

    @Override
    public int getCount() {
        return stop.routeList.size();
    }

    @Override
    public Object getItem(int position) {
        return stop.routeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused, and every field below is set again, so no text or colour of
        // its earlier row stays.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_through_route_recycler, parent, false);
        }
        HashMap<String, String> row = row(position);
        ((TextView) view.findViewById(R.id.routeid_tv)).setText(row.get("RouteName"));
        // Dest and Dept are the ends of the route; a bus of direction 2 heads for Dept.
        ((TextView) view.findViewById(R.id.direction_tv)).setText(context.getString(R.string.To)
                + row.get(row.get("GoBack").equals("2") ? "Dept" : "Dest"));
        TextView time = (TextView) view.findViewById(R.id.time_tv);
        String time1 = row.get("Time1"), time2 = row.get("Time2");
        int color = R.color.dark_gray2;
        // Time1 picks the text: -3 gives stopNames[2]; digits give minutes; anything else, such as
        // another negative code, falls to the departure time in Time2, and without one to
        // stopNames[1]. Only the minute case changes the grey colour.
        if (time1.equals("-3")) {
            time.setText(stop.stopNames[2]);
        } else if (time1.matches("\\d+")) {
            int minutes = Integer.parseInt(time1);
            // With arrivalMinutes of 2 and 5, a Time1 of 4 shows stopTimes[0] with 4 in
            // colorD88E2E, 2 or less shows stopNames[0] in colorC55D75, and 6 or more uses
            // color2F7F37.
            time.setText(minutes <= stop.arrivalMinutes[0] ? stop.stopNames[0] : String.format(stop.stopTimes[0], time1));
            color = minutes <= stop.arrivalMinutes[0] ? R.color.colorC55D75
                    : minutes <= stop.arrivalMinutes[1] ? R.color.colorD88E2E : R.color.color2F7F37;
        } else if (!time2.equals("null") && !time2.isEmpty()) {
            time.setText(String.format(stop.stopTimes[1], time2));
        } else {
            time.setText(stop.stopNames[1]);
        }
        time.setTextColor(context.getResources().getColor(color));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, String> row = row(position);
        stop.selectedPosition = position;
        stop.selectedRouteId = stop.favoriteRouteId = row.get("RouteID");
        stop.selectedRouteName = stop.favoriteRouteName = row.get("RouteName");
        stop.selectedRouteType = stop.favoriteType = row.get("Type");
        stop.selectedRouteStart = row.get("Dept");
        stop.selectedRouteEnd = row.get("Dest");
        stop.favoriteStopName = row.get("StopName");
        // GoBack 1 gives tab 0 and 2 gives tab 1.
        stop.goBackTag = Integer.parseInt(row.get("GoBack")) - 1; // the tab of RealTimeRoute
        // stopInfoMap is emptied first so no key of a previously tapped row remains.
        stop.stopInfoMap.clear();
        stop.stopInfoMap.putAll(row);
        stop.showStopMenu();
    }
}
