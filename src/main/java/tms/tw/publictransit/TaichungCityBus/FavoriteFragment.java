/*
 * Shows the favorites of one group as a swipe-to-refresh list, picking from the host activity's
 * static Favorite.StoreDatas each record whose key-7 text contains group_id. The host must be a
 * Favorite activity, since every call to it is cast. Pulling to refresh calls UpDateFavoriteData
 * only when the activity's update_check is set. A broadcast with the action registered in
 * onCreateView reaches FinishReceiver, which stops the spinner, refills the same mTitle list and
 * notifies the adapter. The receiver is registered on the activity once per fragment and
 * unregistered in onDestroy. Row taps come back through onSelect and open the activity's item
 * dialog for this group.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteFragment extends Fragment implements FavoriteFragmentRecyclerAdapter.OnItemEffectListener {

    private RecyclerView_EmptyView recyclerView;
    /**
     * Empty until setArguments supplies "group". While it is empty, both filters leave the list
     * empty.
     */
    private String group_id = "";
    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced. After notifyDataSetChanged the adapter then shows the new rows.
     */
    private ArrayList<HashMap<Integer, Object>> mTitle = new ArrayList<>();
    private FavoriteFragmentRecyclerAdapter recyclerAdapter;
    /**
     * Set to this in onCreateView before setRecyclerView runs, because the adapter built there
     * keeps whatever value this field has at that moment.
     */
    FavoriteFragmentRecyclerAdapter.OnItemEffectListener onItemEffectListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View mEmptyView;
    /**
     * A null value means no receiver is registered. It is reset to null only after a successful
     * unregister.
     */
    private FinishReceiver finishReceiver = null;

    /**
     * Keeps the bundle as the fragment's arguments, so a fragment the system recreates gets its
     * "group" string back. A null bundle throws here.
     */
    public void setArguments(Bundle args) {
        super.setArguments(args);
        group_id = args.getString("group");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ctl_favorite_listfragment, container, false);
        recyclerView = v.findViewById(R.id.recyclerView);
        mEmptyView = v.findViewById(R.id.empty_iv);
        swipeRefreshLayout = v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When update_check is false no update is started, so the spinner is switched off
                // at once and does not keep turning.
                if (((Favorite) getActivity()).update_check) {
                    ((Favorite) getActivity()).UpDateFavoriteData();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

        // onCreateView can run again while the fragment lives. The null check stops a second
        // receiver from being registered for the same fragment.
        if (finishReceiver == null) {
            IntentFilter filter = new IntentFilter("tms.tw.publictransit.TaichungCityBus.Favorite.Fragment");
            finishReceiver = new FinishReceiver();
            ((Favorite) getActivity()).registerReceiver(finishReceiver, filter);
        }

        // Must come before setRecyclerView, which passes this field to the new adapter.
        onItemEffectListener = this;
        setRecyclerView();
        return v;
    }

    public void setRecyclerView() {
        if (mTitle != null) {
            mTitle.clear();
        } else {
            mTitle = new ArrayList<>();
        }
        // The test is a substring match on the text of key 7. With group_id "2", values "2" and
        // "12" both match, while "3" does not.
        if (Favorite.StoreDatas != null && Favorite.StoreDatas.size() > 0 && !group_id.equals("")) {
            for (int i = 0; i < Favorite.StoreDatas.size(); i++) {
                if (Favorite.StoreDatas.get(i).get(7).toString().contains(group_id)) {
                    mTitle.add(Favorite.StoreDatas.get(i));
                }
            }
        }

        // A fresh adapter wraps mTitle on each call. FinishReceiver later reuses whichever adapter
        // was built last.
        recyclerAdapter = new FavoriteFragmentRecyclerAdapter(mTitle, onItemEffectListener);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(recyclerAdapter);
        recyclerView.setEmptyView(mEmptyView);
        recyclerView.addItemDecoration(new RecyclerView_Decoration_LinearLayoutManager(
                getActivity(),
                getResources().getDrawable(R.drawable.recycler_divider),
                LinearLayoutManager.VERTICAL,
                (int) getResources().getDimension(R.dimen.Padding05),
                (int) getResources().getDimension(R.dimen.Padding05),
                RecyclerView_Decoration_LinearLayoutManager.LAST_SHOW));

        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSelect(HashMap<Integer, Object> object) {
        ((Favorite) getActivity()).showDialogItemFeatures(object, group_id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from the cast or the unregister is swallowed, and the field then stays
        // non-null.
        try {
            if (finishReceiver != null) {
                ((Favorite) getActivity()).unregisterReceiver(finishReceiver);
                finishReceiver = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on broadcasts of the action registered in onCreateView. It works directly on the
     * fragment's fields, so it relies on onCreateView having already set recyclerView,
     * swipeRefreshLayout and recyclerAdapter.
     */
    public class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            swipeRefreshLayout.setRefreshing(false);
            if (mTitle != null) {
                mTitle.clear();
            } else {
                mTitle = new ArrayList<>();
            }
            // As in setRecyclerView, an empty group_id yields an empty list.
            if (Favorite.StoreDatas != null && Favorite.StoreDatas.size() > 0 && !group_id.equals("")) {
                for (int i = 0; i < Favorite.StoreDatas.size(); i++) {
                    if (Favorite.StoreDatas.get(i).get(7).toString().contains(group_id)) {
                        mTitle.add(Favorite.StoreDatas.get(i));
                    }
                }
            }
            // Reattaches the existing adapter, which still points at the refilled mTitle, and then
            // tells it every row may have changed.
            recyclerView.setAdapter(recyclerAdapter);
            recyclerAdapter.notifyDataSetChanged();
        }
    }

}
