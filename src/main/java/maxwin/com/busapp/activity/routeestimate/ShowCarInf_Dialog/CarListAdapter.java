/*
 * Feeds a grid one TextView per bus, showing its plate. The list is stored as passed, not copied,
 * so the cell count and texts follow whatever it holds when the grid asks.
 */
package maxwin.com.busapp.activity.routeestimate.ShowCarInf_Dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;

/** The cells of the all-buses grid: each bus's plate, in the list's order. */
public class CarListAdapter extends BaseAdapter {
    private final Context context;
    private final List<ShowAllCarDialogFragment.CarInfo> cars;

    public CarListAdapter(Context context, List<ShowAllCarDialogFragment.CarInfo> cars) {
        this.context = context;
        this.cars = cars;
    }

    @Override
    public int getCount() { return cars.size(); }

    @Override
    public Object getItem(int position) { return cars.get(position); }

    /**
     * The position doubles as the id, so ids only stay tied to a bus while the list keeps its
     * order.
     */
    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled cell when the grid offers one, and otherwise inflates car_list_item
        // without attaching it, because the grid adds the view itself. The cast needs the layout's
        // root to be a TextView.
        TextView cell = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.car_list_item, parent, false));
        cell.setText(cars.get(position).plateNumber);
        return cell;
    }
}
