package maxwin.com.busapp.activity.home;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.List;

import tms.tw.publictransit.TaichungCityBus.model.data.NearStation;

/** Landmark suggestions of the search bar: the places the server found for the text, by name. */
public class StationAdapter extends ArrayAdapter<NearStation> {

    public StationAdapter(Context context, List<NearStation> stations) {
        // No copy is made: the adapter shows the list it is given, as it stands.
        super(context, android.R.layout.simple_dropdown_item_1line, stations);
    }

    /** The server searched already: every place found is offered, whatever is typed. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                FilterResults results = new FilterResults();
                // Nothing is removed, so the count is the list's size and the dropdown opens
                // whenever any place is there.
                results.count = getCount();
                return results;
            }

            @Override
            protected void publishResults(CharSequence text, FilterResults results) {
                notifyDataSetChanged();
            }
        };
    }
}
