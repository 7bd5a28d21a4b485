/*
 * Variant of the route search that splits routes into two fixed groups, each shown as a list page
 * in a ViewPager with matching tabs. onCreateView builds the two RecyclerViews and the pager. When
 * the presenter delivers routes, onRoutesLoaded filters them by routeIdGroups and gives each page
 * its own adapter. Tab and page callbacks keep each other in step. Each page change points the
 * inherited recyclerView and adapter fields at the page being shown, so keypad filtering and item
 * clicks act on that page only.
 */
package maxwin.com.busapp.activity.routesearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.room.BusRoute;

public class RouteSearchFragmentActive extends RouteSearchFragment
        implements TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener {

    //region [Fields]
    @BindView(R.id.lantern_route_search_tabLayout) TabLayout tabLayout;
    @BindView(R.id.lantern_route_search_viewPager) ViewPager viewPager;
    /**
     * Holds the two pages built in onCreateView; each index matches a routeIdGroups entry and a
     * tab position.
     */
    private List<RecyclerView> recyclerViews = new ArrayList<>(2);
    /**
     * Route ids for each page; an id may appear in both groups, as "157" does, and that route then
     * shows on both pages.
     */
    private String[][] routeIdGroups = {
            {"92", "155", "1551", "157", "212", "213", "214", "215", "226", "2261", "811", "812", "813"},
            {"5", "53", "531", "73", "83", "89", "157", "290", "2901", "356", "359", "800", "9800"},
    };
    //endregion

    private List<BusRoute> filterByIds(List<BusRoute> routes, String[] ids) {
        // Keeps the routes' own order, not the order of ids, and skips ids that no route has.
        // Example: routes 5, 92 and 157 with the first group give [92, 157].
        List<BusRoute> result = new ArrayList<>();
        List<String> idList = Arrays.asList(ids);
        for (BusRoute route : routes)
            if (idList.contains(route.getRouteId())) result.add(route);
        return result;
    }

    /**
     * The pager's pages are the RecyclerViews themselves, not fragments.
     */
    class PageListAdapter extends androidx.viewpager.widget.PagerAdapter {

        private List<RecyclerView> pages;

        public PageListAdapter(List<RecyclerView> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view as its key, so an identity check is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pages.get(position);
            // A view can have only one parent, so a page must be removed in destroyItem before the
            // pager adds it again.
            container.addView(view);
            return view;
        }

        // Removes the page view from the container
        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

    @Override
    protected int getLayoutId() {
        // Uses its own layout, which holds the tab layout and the pager.
        return R.layout.lantern_route_search_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's RecyclerView setup is left out here because createRecyclerView already
        // configures each page.
        presenter.attachView(this);
        setupToolbar();
        updateTitle(query);
        presenter.loadRoutes();
    }

    @Override
    public View getContentView() {
        // showNoMatch and hideNoMatch toggle this view, so a query with no match hides the whole
        // pager while the tabs stay visible.
        return viewPager;
    }

    //region [RecyclerView creation]
    public RecyclerView createRecyclerView() {
        // Each page is a vertical divided list that fills the pager.
        RecyclerView view = new RecyclerView(requireContext());
        view.setLayoutManager(new LinearLayoutManager(requireContext()));
        view.setHasFixedSize(true);
        view.addItemDecoration(new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL));
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
    //endregion

    //region [Tab selection callbacks]

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    // Shows the page of the selected tab
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        viewPager.setCurrentItem(tab.getPosition());
    }
    //endregion

    //region [ViewPager.OnPageChangeListener method overrides]

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override    // Page is selected
    public void onPageSelected(int position) {
        // Selecting the tab also triggers onTabSelected, whose setCurrentItem then targets the
        // page that is already current.
        tabLayout.getTabAt(position).select();
        // Swapping both fields makes filterRoutes and onItemClick use the page being shown; the
        // other page keeps whatever filter it last had.
        recyclerView = recyclerViews.get(position);
        adapter = (RouteSearchAdapter) recyclerView.getAdapter();
    }
    //endregion

    //region [Implemented method overrides]
    @Override
    public void onRoutesLoaded(List<BusRoute> routes) {
        // Each group is matched against the full route list, so a route listed in both groups
        // appears on both pages.
        List<BusRoute> firstRoutes = filterByIds(routes, routeIdGroups[0]);
        List<BusRoute> secondRoutes = filterByIds(routes, routeIdGroups[1]);

        LanternRouteAdapter adapter0, adapter1;
        adapter0 = new LanternRouteAdapter(firstRoutes);
        adapter0.setOnItemClickListener(this);
        recyclerViews.get(0).setAdapter(adapter0);
        adapter0.setItems(firstRoutes);

        adapter1 = new LanternRouteAdapter(secondRoutes);
        adapter1.setOnItemClickListener(this);
        recyclerViews.get(1).setAdapter(adapter1);
        adapter1.setItems(secondRoutes);
        // Filtering and item clicks act on the shown page's list from now on.
        adapter = (RouteSearchAdapter) recyclerView.getAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and binds the layout itself instead of calling super.onCreateView, so the tab
        // layout and pager exist before the setup below.
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);

        tabLayout.setSelectedTabIndicatorHeight(
                (int) (2 * getResources().getDisplayMetrics().density));
        tabLayout.addOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // NavActivity keeps this fragment, so a later visit builds its pages anew.
        recyclerViews.clear();
        RecyclerView recyclerView0 = createRecyclerView();
        recyclerViews.add(recyclerView0);
        RecyclerView recyclerView1 = createRecyclerView();
        recyclerViews.add(recyclerView1);
        // The pager reads its pages by position from this list.
        viewPager.setAdapter(new PageListAdapter(recyclerViews));

        // The inherited recyclerView field starts on page 0, the page the pager shows first.
        recyclerView = recyclerViews.get(0);
        // No adapter is set yet, so this starts null and filterRoutes does nothing until the routes
        // load.
        adapter = (RouteSearchAdapter) recyclerView.getAdapter();
        return rootView;
    }
    //endregion
}
