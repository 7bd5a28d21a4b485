package tms.tw.publictransit.TaichungCityBus.base.epoxy;

import android.view.ViewParent;

import tms.tw.publictransit.TaichungCityBus.R;

/** The row of an empty list: the no-data hint of NoDataModel. */
public class EmptyModel extends NoDataModel {

    /**
     * Reuses the no-data layout, so an empty list looks the same as a list without data.
     */
    @Override
    protected int getDefaultLayout() {
        return R.layout.epoxy_no_data;
    }

    @Override
    protected Holder createNewHolder(ViewParent parent) {
        return new Holder();
    }
}
