/*
 * Lets the user search bus routes with an on-screen keypad: each key press edits the query, shows
 * it as the title and filters the list, and tapping a route opens its estimate screen.
 * onViewCreated attaches the fragment to a RouteSearchPresenter and asks it to load routes; the
 * presenter answers through onRoutesLoaded, which builds the adapter and reapplies any query kept
 * from before. Filtering goes through the adapter's Filter, whose result arrives in
 * onFilterComplete and switches between the list and the no-match view. onDestroyView detaches the
 * presenter, pairing with the attach in onViewCreated.
 */
package maxwin.com.busapp.activity.routesearch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import java.util.List;

import maxwin.com.busapp.activity.routeestimate.RouteEstimateActivity;

import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.adapter.BaseListAdapter;
import tms.tw.publictransit.TaichungCityBus.data.repository.RouteRepository;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

public class RouteSearchFragment extends BaseFragment
        implements Filter.FilterListener, RouteSearchView, BaseListAdapter.ItemClickListener {

    /**
     * The typed query, at most 10 characters from the keypad; it starts empty and, because the
     * instance is retained, it outlives the view.
     */
    protected String query = "";
    protected RouteSearchPresenter presenter;
    @BindView(R.id.route_search_fragment_recyclerView) RecyclerView recyclerView;
    protected RouteSearchAdapter adapter;
    @BindView(R.id.route_search_fragment_keyboard) View keyboardView;
    @BindView(R.id.route_search_fragment_keyboardSwitch) ImageButton keyboardViewSwitch;
    @BindView(R.id.route_search_fragment_nonMatch) View nonMatchView;
    @BindString(R.string.routeSearch_action_bar_title) String title;

    public RouteSearchFragment() {
        // The presenter is created once per fragment instance and is attached and detached with
        // each view that instance creates.
        presenter = new RouteSearchPresenterImpl(RouteRepository.getInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.route_search_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        setupToolbar();
        updateTitle(query);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        // Loading is requested after the list is configured, so onRoutesLoaded can put its adapter
        // on a ready RecyclerView.
        presenter.loadRoutes();
    }

    //region [View state]

    @Override
    public void updateTitle(String title) {
        // The parameter shadows the title field: an empty query shows the bound action-bar string,
        // and otherwise the query itself appears, so "15" shows "15".
        title = title.isEmpty() ? this.title : title;
        super.setTitle(title);
    }

    /** The host's action bar, which another screen may have hidden, shows this screen's title. */
    protected void setupToolbar() {
        if (getNavigationCallback() != null) getNavigationCallback().setActionBarTitleVisible(true);
    }

    public void clearQuery() {
        query = "";
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public void onRoutesLoaded(List<BusRoute> routes) {
        // Each load builds a new adapter and attaches the click listener to it, replacing any
        // earlier adapter.
        adapter = new RouteSearchAdapter(routes);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setItems(routes);
        // A query kept from an earlier view of this retained fragment is applied again to the
        // fresh list, so the rows match the title.
        if (!query.isEmpty())
            filterRoutes(query);
    }

    public void openRouteEstimate(BusRoute route) {
        Intent intent = new Intent(requireContext(), RouteEstimateActivity.class);
        // routeId is sent as an int, so the route id must be a numeric string or parseInt throws
        // NumberFormatException; the other extras carry the names and go/back strings in both
        // languages.
        intent.putExtra("routeId", Integer.parseInt(route.getRouteId()));
        intent.putExtra("routeName", route.getRouteName());
        intent.putExtra("routeName_en", route.getRouteNameEn());
        intent.putExtra("go", route.getGo());
        intent.putExtra("go_en", route.getGoEn());
        intent.putExtra("back", route.getBack());
        intent.putExtra("back_en", route.getBackEn());
        startActivity(intent);
    }

    public void filterRoutes(String filterPattern) {
        // Filtering needs a loaded adapter with items; before onRoutesLoaded, or with no routes,
        // nothing is filtered and onFilterComplete is not called.
        if (adapter != null && adapter.getItems() != null && !adapter.getItems().isEmpty())
            adapter.getFilter().filter(filterPattern, this);
    }

    public View getContentView() {
        return recyclerView;
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
        // Rotations 0 and 180 flip the switch icon between the keypad's open and closed states,
        // together with its background and tint.
        keyboardViewSwitch.setRotation(0);
        keyboardViewSwitch.setBackground(getResources().getDrawable(R.drawable.stroke2_primary_radios0));
        keyboardViewSwitch.setColorFilter(getResources().getColor(R.color.colorPrimary));
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
        keyboardViewSwitch.setRotation(180);
        keyboardViewSwitch.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        keyboardViewSwitch.setColorFilter(Color.parseColor("#464646"));
    }

    public void showNoMatch() {
        nonMatchView.setVisibility(View.VISIBLE);
        // Uses getContentView rather than recyclerView, so a subclass that shows its lists in
        // another container hides that container instead.
        getContentView().setVisibility(View.GONE);
    }

    public void hideNoMatch() {
        nonMatchView.setVisibility(View.GONE);
        getContentView().setVisibility(View.VISIBLE);
    }
    //endregion

    //region [Fragment lifecycle method overrides]

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps query, presenter and adapter across configuration changes
        // while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the rootView field held by BaseFragment after the base call.
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.detachView();
    }
    //endregion

    //region [Filter.FilterListener method overrides]

    @Override
    public void onFilterComplete(int count) {
        // count is the number of rows left after filtering: zero shows the no-match view, and
        // anything else brings the list back and scrolls to its first row.
        if (count == 0)
            showNoMatch();
        else {
            hideNoMatch();
            recyclerView.scrollToPosition(0);
        }
    }
    //endregion

    //region [Keyboard click handlers]

    @OnClick
    public void keyboardClicked(View view) {
        // Digit and colour keys append, back deletes and all clears; every path except a key press
        // on a full query then updates the title and the filter.
        switch (view.getId()) {
            case R.id.btnGreen:
            case R.id.btnYellow:
            case R.id.btn0:
            case R.id.btn1:
            case R.id.btn2:
            case R.id.btn3:
            case R.id.btn4:
            case R.id.btn5:
            case R.id.btn6:
            case R.id.btn7:
            case R.id.btn8:
            case R.id.btn9:
                // A key appends its own label text, up to 10 characters; once the query is full
                // the press returns before the title or filter changes. Example: "12" plus the "3"
                // key gives "123".
                if (query.length() >= 10) return;
                query += ((TextView) view).getText();
                break;
            case R.id.btn_back:
                // Back drops the last character; on an empty query start is 0 and substring(0, 0)
                // keeps it empty instead of throwing. Example: "157" becomes "15".
                int start = query.length() > 0 ? query.length() - 1 : 0;
                query = query.substring(0, start);
                break;
            case R.id.btn_all:
                clearQuery();
                break;
        }
        // Ids not listed above leave the query unchanged and only refresh the title and filter.
        updateTitle(query);
        filterRoutes(query);
    }

    @OnClick
    public void keyboardSwitch() {
        // Toggles by the keypad's current visibility, so each press switches to the other state.
        if (keyboardView.getVisibility() == View.VISIBLE)
            hideKeyboard();
        else
            showKeyboard();
    }

    @OnLongClick
    public boolean btnBackLongClick() {
        // A long press on back clears the whole query; returning true consumes the event.
        clearQuery();
        updateTitle(query);
        filterRoutes(query);
        return true;
    }
    //endregion

    //region [BaseListAdapter.ItemClickListener method overrides]

    @Override
    public void onItemClick(View itemView, int position) {
        // Reads the route from whichever adapter the field holds at click time, so a subclass that
        // swaps adapters resolves clicks against the list that is showing.
        openRouteEstimate(adapter.getItem(position));
    }
    //endregion
}
