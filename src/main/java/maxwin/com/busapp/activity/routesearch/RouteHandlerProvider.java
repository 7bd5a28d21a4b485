/*
 * Runs each posted route search on the main thread. search picks the start point: the bundle's
 * named start, or else the device's last known position. plan then clears the list, shows the
 * spinner and sends one /directions request. The reply arrives on OkHttp's own thread and is
 * posted back through the same handler, so show and showHint touch the fragment's views only on
 * the main thread. Any step that finds the fragment's recyclerView null stops, since by then the
 * view has been unbound.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.routesearch.direction_maxwin.MaxwinRoute;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.manager.DataManager;

/**
 * Runs the searches that DirectionFragment posts (message 0; bundle from/fx/fy, to/tx/ty with x the
 * longitude and y the latitude, mode): a start not picked is my position. The plans come from the
 * server's direction plans (/directions) and are listed in the fragment, the first one opened;
 * otherwise the fragment's hint tells why there is none.
 */
public class RouteHandlerProvider {
    /**
     * A single static client, so every instance shares its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final DirectionFragment fragment;
    private final Handler handler;

    private RouteHandlerProvider(DirectionFragment fragment) {
        this.fragment = fragment;
        // Bound to the main looper, so search and every later view update run on the UI thread;
        // any message is consumed (true) even when its what is not 0.
        handler = new Handler(Looper.getMainLooper(), message -> {
            if (message.what == 0) search(message.getData());
            return true;
        });
    }

    /**
     * Builds a new provider on each call; nothing is cached, so each caller owns its own handler.
     */
    public static RouteHandlerProvider getInstance(DirectionFragment fragment) {
        return new RouteHandlerProvider(fragment);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Checks run in this order: a missing destination only asks for input, a named start uses its
     * own coordinates, and otherwise the position is looked up.
     */
    private void search(Bundle bundle) {
        if (bundle.getString("to") == null) {
            showHint(R.string.direction_hint_keyin);
        } else if (bundle.getString("from") != null) {
            // fy comes before fx because plan takes latitude first and longitude second, and y is
            // the latitude.
            plan(bundle.getString("from"), bundle.getString("fy"), bundle.getString("fx"), bundle);
        } else {
            Context context = fragment.requireContext();
            LocationServices.getFusedLocationProviderClient(context).getLastLocation().addOnCompleteListener(task -> {
                // A failed task and a successful task with no known fix both end in the
                // no-position hint.
                Location here = task.isSuccessful() ? task.getResult() : null;
                if (here == null) showHint(R.string.direction_hint_no_position);
                else plan(context.getString(R.string.direction_my_position), String.valueOf(here.getLatitude()),
                        String.valueOf(here.getLongitude()), bundle);
            });
        }
    }

    private void plan(String fromName, String fromLat, String fromLng, Bundle bundle) {
        if (fragment.recyclerView == null) return; // the screen was left meanwhile
        fragment.plzKeyin.setVisibility(View.GONE);
        // Old plans are cleared before the request goes out, so they do not stay visible under the
        // spinner.
        fragment.routeAdapter.setItems(new ArrayList<>());
        fragment.avi.show();
        // For example, ty=24.14 and tx=120.68 give to=24.14,120.68; HttpUrl encodes the names, and
        // HttpUrl.get throws IllegalArgumentException if the server URL cannot be parsed.
        HttpUrl url = HttpUrl.get(DataManager.getServerUrl() + "/directions").newBuilder()
                .addQueryParameter("from", fromLat + "," + fromLng).addQueryParameter("fromName", fromName)
                .addQueryParameter("to", bundle.getString("ty") + "," + bundle.getString("tx"))
                .addQueryParameter("toName", bundle.getString("to"))
                .addQueryParameter("mode", bundle.getString("mode"))
                .addQueryParameter("lang", BusApplication.localeHelper.getLanguage()).build();
        // enqueue calls back on OkHttp's background thread, so neither branch below touches views
        // directly.
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> showHint(R.string.direction_hint_failed));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                MaxwinRoute[] routes;
                try {
                    // A non-2xx status or unparseable JSON gives null, which shows the failed
                    // hint; only an empty array shows the no-result hint.
                    routes = response.isSuccessful() ? new Gson().fromJson(response.body().string(), MaxwinRoute[].class) : null;
                } catch (JsonParseException e) {
                    routes = null;
                }
                // An effectively final copy, so the lambda can capture it.
                MaxwinRoute[] found = routes;
                handler.post(() -> show(found));
            }
        });
    }

    private void show(MaxwinRoute[] routes) {
        if (fragment.recyclerView == null) return;
        if (routes == null) {
            showHint(R.string.direction_hint_failed);
        } else if (routes.length == 0) {
            showHint(R.string.direction_hint_no_result);
        } else {
            fragment.avi.hide();
            List<DirectionFragment.RouteSelection> list = new ArrayList<>();
            // list.isEmpty() is true only for the first route, so three routes give flags true,
            // false, false and only the first opens.
            for (MaxwinRoute route : routes) list.add(new DirectionFragment.RouteSelection(route, list.isEmpty()));
            fragment.routeAdapter.setItems(list);
        }
    }

    /**
     * Also stops the spinner and empties the list, so the hint never shows next to stale plans.
     */
    private void showHint(int text) {
        if (fragment.recyclerView == null) return;
        fragment.avi.hide();
        fragment.routeAdapter.setItems(new ArrayList<>());
        fragment.tv_hintText.setText(text);
        fragment.plzKeyin.setVisibility(View.VISIBLE);
    }
}
