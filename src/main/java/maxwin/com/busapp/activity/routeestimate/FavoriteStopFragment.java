/*
 * Shows the favourite stops in one ViewPager page per category, with live estimates. onResume
 * calls load, which reads the categories and then the stops and asks for estimates; show then
 * builds new pages. When the countdown ends, onProcessingFinish asks for estimates again and only
 * refills the existing pages. Pages, categories and the tabs share one index, so pages.get(i)
 * always holds the stops of categories.get(i). The static FavoriteStopEditor.currentMode is shared
 * by every page; the menu toggles it, acts on the shown page's checked stops and clears every
 * check.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.apollographql.apollo.ApolloCall;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.exception.ApolloException;
import com.google.android.material.tabs.TabLayout;

import graphql.query.FavoriteStopEstimateQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import maxwin.com.busapp.activity.favoriteStop.FavoriteRepository;
import tms.tw.publictransit.TaichungCityBus.BaseFragment;
import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.model.remote.BusRepository;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;
import tms.tw.publictransit.TaichungCityBus.room.CategoryEntity;
import tms.tw.publictransit.TaichungCityBus.room.FavoriteStop;
import tms.tw.publictransit.TaichungCityBus.util.CountdownTimers;

/**
 * The favourite stops: one page (FavoriteStopViewPagerFragment) per favourite category, each stop
 * with its live estimates, refreshed at the update frequency; the menu switches select mode
 * (FavoriteStopEditor) on and off and acts on the checked stops of the shown page.
 */
public class FavoriteStopFragment extends BaseFragment implements CountdownTimers.CountdownListener {
    /**
     * Apollo callbacks are posted here so that view work runs on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ViewPager viewPager;
    /**
     * Built again only when load runs, and in the same order as categories.
     */
    private final List<FavoriteStopViewPagerFragment> pages = new ArrayList<>();
    private List<CategoryEntity> categories = new ArrayList<>();
    private List<FavoriteStop> stops = new ArrayList<>();
    private CountDownTimer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.favorite_stop_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.favorite_stop_viewPager);
        ((TabLayout) view.findViewById(R.id.favorite_stop_tabLayout)).setupWithViewPager(viewPager);
        setTitle(getString(R.string.nav_favorite));
    }

    @Override
    public void onResume() {
        super.onResume();
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while hidden; onResume starts a fresh cycle through load.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onDestroyView() {
        // The mode is static and outlives this fragment, so it is reset here; otherwise the next
        // view would open in select mode.
        FavoriteStopEditor.currentMode = FavoriteStopEditor.Mode.normal;
        super.onDestroyView();
    }

    /** Reads the categories and the stops, then the estimates, and makes the pages anew. */
    void load() {
        BusDatabase database = BusDatabase.getInstance(requireContext());
        String[] defaultCategories = getResources().getStringArray(R.array.default_favorite_category);
        // The categories are read first, and their result is captured as loaded; the stops are
        // then read, and both lists are replaced together before the estimates are requested.
        FavoriteRepository.run(() -> FavoriteRepository.loadCategories(database, defaultCategories), loaded ->
                FavoriteRepository.run(() -> database.favoriteStopDao().getAll(), all -> {
                    categories = loaded;
                    stops = all;
                    // true means the pages are rebuilt, because the categories may have changed.
                    loadEstimates(true);
                }));
    }

    @Override
    public void onProcessingFinish() {
        // A timer refresh keeps the existing pages and only replaces their items.
        loadEstimates(false);
    }

    /** Asks the server for the stops' estimates; without an answer the stops show none. */
    private void loadEstimates(boolean newPages) {
        // With no stops there is nothing to ask the server for, but show still runs so the pages
        // are built and the timer restarts.
        if (stops.isEmpty()) {
            show(Collections.emptyList(), newPages);
            return;
        }
        BusRepository.getInstance().loadFavoriteStopEstimates(stops, new ApolloCall.Callback<FavoriteStopEstimateQuery.Data>() {
            @Override
            public void onResponse(Response<FavoriteStopEstimateQuery.Data> response) {
                FavoriteStopEstimateQuery.Data data = response.getData();
                // A response without data is treated as no estimates, so each stop gets the empty
                // fallback from estimateOf.
                MAIN.post(() -> show(data == null ? Collections.emptyList() : data.getEstimates(), newPages));
            }

            @Override
            public void onFailure(ApolloException e) {
                MAIN.post(() -> {
                    // getContext is checked because the fragment may be detached by the time the
                    // failure arrives.
                    if (getContext() != null) Toast.makeText(getContext(), R.string.Network_is_abnormal, Toast.LENGTH_SHORT).show();
                    show(Collections.emptyList(), newPages);
                });
            }
        });
    }

    private void show(List<FavoriteStopEstimateQuery.Estimate> estimates, boolean newPages) {
        // The answer can come after the view is destroyed; building pages then would touch a
        // missing ViewPager.
        if (getView() == null) return;
        if (newPages) {
            pages.clear();
            for (CategoryEntity category : categories) {
                FavoriteStopViewPagerFragment page = new FavoriteStopViewPagerFragment();
                Bundle arguments = new Bundle();
                arguments.putString("category_name", category.getDisplayName(requireContext()));
                page.setArguments(arguments);
                pages.add(page);
            }
        }
        // A page decides when its view is made whether it is empty, so the items come first.
        for (int i = 0; i < pages.size(); i++) {
            // Stops are matched to a category by its id as a string in the stop's tags, so one
            // stop can appear on several pages.
            String id = String.valueOf(categories.get(i).getId());
            List<FavoriteStopViewPagerAdapter.StopItem> items = new ArrayList<>();
            for (FavoriteStop stop : stops) {
                if (FavoriteRepository.tags(stop).contains(id)) items.add(new FavoriteStopViewPagerAdapter.StopItem(stop, estimateOf(stop, estimates)));
            }
            pages.get(i).adapter.setItems(items);
        }
        if (newPages) {
            // The tab index is remembered because setting a new adapter would otherwise reset the
            // pager to the first page.
            int current = viewPager.getCurrentItem();
            // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only the page on screen; getItem
            // returns the prepared pages and does not create new ones.
            viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                @Override
                public Fragment getItem(int position) {
                    return pages.get(position);
                }

                @Override
                public int getCount() {
                    return pages.size();
                }

                @Override
                public CharSequence getPageTitle(int position) {
                    return categories.get(position).getDisplayName(requireContext());
                }
            });
            viewPager.setCurrentItem(current);
        }
        // The old countdown is cancelled first so only one timer ever calls onProcessingFinish.
        if (timer != null) timer.cancel();
        timer = CountdownTimers.create(this, requireContext());
        timer.start();
    }

    private static FavoriteStopEstimateQuery.Estimate estimateOf(FavoriteStop stop, List<FavoriteStopEstimateQuery.Estimate> estimates) {
        for (FavoriteStopEstimateQuery.Estimate e : estimates) {
            // An estimate belongs to a stop only when the route, stop and direction all match; for
            // example, route 300, stop 12, direction 1 does not take the estimate for direction 2.
            if (e.getRouteId() == stop.getRouteId() && e.getStopId() == stop.getStopId() && e.getDirection() == stop.getDirection()) return e;
        }
        // Without a match the stop still gets a row, with an empty text, all false flags and no
        // buses.
        return new FavoriteStopEstimateQuery.Estimate(stop.getRouteId(), stop.getStopId(), stop.getDirection(), "",
                false, false, false, false, Collections.emptyList());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorite_stop, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        boolean select = FavoriteStopEditor.currentMode == FavoriteStopEditor.Mode.select;
        // In select mode the select item reads "done", and the category and delete items appear.
        menu.findItem(R.id.favorite_stop_menu_select).setTitle(select ? R.string.favorite_menu_done : R.string.favorite_menu_select);
        menu.findItem(R.id.favorite_stop_menu_category).setVisible(select);
        menu.findItem(R.id.favorite_stop_menu_delete).setVisible(select);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Other menu items are left to the superclass.
        if (id != R.id.favorite_stop_menu_select && id != R.id.favorite_stop_menu_category && id != R.id.favorite_stop_menu_delete) {
            return super.onOptionsItemSelected(item);
        }
        // Only the select item pressed in normal mode turns select mode on; any of the three items
        // pressed in select mode turns it off. This includes category and delete, which also act
        // on the checks.
        boolean select = FavoriteStopEditor.currentMode == FavoriteStopEditor.Mode.normal && id == R.id.favorite_stop_menu_select;
        // The checked stops are read from the shown page before every row's check is cleared
        // below; with no pages there is nothing to read.
        List<FavoriteStop> checked = pages.isEmpty() ? Collections.emptyList() : pages.get(viewPager.getCurrentItem()).adapter.getSelectedStops();
        FavoriteStopEditor.currentMode = select ? FavoriteStopEditor.Mode.select : FavoriteStopEditor.Mode.normal;
        for (FavoriteStopViewPagerFragment page : pages) {
            for (FavoriteStopViewPagerAdapter.StopItem stopItem : page.adapter.getItems()) stopItem.setSelected(false);
            page.adapter.notifyDataSetChanged();
        }
        // Makes onPrepareOptionsMenu run again so the titles and visibility follow the new mode.
        requireActivity().invalidateOptionsMenu();
        if (id == R.id.favorite_stop_menu_category && !checked.isEmpty()) {
            FavoriteStopEditor.putIntoCategories(requireContext(), checked);
        } else if (id == R.id.favorite_stop_menu_delete && !checked.isEmpty()) {
            // load is passed as the callback so the pages are rebuilt without the deleted stops.
            FavoriteStopEditor.delete(requireContext(), checked, this::load);
        }
        return true;
    }
}
