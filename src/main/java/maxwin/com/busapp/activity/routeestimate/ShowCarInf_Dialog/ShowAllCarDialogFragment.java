/*
 * Shows a titled dialog with a grid of cars. Tapping a car opens GetOffNotificationActivity with
 * the route values and that car's id, then closes the dialog. newInstance stores the car list and
 * route values as plain fields, and build binds the grid and gives the adapter the same list, so
 * grid positions index carList. setRetainInstance keeps this same instance across configuration
 * changes instead of saving the fields to a bundle.
 */
package maxwin.com.busapp.activity.routeestimate.ShowCarInf_Dialog;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import java.util.List;

import maxwin.com.busapp.activity.routeestimate.Notification.GetOffNotificationActivity;
import tms.tw.publictransit.TaichungCityBus.R;

public class ShowAllCarDialogFragment extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    public static String TAG = "RouteEstimateDialogFragment";
    private Unbinder unbinder;
    /**
     * The adapter holds the same list, so a tapped grid position maps straight back to an entry
     * here.
     */
    private List<CarInfo> carList;
    /**
     * Read only when an item is tapped, where they are copied into the Intent extras.
     */
    int routeId;
    int xno;
    int goBack;
    String stopsJson;
    @BindView(R.id.grid) GridView gridView;

    public static ShowAllCarDialogFragment newInstance(androidx.fragment.app.FragmentActivity activity, List<CarInfo> carList, int routeId, int xno, int goBack, String stopsJson) {
        final ShowAllCarDialogFragment ret = new ShowAllCarDialogFragment();
        ret.carList = carList;
        // The route values are assigned after show is called, so they must be set before the view is
        // built for setupGridView to see them.
        ret.show(activity.getSupportFragmentManager(), TAG);
        ret.routeId = routeId;
        ret.xno = xno;
        ret.goBack = goBack;
        ret.stopsJson = stopsJson;
        return ret;
    }

    @Override
    public com.avast.android.dialogs.core.BaseDialogFragment.Builder build(com.avast.android.dialogs.core.BaseDialogFragment.Builder builder) {
        // The title comes from a string resource and is styled in onCreateView.
        builder.setTitle(getResources().getString(R.string.multiple_car_arrived));
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.show_all_car_dialog, null);
        unbinder = ButterKnife.bind(this, view);
        // Runs after bind, because it uses the bound gridView.
        setupGridView();
        builder.setView(view);
        return builder;
    }

    private void setupGridView() {
        CarListAdapter adapter = new CarListAdapter(getContext(), carList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GetOffNotificationActivity.class);
                // Extra keys differ from the field names: stopsJson goes under "obj" and routeId
                // under "seq".
                intent.putExtra("obj", stopsJson);
                intent.putExtra("seq", routeId);
                intent.putExtra("xno", xno);
                intent.putExtra("goBack", goBack);
                // Only the tapped car's id is sent; its plate number and direction are not.
                intent.putExtra("carId", carList.get(position).carId);
                startActivity(intent);
                // Dismisses after starting the activity, so the dialog does not stay open behind
                // it.
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the grid field and the cancel listener; calling it twice throws.
        unbinder.unbind();
    }

    @Override
    @SuppressLint("ResourceType")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        TextView title = (TextView) v.findViewById(R.id.sdl_title);
        // Centers the library's title text and fills its background with the Cyan_1 color
        // resource.
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        // set the color
        title.setBackgroundColor(v.getContext().getResources().getColor(R.color.Cyan_1));
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRetainInstance(true);
    }

    /**
     * Holds one car for the grid. The constructor takes seq second, which is not the order the
     * fields are declared in.
     */
    public static class CarInfo {
        String carId, direction, plateNumber;
        int seq;

        public CarInfo(String carId, int seq, String plateNumber, String direction) {
            this.carId = carId;
            this.seq = seq;
            this.plateNumber = plateNumber;
            this.direction = direction;
        }
    }

    @OnClick(R.id.cancel)
    public void cancel() {
        // Only closes the dialog; no activity is started.
        dismiss();
    }
}
