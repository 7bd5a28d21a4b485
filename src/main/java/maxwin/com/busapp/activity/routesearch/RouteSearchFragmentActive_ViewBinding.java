/*
 * Binds RouteSearchFragmentActive's tab layout and pager on top of what its parent's binding class
 * binds, and replaces the title with the festival string. unbind clears this class's fields and
 * then calls the parent's unbind. A second unbind call throws.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import tms.tw.publictransit.TaichungCityBus.R;

public class RouteSearchFragmentActive_ViewBinding extends RouteSearchFragment_ViewBinding {
    private RouteSearchFragmentActive target4;

    public RouteSearchFragmentActive_ViewBinding(RouteSearchFragmentActive target4, View source) {
        // The parent binding runs first, so assignments after it, such as title below, overwrite
        // what it set.
        super(target4, source);
        this.target4 = target4;

        target4.tabLayout = Utils.findRequiredViewAsType(source, R.id.lantern_route_search_tabLayout, "field 'tabLayout'", TabLayout.class);
        target4.viewPager = Utils.findRequiredViewAsType(source, R.id.lantern_route_search_viewPager, "field 'viewPager'", ViewPager.class);

        // The festival string replaces the parent's title, which updateTitle shows while no query
        // is typed.
        target4.title = source.getContext().getResources().getString(R.string.routeSearch_action_bar_lantern_festival_title);
    }

    @Override
    public void unbind() {
        RouteSearchFragmentActive target4 = this.target4;
        if (target4 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target4 = null;

        target4.tabLayout = null;
        target4.viewPager = null;

        // Chaining to the parent clears the fields it bound as well.
        super.unbind();
    }
}
