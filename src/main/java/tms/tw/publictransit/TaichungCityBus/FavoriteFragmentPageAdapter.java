package tms.tw.publictransit.TaichungCityBus;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * The favourite groups' pages: the same pager adapter as RealTimeRoute's.
 */
public class FavoriteFragmentPageAdapter extends RealTimeRouteFragmantPageAdapter {
    /**
     * The list is held by reference, and each notifyDataSetChanged rebuilds every page from it.
     */
    public FavoriteFragmentPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
