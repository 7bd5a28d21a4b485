/*
 * Lists favorite groups for editing. Row 0 is shown without rename, delete or move controls, while
 * every other row gets all three. The delete mark flips "delete_check" between "0" and "1" in the
 * caller's list. Rename passes the shown label and position to OnStartEffectListener.onRename. A
 * press on the move handle calls onStartDrag. As a RecyclerView_TouchHelper.OnDataChangeListener,
 * the adapter swaps entries in the shared list in onItemMove, so the list order follows the rows
 * as they are dragged.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class FavoriteGroupEditRecyclerAdapter extends RecyclerView.Adapter<FavoriteGroupEditRecyclerAdapter.ViewHolder> implements RecyclerView_TouchHelper.OnDataChangeListener {

    private ArrayList<HashMap<String, String>> RouteInfo = new ArrayList<>();
    private int item_size = 0;
    /**
     * Receives drag starts from the move handle and rename requests from the rename button.
     */
    OnStartEffectListener mDragEffectListener;

    public FavoriteGroupEditRecyclerAdapter(ArrayList<HashMap<String, String>> mList, int item_size, OnStartEffectListener mDragEffectListener) {
        RouteInfo = mList;
        this.item_size = item_size;
        this.mDragEffectListener = mDragEffectListener;
    }

    @Override
    public FavoriteGroupEditRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_edit, parent, false);
        // Forces every row to the pixel height passed to the constructor.
        view.getLayoutParams().height = item_size;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final FavoriteGroupEditRecyclerAdapter.ViewHolder holder, int position) {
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
                // Here "All" uses the diag_all_title string, not the tab label.
                holder.routeid_tv.setText(holder.itemView.getContext().getResources().getString(R.string.diag_all_title));
                break;
            default:
                holder.routeid_tv.setText(RouteInfo.get(position).get("groupname"));
                break;
        }
        // The row at adapter position 0 gets no edit controls, so it cannot be renamed, deleted or
        // dragged from its handle.
        switch (holder.getAdapterPosition()) {
            case 0:
                holder.btn_rename.setVisibility(View.GONE);
                holder.btn_delete.setVisibility(View.GONE);
                holder.btn_move.setVisibility(View.GONE);
                break;
            default:
                holder.btn_rename.setVisibility(View.VISIBLE);
                holder.btn_delete.setVisibility(View.VISIBLE);
                holder.btn_move.setVisibility(View.VISIBLE);
                // Restores the delete mark and text colour from the stored flag, so a recycled row
                // shows this entry's state.
                if (RouteInfo.get(position).get("delete_check").equals("0")) {
                    holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color5F646E));
                    holder.btn_delete.setSelected(false);
                } else {
                    holder.routeid_tv.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color368CBF));
                    holder.btn_delete.setSelected(true);
                }
                holder.btn_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the displayed, possibly localized, label rather than the stored
                        // "groupname", with the position read at click time.
                        mDragEffectListener.onRename(holder.routeid_tv.getText().toString(), holder.getAdapterPosition());
                    }
                });
                holder.btn_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getAdapterPosition();
                        // Any value other than "0" is treated as marked, and a tap sets it back to
                        // "0".
                        if (RouteInfo.get(position).get("delete_check").equals("0")) {
                            holder.btn_delete.setSelected(true);
                            holder.routeid_tv.setTextColor(v.getResources().getColor(R.color.color368CBF));
                            RouteInfo.get(position).put("delete_check", "1");
                        } else {
                            holder.btn_delete.setSelected(false);
                            holder.routeid_tv.setTextColor(v.getResources().getColor(R.color.color5F646E));
                            RouteInfo.get(position).put("delete_check", "0");
                        }
                    }
                });
                holder.btn_move.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // Only ACTION_DOWN starts a drag, so the row moves as soon as the handle
                        // is pressed, with no long press.
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN: {
                                mDragEffectListener.onStartDrag(holder);
                                break;
                            }
                        }

                        // Returning false leaves the touch unconsumed, so the view's own handling
                        // of the event still runs.
                        return false;
                    }
                });
        }

    }

    @Override
    public int getItemCount() {
        return RouteInfo.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // The data is swapped before notifyItemMoved, so what the adapter binds stays in line with
        // the row RecyclerView has just moved. With positions 2 and 3, the entries trade places
        // and row 2 is announced as moving to 3.
        Collections.swap(RouteInfo, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Holds the label and the move, delete and rename controls of one row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView routeid_tv;
        public ImageView btn_move, btn_delete, btn_rename;

        public ViewHolder(final View view) {
            super(view);
            routeid_tv = view.findViewById(R.id.group_name);
            btn_move = view.findViewById(R.id.btn_move);
            btn_delete = view.findViewById(R.id.btn_delete);
            btn_rename = view.findViewById(R.id.btn_rename);
        }
    }

    /**
     * Implemented by the screen that hosts the list. onStartDrag gets the row's holder, and
     * onRename gets the label and the position of the row.
     */
    public interface OnStartEffectListener {
        void onStartDrag(RecyclerView.ViewHolder holder);

        void onRename(String group_name, int pos);
    }

}
