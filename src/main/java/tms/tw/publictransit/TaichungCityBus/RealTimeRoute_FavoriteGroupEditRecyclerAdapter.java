/*
 * Shows the favourite groups as fixed-height rows and lets the user mark which groups are checked.
 * Each group is a map whose "groupname" is drawn as the label and whose "item_click" holds "0" or
 * "1". Taps on rows after the first flip that flag in place and recolour the row, while row 0 is
 * always drawn and stored as checked. As the OnDataChangeListener of RecyclerView_TouchHelper, it
 * swaps entries in the same list when a row is dragged, so the caller's list ends up with both the
 * new order and the flags.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RealTimeRoute_FavoriteGroupEditRecyclerAdapter extends RecyclerView.Adapter<RealTimeRoute_FavoriteGroupEditRecyclerAdapter.ViewHolder>
        implements RecyclerView_TouchHelper.OnDataChangeListener {

    /**
     * Every map needs a "groupname" key, and every row after the first also needs "item_click",
     * because equals() is called on that value.
     */
    private ArrayList<HashMap<String,String>> RouteInfo = new ArrayList<>();
    /**
     * Pixel height forced onto each inflated row in onCreateViewHolder.
     */
    private int item_size = 0;

    OnStartEffectListener mDragEffectListener;
    public interface OnStartEffectListener {
    }

    /**
     * The list reference is kept rather than copied, so click toggles and drag swaps change the
     * caller's list directly.
     */
    public RealTimeRoute_FavoriteGroupEditRecyclerAdapter(ArrayList<HashMap<String,String>> RouteInfo, int size, final RealTimeRoute_FavoriteGroupEditRecyclerAdapter.OnStartEffectListener onItemEffectListener) {
        this.RouteInfo = RouteInfo;
        this.item_size = size;
        this.mDragEffectListener = onItemEffectListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_add,parent,false);
        // Inflating with the parent (attachToRoot false) gives the view layout params, so
        // getLayoutParams() is non-null here and the height can be overwritten.
        view.getLayoutParams().height = item_size;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The four built-in groups may be stored under either their Chinese or English name; both
        // spellings map to the same localized resource, e.g. "Home" and "回家" both show
        // R.string.tab_gohome, and any other name is shown as stored.
        switch (RouteInfo.get(position).get("groupname")){
            case "全部":
            case "All":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.diag_all_title));
                break;
            case "回家":
            case "Home":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_gohome));
                break;
            case "上班":
            case "Work":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_work));
                break;
            case "玩樂":
            case "Travel":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_play));
                break;
            default:
                holder.routeid_tv.setText(RouteInfo.get(position).get("groupname"));
                break;
        }
        // The check uses the adapter position, so whichever entry currently sits first is treated
        // as the fixed, always-checked group.
        if(holder.getAdapterPosition()!=0) {
            if (RouteInfo.get(position).get("item_click").equals("0")) {
                holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color5F646E));
                holder.item_iv.setSelected(false);
            } else {
                holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color368CBF));
                holder.item_iv.setSelected(true);
            }
            holder.group_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because a drag may have moved this
                    // row after it was bound.
                    int position = holder.getAdapterPosition();
                    if (RouteInfo.get(position).get("item_click").equals("0")) {
                        holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color368CBF));
                        holder.item_iv.setSelected(true);
                        // The flag is written back into the map so that rebinding after scrolling
                        // or a move shows the same state.
                        RouteInfo.get(position).put("item_click", "1");
                    } else {
                        holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color5F646E));
                        holder.item_iv.setSelected(false);
                        RouteInfo.get(position).put("item_click", "0");
                    }
                }
            });
        }else {
            // A recycled view may still hold the toggle listener of the row it showed before.
            holder.group_layout.setOnClickListener(null);
            holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color368CBF));
            holder.item_iv.setSelected(true);
            // Forces the first entry's flag to "1" in the data as well, so the saved list always
            // has it checked.
            RouteInfo.get(0).put("item_click","1");
        }
    }

    @Override
    public int getItemCount() {
        return RouteInfo.size();
    }

    //改變Adapter中 arrayList 的位置即可！
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The touch helper refuses position 0 as a target, so the swap never moves the first
        // group; notifyItemMoved animates the row without rebinding it.
        Collections.swap(RouteInfo, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Caches the label, check icon and clickable container of an item_group_add row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView routeid_tv;
        public ImageView item_iv;
        public LinearLayout group_layout;

        public ViewHolder(View view) {
            super(view);
            routeid_tv =(TextView)view.findViewById(R.id.group_name);
            item_iv =(ImageView)view.findViewById(R.id.item_Iv);
            group_layout = (LinearLayout) view.findViewById(R.id.group_layout);
        }
    }

}
