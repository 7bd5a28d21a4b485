/*
 * Binds each integer-keyed favorite map to one row. Key 0 is the route, key 3 the stop, key 12 the
 * time text and key 8 the highlight flag. Key 5 chooses whether key 10 or key 11 follows the "To"
 * label, and the code in key 13 picks both the animated icon and the time colour. The list is kept
 * by reference, so the caller changes it and then calls a notify method. A tap hands the row's map
 * to OnItemEffectListener.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.graphics.Typeface;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class FavoriteFragmentRecyclerAdapter extends RecyclerView.Adapter<FavoriteFragmentRecyclerAdapter.ViewHolder> {

    /**
     * Replaced by the caller's list in the constructor. Row count and contents always come from
     * that shared list.
     */
    private ArrayList<HashMap<Integer, Object>> RouteInfo = new ArrayList<>();
    OnItemEffectListener mItemEffectListener;

    public FavoriteFragmentRecyclerAdapter(ArrayList<HashMap<Integer, Object>> mList, OnItemEffectListener mItemEffectListener) {
        RouteInfo = mList;
        this.mItemEffectListener = mItemEffectListener;
    }

    @Override
    public FavoriteFragmentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_favorite_recycler, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteFragmentRecyclerAdapter.ViewHolder holder, int position) {
        holder.routeid_tv.setText(RouteInfo.get(position).get(0).toString());
        // When key 5 is "1" the destination comes from key 11, and for any other value from key
        // 10. For example, key 5 "1" with key 11 "X" shows the To string, a space, then "X".
        holder.direction_tv.setText(RouteInfo.get(position).get(5).toString().equals("1") ? holder.direction_tv.getResources().getString(R.string.To) + " " + RouteInfo.get(position).get(11).toString() : holder.direction_tv.getResources().getString(R.string.To) + " " + RouteInfo.get(position).get(10).toString());
        holder.stopname_tv.setText(RouteInfo.get(position).get(3).toString());
        holder.time_tv.setText(RouteInfo.get(position).get(12).toString());

        // Both branches set visibility, colour and every typeface. This way a recycled row never
        // keeps the highlight style of the record it showed before.
        if (RouteInfo.get(position).get(8).toString().equals("1")) {
            holder.widget_v.setVisibility(View.VISIBLE);
            holder.stopname_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.color128B8E));
            holder.stopname_tv.setTypeface(null, Typeface.BOLD);
            holder.routeid_tv.setTypeface(null, Typeface.BOLD);
            holder.direction_tv.setTypeface(null, Typeface.BOLD);
        } else {
            holder.widget_v.setVisibility(View.INVISIBLE);
            holder.stopname_tv.setTextColor(holder.stopname_tv.getResources().getColor(R.color.color494D54));
            holder.stopname_tv.setTypeface(null, Typeface.NORMAL);
            holder.routeid_tv.setTypeface(null, Typeface.NORMAL);
            holder.direction_tv.setTypeface(null, Typeface.NORMAL);
        }
        // The drawable is found by name, so code "g" loads gif_icon_g. getIdentifier returns 0
        // when no drawable has that name.
        holder.gif_view.setImageResource(holder.gif_view.getResources().getIdentifier("gif_icon_" + RouteInfo.get(position).get(13).toString(), "drawable", holder.gif_view.getContext().getPackageName()));
        // Codes "g", "y" and "r" each get their own time colour and a visible icon. Any other code
        // shows grey time text and removes the icon from the layout.
        switch (RouteInfo.get(position).get(13).toString()) {
            case "g":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.color2F7F37));
                holder.gif_view.setVisibility(View.VISIBLE);
                break;
            case "y":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.colorD88E2E));
                holder.gif_view.setVisibility(View.VISIBLE);
                break;
            case "r":
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.colorC55D75));
                holder.gif_view.setVisibility(View.VISIBLE);
                break;
            default:
                holder.time_tv.setTextColor(holder.time_tv.getResources().getColor(R.color.dark_gray2));
                holder.gif_view.setVisibility(View.GONE);
                break;
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time so the row still matches after
                // inserts or moves. It is NO_POSITION (-1) while a layout change is pending, and
                // such a tap is ignored.
                int position = holder.getAdapterPosition();
                // The tap is reported through the listener, which FavoriteFragment implements by
                // opening the activity's dialog.
                if (position != RecyclerView.NO_POSITION)
                    mItemEffectListener.onSelect(RouteInfo.get(position));
            }
        });
    }

    @Override
    public int getItemCount() {
        return RouteInfo.size();
    }


    /**
     * Looks up the six row views once per inflated row, so binding only sets their contents.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView routeid_tv, direction_tv, stopname_tv, time_tv;
        public View widget_v;
        public GifImageView gif_view;

        public ViewHolder(View v) {
            super(v);
            routeid_tv = v.findViewById(R.id.routeid_tv);
            direction_tv = v.findViewById(R.id.direction_tv);
            stopname_tv = v.findViewById(R.id.stopname_tv);
            time_tv = v.findViewById(R.id.time_tv);
            widget_v = v.findViewById(R.id.widget_show);
            gif_view = v.findViewById(R.id.gif_view);
        }
    }

    /**
     * Receives the full map of the tapped row rather than its position.
     */
    public interface OnItemEffectListener {
        void onSelect(HashMap<Integer, Object> object);
    }

}
