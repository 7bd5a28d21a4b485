/*
 * Shows a menu for one stop on a route's estimate list: add or remove it as a favourite, open a
 * boarding notification, or list the routes passing the stop. newInstance stores the route,
 * direction, stop and favourites and shows the dialog. build inflates and binds the layout, and
 * onViewCreated picks icons and labels from isFavorite and hasAlarm. Adding a favourite chains an
 * insert task, a fetch task and a category load before opening the favourite editor. Removing
 * finds the stored row's id in favoriteStops and deletes it.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import com.avast.android.dialogs.core.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

import maxwin.com.busapp.activity.favoriteStop.FavoriteStopEditActivity;
import maxwin.com.busapp.activity.routeestimate.Notification.BoardingNotificationActivity;

import tms.tw.publictransit.TaichungCityBus.BusApplication;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

public class RouteEstimateMenuDialog extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    public static String TAG = "RouteEstimateMenuDialog";
    /**
     * Route number, received as xno and sent on as the xno extra.
     */
    int routeNo;
    /**
     * Direction, received as dir and sent on as the goback extra.
     */
    int direction;
    StopInfo stopInfo;
    /**
     * routeCode holds the description argument of newInstance and becomes the last FavoriteStop
     * constructor argument.
     */
    String departureName, routeCode, routeName, destinationName;
    @BindView(R.id.route_estimate_menu_dialog_textView_favorite)
    TextView tv_favorite;
    @BindView(R.id.route_estimate_menu_dialog_textView_alarm)
    TextView tv_alarm;
    /**
     * The caller's favourites, only read here by isFavoriteStop and deleteFavorite; inserts and
     * deletes made from this dialog are not added to or removed from it.
     */
    private List<FavoriteStop> favoriteStops;
    private Unbinder unbinder;
    /**
     * These flags set only the icons and labels; the favourite click decides its action from
     * favoriteStops instead.
     */
    boolean hasAlarm, isFavorite;
    private DismissListener dismissListener;
    /**
     * Sent as sid only by passed_route_click; the other actions use stopInfo.stopId.
     */
    int stopId;

    public interface DismissListener {
        /** Called when the dialog is dismissed. */
        void onChanged();
    }

    /**
     * The dialog is shown before hasAlarm, isFavorite and stopId are assigned. This works
     * only if onViewCreated runs later, after all fields are set.
     */
    public static RouteEstimateMenuDialog newInstance(androidx.fragment.app.FragmentActivity context, boolean hasAlarm, boolean isFavorite, List<FavoriteStop> favoriteStops, int xno, int dir, StopInfo info, String departureName, String description, String routeName, String destinationName, DismissListener dismissListener, int stopId) {
        RouteEstimateMenuDialog instance = new RouteEstimateMenuDialog();
        instance.favoriteStops = favoriteStops;
        instance.routeNo = xno;
        instance.direction = dir;
        instance.stopInfo = info;
        instance.departureName = departureName;
        instance.routeName = routeName;
        instance.routeCode = description;
        instance.destinationName = destinationName;
        instance.dismissListener = dismissListener;
        instance.show(context.getSupportFragmentManager(), TAG);
        instance.hasAlarm = hasAlarm;
        instance.isFavorite = isFavorite;
        instance.stopId = stopId;
        return instance;
    }

    @Override
    public void dismiss() {
        // The listener is invoked unguarded, so newInstance must get a non-null dismissListener.
        // Every action path ends here.
        dismissListener.onChanged();
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (isFavorite) {
            tv_favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_black_24dp, 0, 0, 0);
            // getCompoundDrawables returns left, top, right and bottom, so index 0 is the icon set
            // on the line above, and that icon is what gets tinted.
            tv_favorite.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.Pink));
            tv_favorite.setText(R.string.routeEstimate_item_menu_remove_favorite);
        } else {
            tv_favorite.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_favorite_border_black_24dp, 0, 0, 0);
            tv_favorite.getCompoundDrawables()[0].setTint(getResources().getColor(R.color.colorAccent));
            tv_favorite.setText(R.string.routeEstimate_item_menu_add_favorite);
        }
        // Only the label and icon change; the alarm click opens BoardingNotificationActivity in
        // either state.
        if (hasAlarm) {
            tv_alarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_access_alarm_active, 0, 0, 0);
            tv_alarm.setText(R.string.routeEstimate_item_menu_remove_notification);
        } else {
            tv_alarm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_dialog_access_alarm, 0, 0, 0);
            tv_alarm.setText(R.string.routeEstimate_item_menu_add_boarding_notification);
        }
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // The view is inflated and bound here, so the fields bound with @BindView exist only after
        // build has run.
        View contextView = LayoutInflater.from(getActivity()).inflate(R.layout.route_estimate_menu_dialog, null);
        unbinder = ButterKnife.bind(this, contextView);

        // The bound view becomes the body of the library's dialog.
        builder.setView(contextView);

        return builder;
    }

    /**Inserts the selected busStop as a favorite*/
    public void insertFavorite(Context context) {
        // No id is set on this new row; after the insert, prepareFavorite fetches the stored row
        // so the editor gets that one.
        FavoriteStop favoriteStop = new FavoriteStop(routeNo, stopInfo.stopId, direction, stopInfo.stopName, stopInfo.stopNameEn, routeName, destinationName, departureName, routeCode);
        // The fetch starts from the insert callback, so it runs only after the insert reports it
        // is done.
        new FavoriteStop.InsertTask(new FavoriteStop.InsertTask.InsertCallback() {
            @Override
            public void onInserted() {
                prepareFavorite(context, favoriteStop);
            }
        }, context, favoriteStop).execute();
    }

    /**Finds the created favorite item and opens the FavoriteStopEditActivity*/
    public void prepareFavorite(Context context, FavoriteStop favoriteStop) {
        // The just-built object is the lookup key, and the callback passes the fetched row on, not
        // this unsaved object.
        new FavoriteStop.FetchTask(new FavoriteStop.FetchTask.FetchCallback() {
            @Override
            public void onFetched(FavoriteStop fetchedStop) {
                openFavoriteEdit(fetchedStop);
            }
        }, context, favoriteStop).execute();
    }

    /**Loads the categories, then opens FavoriteStopEditActivity with the given FavoriteStop*/
    private void openFavoriteEdit(FavoriteStop favoriteStop) {
        new CategoryEntity.LoadRoutesTask(new CategoryEntity.LoadRoutesTask.LoadRoutesCallback() {
            @Override
            public void onLoaded(List<CategoryEntity> categoryEntities) {
                // requireContext throws IllegalStateException if the dialog is no longer attached
                // when this callback runs.
                Intent favoriteEditActivityIntent = new Intent(requireContext(), FavoriteStopEditActivity.class);
                ArrayList<FavoriteStop> stops = new ArrayList<>();
                stops.add(favoriteStop);
                // The editor gets a JSON array with one element under "selected", so it reads a
                // list even for one stop.
                favoriteEditActivityIntent.putExtra("selected", new Gson().toJson(stops));
                startActivity(favoriteEditActivityIntent);
                // Dismissing after startActivity fires the listener once the editor has been
                // launched.
                dismiss();
            }
        }, requireContext()).execute();
    }

    /**Finds the stored favorite matching the selected busStop and deletes it*/
    public void deleteFavorite(Context context) {
        FavoriteStop favoriteStop = new FavoriteStop(routeNo, stopInfo.stopId, direction, stopInfo.stopName, stopInfo.stopNameEn, routeName, destinationName, departureName, routeCode);
        // Matches on stop id, route number and direction, as isFavoriteStop does; if several rows
        // match, the last one's id is kept, and if none match, the id stays as the constructor
        // left it.
        for (FavoriteStop stop : favoriteStops) {
            if (stop.getStopId() == favoriteStop.getStopId() && stop.getRouteNo() == routeNo && stop.getDirection() == direction) {
                favoriteStop.setId(stop.getId());
            }
        }
        new FavoriteStop.DeleteTask(new FavoriteStop.DeleteTask.DeleteCallback() {
            @Override
            public void onDeleted() {
                dismiss();
            }
        }, context, favoriteStop).execute();
    }

    @OnClick(R.id.route_estimate_menu_dialog_textView_alarm)
    public void add_boarding_notification() {
        //open BoardingNotificationActivity
        Intent intent = new Intent(requireActivity(), BoardingNotificationActivity.class);
        // The extras xno, goback and sid carry the route number, direction and stop id.
        intent.putExtra("xno", routeNo);
        intent.putExtra("goback", direction);
        intent.putExtra("sid", stopInfo.stopId);
        startActivity(intent);
        dismiss();
    }

    @OnClick(R.id.route_estimate_menu_dialog_textView_favorite)
    public void add_favorite() {
        // isFavoriteStop decides here, not the isFavorite flag, so the action follows the list
        // even when the label was set from the flag.
        if (isFavoriteStop(stopInfo.stopId)) {
            Log.d("btn_favorite", "removeFavorite sid:" + stopInfo.stopId + " / " + routeNo + " / " + direction);
            deleteFavorite(getContext());
        } else {
            Log.d("btn_favorite", "addFavorite sid:" + stopInfo.stopId);
            insertFavorite(getContext());
        }
    }

    /**Checks whether the selected busStop is already a favorite*/
    private boolean isFavoriteStop(int stopId) {
        // Linear scan that returns at the first match of all three keys. For example, stop 12 on
        // route 300 in direction 0 does not match a favourite for stop 12 on route 300 in
        // direction 1.
        for (FavoriteStop favoriteStop : favoriteStops) {
            if (favoriteStop.getStopId() == stopId && favoriteStop.getRouteNo() == routeNo && favoriteStop.getDirection() == direction) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setRetainInstance(true) is called right after creation, before any view exists.
        setRetainInstance(true);
        // Restored by the system after the process ended, the menu has lost the stop, favourites
        // and listener that only newInstance sets, so it closes.
        if (stopInfo == null) dismissAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        // sdl_title is the library dialog's title view; hiding it leaves only the menu rows.
        TextView title = (TextView) view.findViewById(R.id.sdl_title);
        title.setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding after super.onDestroyView releases the bound views. unbinder is set in build,
        // so it would be null here if build never ran.
        unbinder.unbind();
    }

    @OnClick(R.id.route_estimate_menu_dialog_textView_passed_route)
    public void passed_route_click() {
        Intent intent = new Intent(getActivity(), PassedRouteActivity.class);
        // Station id and coordinates come from stopInfo, while sid comes from the separate stopId
        // field.
        intent.putExtra("station_id", stopInfo.stationId);
        intent.putExtra("lat", stopInfo.lat);
        intent.putExtra("lon", stopInfo.lon);
        intent.putExtra("sid", stopId);
        // The language "en" selects stopNameEn; any other language selects stopName.
        intent.putExtra("stopName", BusApplication.localeHelper.getLanguage().equals("en") ? stopInfo.stopNameEn : stopInfo.stopName);
        startActivity(intent);
        dismiss();
    }
}
