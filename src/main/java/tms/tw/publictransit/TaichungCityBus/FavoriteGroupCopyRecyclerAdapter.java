/*
 * Lists favorite groups with one select mark per row. Each entry is a string map holding
 * "groupname" and "delete_check". Tapping the mark flips "delete_check" between "0" and "1"
 * directly in the caller's list, so the caller reads the selection from that same list. Every row
 * is forced to the pixel height given at construction.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteGroupCopyRecyclerAdapter extends RecyclerView.Adapter<FavoriteGroupCopyRecyclerAdapter.ViewHolder> {

    private ArrayList<HashMap<String, String>> RouteInfo = new ArrayList<>();
    /**
     * Pixel height applied to each inflated row, replacing the height set in the item layout.
     */
    private int item_size = 0;

    public FavoriteGroupCopyRecyclerAdapter(ArrayList<HashMap<String, String>> mList, int item_size) {
        RouteInfo = mList;
        this.item_size = item_size;
    }

    @Override
    public FavoriteGroupCopyRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_copy, parent, false);
        // The layout params exist because the row is inflated with its parent, which attaches
        // params without adding the row.
        view.getLayoutParams().height = item_size;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteGroupCopyRecyclerAdapter.ViewHolder holder, int position) {
        // Built-in group names in either language map to the same localized label; for example
        // "Work" and "上班" both show tab_work. Any other name is shown as stored. Switching on a
        // null "groupname" throws, so every entry needs one.
        switch (RouteInfo.get(position).get("groupname")) {
            case "Home":
            case "回家":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_gohome));
                break;
            case "Work":
            case "上班":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_work));
                break;
            case "Travel":
            case "玩樂":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_play));
                break;
            case "All":
            case "全部":
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.tab_all));
                break;
            default:
                holder.routeid_tv.setText(RouteInfo.get(position).get("groupname"));
                break;
        }
        // Restores the select mark on bind so recycled rows show the right state.
        if (RouteInfo.get(position).get("delete_check").equals("0")) {
            holder.btn_group_select.setSelected(false);
            holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color5F646E));
        } else {
            holder.btn_group_select.setSelected(true);
            holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color368CBF));
        }
        holder.btn_group_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time so the toggle changes the entry this row
                // shows now, not the one it was first bound to.
                int position = holder.getAdapterPosition();
                // Flips both the stored flag and the visible state together. The shared list and
                // the screen therefore agree without any notify call.
                if (RouteInfo.get(position).get("delete_check").equals("0")) {
                    holder.btn_group_select.setSelected(true);
                    holder.routeid_tv.setTextColor(v.getResources().getColor(R.color.color368CBF));
                    RouteInfo.get(position).put("delete_check", "1");
                } else {
                    holder.btn_group_select.setSelected(false);
                    holder.routeid_tv.setTextColor(v.getResources().getColor(R.color.color5F646E));
                    RouteInfo.get(position).put("delete_check", "0");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return RouteInfo.size();
    }

    /**
     * Holds the group label and the select mark of one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView routeid_tv;
        public ImageView btn_group_select;

        public ViewHolder(View itemView) {
            super(itemView);
            routeid_tv = itemView.findViewById(R.id.group_name);
            btn_group_select = itemView.findViewById(R.id.btn_group_select);
        }

    }

}
