/*
 * Shows one page of favorite stops in a RecyclerView, or a notice view when the adapter is empty,
 * and opens the route estimate screen for a tapped stop. The adapter is created in the
 * constructor, and the instance is retained across configuration changes. Its items therefore
 * outlive the views that ButterKnife binds in onViewCreated and releases in onDestroyView. The
 * notice's button asks the NavigationCallback to show route search; that callback comes from
 * setListener or from the host context in onAttach.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import tms.tw.publictransit.TaichungCityBus.NavigationCallback;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;

public class FavoriteStopViewPagerFragment extends Fragment implements BaseListAdapter.ItemClickListener {
    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.noticeView)
    View noticeView;

    /**
     * Created with the fragment and registered with this fragment as its click listener, so item
     * taps come back to onItemClick.
     */
    FavoriteStopViewPagerAdapter adapter;
    private int selectedItem = 0;

    String categoryName;

    private NavigationCallback listener;

    private Unbinder unbinder;

    public FavoriteStopViewPagerFragment() {
        adapter = new FavoriteStopViewPagerAdapter();
        adapter.setOnItemClickListener(this);
    }

    public void setListener(NavigationCallback listener) {
        this.listener = listener;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Visibility is decided from the adapter's count at this moment: with no items, the list
        // is hidden and the notice is shown.
        if (adapter.getItemCount() != 0) {
            noticeView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noticeView.setVisibility(View.VISIBLE);
        }
        Bundle bundle = getArguments();
        // Arguments must be set before the view is created. selectedItem defaults to 0 and
        // categoryName to an empty string.
        selectedItem = bundle.getInt("selectedItem", 0);
        categoryName = bundle.getString("category_name", "");

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
        int itemCount = recyclerView.getAdapter().getItemCount();
        // Scrolls only when the saved position exists. For example, selectedItem 5 with 3 items
        // leaves the list at the top.
        if (itemCount > selectedItem)
            recyclerView.scrollToPosition(selectedItem);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener set before attach takes precedence over the host context. If the context is
        // not a NavigationCallback, this is only logged, and transactionRouteSearch then does
        // nothing.
        if (listener == null) {
            if (context instanceof NavigationCallback) {
                setListener((NavigationCallback) context);
            } else {
                Log.d(FavoriteStopViewPagerFragment.class.getName(), context.toString() + " must implement OnFragmentInteractionListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining keeps the adapter and its items across configuration changes, while the view
        // is still recreated each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.favorite_stop_viewpager, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the bound views every time the view goes away, because the retained fragment
        // outlives them.
        unbinder.unbind();
    }

    @OnClick
    public void transactionRouteSearch() {
        if (listener != null) {
            listener.showRouteSearch();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Loads the stop's route by id in the background and builds the intent in the callback.
        // selectedPage is go_back minus 1, so go_back 2 gives page 1. Route names come from the
        // stop, and direction names come from the loaded route.
        FavoriteStop stop = adapter.getItem(position).getStop();
        new BusRoute.LoadTask(new BusRoute.LoadTask.Callback() {
            @Override
            public void onLoaded(BusRoute route) {
                Intent intent = new Intent(requireContext(), RouteEstimateActivity.class);
                intent.putExtra("go_back", stop.getGoBack());
                intent.putExtra("selectedPage", stop.getGoBack() - 1);
                intent.putExtra("routeId", stop.getRouteId());
                intent.putExtra("routeName", stop.getRouteName());
                intent.putExtra("routeName_en", stop.getRouteNameEn());
                intent.putExtra("go", route.getGo());
                intent.putExtra("go_en", route.getGoEn());
                intent.putExtra("back", route.getBack());
                intent.putExtra("back_en", route.getBackEn());
                requireContext().startActivity(intent);
            }
        }, requireContext(), String.valueOf(stop.getRouteId())).execute();
    }
}
