/*
 * Gives fragments their layout binding and their link to the host. onAttach takes the host as the
 * NavigationCallback unless one was set earlier. onCreateView inflates and binds the layout, and
 * onDestroyView unbinds it, which nulls the bound fields. Code that checks a bound view for null
 * can therefore tell that the view is gone. setTitle does nothing while no callback is known.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of the newer screens' fragments: inflates getLayoutId() into rootView, binds it with the
 * fragment's _ViewBinding, and takes its host as the NavigationCallback.
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    protected Unbinder unbinder;
    private NavigationCallback navigationCallback;

    protected abstract int getLayoutId();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A callback given through setNavigationCallback before attaching is kept; a host that
        // does not implement the interface leaves it null.
        if (navigationCallback == null && context instanceof NavigationCallback) {
            navigationCallback = (NavigationCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling after unbind keeps a later onDestroyView from unbinding the same binding twice.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    public void setNavigationCallback(NavigationCallback navigationCallback) {
        this.navigationCallback = navigationCallback;
    }

    public NavigationCallback getNavigationCallback() {
        return navigationCallback;
    }

    /** Shows the title in the host's action bar. */
    public void setTitle(String title) {
        if (navigationCallback != null) navigationCallback.showTitle(title);
    }

    protected BusApplication getApp() {
        // Throws ClassCastException unless the application is a BusApplication.
        return (BusApplication) requireActivity().getApplication();
    }
}
