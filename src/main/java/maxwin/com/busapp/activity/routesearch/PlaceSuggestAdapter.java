package maxwin.com.busapp.activity.routesearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

/**
 * The places suggested under a from/to field: the last places the search found, narrowed to those
 * whose name contains the field's text; picking one puts its name in the field.
 */
public class PlaceSuggestAdapter extends BaseAdapter implements Filterable {
    private final Context context;
    private List<NearStation> data = new ArrayList<>();
    private List<NearStation> shown = new ArrayList<>();

    public PlaceSuggestAdapter(Context context) {
        this.context = context;
    }

    /** The places found for the latest query, all shown. */
    public void setData(List<NearStation> places) {
        // Null becomes an empty list. A given list is held, not copied.
        data = places == null ? new ArrayList<>() : places;
        // A new answer undoes any narrowing until the filter runs again.
        shown = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
        view.setText(shown.get(position).getName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /** Narrows on the main thread, so that the places of a newer answer are never replaced by older ones. */
    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Deliberately does nothing off the main thread, so that data is only read on the main
            // thread, where setData replaces it.
            return new FilterResults();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null constraint counts as no text. Trimming and lower-casing in Locale.ROOT make
            // the match ignore case and surrounding spaces, independent of the device locale; "
            // STATION" matches "Taichung Station".
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.ROOT);
            List<NearStation> kept = new ArrayList<>();
            for (NearStation place : data) {
                if (place.getName().toLowerCase(Locale.ROOT).contains(text)) kept.add(place);
            }
            shown = kept;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // Picking a place writes its name, not the typed text, into the field.
            return ((NearStation) resultValue).getName();
        }
    };
}
