/*
 * Serves a ViewPager its pages straight from a caller's fragment list, which it keeps without
 * copying, so pages added to that list appear after notifyDataSetChanged.
 */
package tms.tw.publictransit.TaichungCityBus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of a ViewPager over a list of fragments; the pages are built again on notifyDataSetChanged.
 */
public class RealTimeRouteFragmantPageAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> fragments;

    public RealTimeRouteFragmantPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        // Only the shown page's fragment is resumed; the others stay started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every page on notifyDataSetChanged and ask getItem
        // again, so a changed list is shown in full.
        return POSITION_NONE;
    }
}
