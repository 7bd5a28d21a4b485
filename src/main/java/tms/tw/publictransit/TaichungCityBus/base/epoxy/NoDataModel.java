/*
 * Defines an abstract Epoxy model whose holder keeps one TextView, hint. Epoxy calls bindView with
 * the row's view, and ButterKnife then fills hint from the view with id no_data_text.
 */
package tms.tw.publictransit.TaichungCityBus.base.epoxy;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.epoxy.EpoxyHolder;
import com.airbnb.epoxy.EpoxyModelWithHolder;

import tms.tw.publictransit.TaichungCityBus.R;

public abstract class NoDataModel extends EpoxyModelWithHolder<NoDataModel.Holder> {

    static class Holder extends EpoxyHolder {

        @BindView(R.id.no_data_text)
        TextView hint;

        @Override
        protected void bindView(View itemView) {
            // hint stays null until this binding has run for the row view.
            ButterKnife.bind(this, itemView);
        }
    }
}
