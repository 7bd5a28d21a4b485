/*
 * Turns the passing-routes reply into RealTimeStop's route list: finish parses each JSON object
 * into a string map, and updateview replaces the list's contents and decides whether the
 * one-second timer runs again.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import tms.tw.webkit.AsyncHttpRequest;

/**
 * One load of RealTimeStop's passing routes: GET of its cross-routes address (stop name as UTF-8
 * byte list, route id, route type), rows read on the worker thread, shown on the UI thread. A reply
 * without rows opens the no-data dialog; otherwise the refresh timer starts again.
 */
public class RefreshStopTask extends AsyncHttpRequest {
    private final RealTimeStop stop;
    private ArrayList<HashMap<String, String>> rows;

    public RefreshStopTask(RealTimeStop stop) {
        super(null);
        this.stop = stop;
    }

    @Override
    protected void onPreExecute() {
        // The stop name goes through UTF8EnCode before it fills the first placeholder of
        // crossRoutesUrl; the route id and type fill the next two.
        SetRequestStr(String.format(stop.crossRoutesUrl, UTF8EnCode(stop.stopName), stop.routeId, stop.routeType));
    }

    @Override
    public void finish(String value) {
        try {
            JSONArray array = new JSONArray(value);
            ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> row = new HashMap<String, String>();
                for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // getString turns every value into text, so a JSON null arrives as the string
                    // null, which StopListAdapter tests for.
                    row.put(key, object.getString(key));
                }
                list.add(row);
            }
            rows = list;
        } catch (Exception e) {
            // Any parse failure, including a reply that is not an array of objects, leaves rows
            // null, which updateview shows as a failed load.
            rows = null;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void updateview() {
        stop.progressBar.setVisibility(View.GONE);
        stop.refreshButton.setVisibility(View.VISIBLE);
        if (rows == null) {
            stop.emptyText.setText(stop.getString(R.string.Load_failed));
        } else {
            stop.routeList.clear();
            stop.routeList.addAll(rows);
            // The adapter is attached on the first successful load only; later loads just notify
            // it.
            if (stop.stopListView.getAdapter() == null) {
                stop.stopListView.setAdapter(stop.stopAdapter);
                stop.stopListView.setOnItemClickListener(stop.stopAdapter);
            }
            stop.stopAdapter.notifyDataSetChanged();
            if (rows.isEmpty()) {
                stop.emptyText.setText(stop.getString(R.string.NoData));
                stop.showNoDataDialog(stop.stopName);
                // An empty reply returns before the timer is posted, so it stays stopped while the
                // no-data dialog is open.
                return;
            }
        }
        // Removing first keeps a single pending tick; a failed load also restarts the timer, so
        // the count resumes and another load follows when it reaches 30.
        stop.handler.removeCallbacks(stop.refreshRunnable);
        stop.handler.postDelayed(stop.refreshRunnable, 1000);
    }
}
