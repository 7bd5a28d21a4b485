/*
 * Fills a MetroModel.Holder's title and subtitle TextViews by id from an item view, and its comma
 * string from that view's resources. unbind clears the two text views and the target. A second
 * unbind finds the target already null and throws IllegalStateException, so it must follow exactly
 * one construction.
 */
package maxwin.com.busapp.activity.metro.epoxy.model;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class MetroModel$Holder_ViewBinding implements Unbinder {
    private MetroModel.Holder target;

    public MetroModel$Holder_ViewBinding(MetroModel.Holder holder, View view) {
        this.target = holder;
        holder.title = Utils.findRequiredViewAsType(view, R.id.metro_textView_title, "field 'title'", TextView.class);
        holder.subtitle = Utils.findRequiredViewAsType(view, R.id.metro_textView_subtitle, "field 'subtitle'", TextView.class);
        holder.comma = view.getContext().getResources().getString(R.string.comma);
    }

    @Override
    public void unbind() {
        MetroModel.Holder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            holder.title = null;
            holder.subtitle = null;
        }
    }
}
