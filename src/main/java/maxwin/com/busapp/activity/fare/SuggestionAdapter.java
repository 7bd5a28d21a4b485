package maxwin.com.busapp.activity.fare;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;

/**
 * The suggestions of a completion field: all of them are kept, the shown ones are those whose text
 * contains what is typed (all for ""); clear() empties only the shown list.
 */
public class SuggestionAdapter<T> extends ArrayAdapter<T> {
    /**
     * Holds every suggestion. The adapter's own list holds only the shown ones.
     */
    private List<T> all = new ArrayList<>();

    public SuggestionAdapter(Context context) {
        super(context, R.layout.fare_dropdown_item_text);
    }

    /**
     * Replaces the whole list rather than editing it, and shows all of it.
     */
    protected void setAll(Collection<? extends T> items) {
        all = new ArrayList<>(items);
        clear();
        addAll(all);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence text) {
                List<T> shown = new ArrayList<>();
                // The match is case-sensitive and can fall anywhere in the text. For example, "12"
                // matches "112" and "312".
                for (T item : all) if (text == null || item.toString().contains(text)) shown.add(item);
                FilterResults results = new FilterResults();
                results.values = shown;
                results.count = shown.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence text, FilterResults results) {
                // Runs on the main thread with the list built by performFiltering.
                clear();
                addAll((List<T>) results.values);
            }
        };
    }
}
