/*
 * Connects one row of the home page's attention list to AttentionAdapter.ViewHolder. The
 * constructor finds the row's image, text, section and button views and stores them in the holder.
 * It also reads the "next shift", "minutes" and "to" strings that the adapter puts around its
 * numbers and destinations. unbind() clears the view references once and throws if it is called
 * again.
 */
package maxwin.com.busapp.activity.home;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class AttentionAdapter$ViewHolder_ViewBinding implements Unbinder {
    private AttentionAdapter.ViewHolder target;

    public AttentionAdapter$ViewHolder_ViewBinding(AttentionAdapter.ViewHolder target, View view) {
        this.target = target;

        target.ivCar = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_imageView_car, "field 'ivCar'", ImageView.class);
        target.ivAccessible = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_imageView_accessible, "field 'ivAccessible'", ImageView.class);
        target.tvEst = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_textView_est, "field 'tvEst'", TextView.class);
        target.tvStopName = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_textView_stopName, "field 'tvStopName'", TextView.class);
        target.tvDestination = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_textView_destination, "field 'tvDestination'", TextView.class);
        target.tvNextShift = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_textView_nextShift, "field 'tvNextShift'", TextView.class);
        target.tvRouteName = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_textView_routeName, "field 'tvRouteName'", TextView.class);
        // special, normal and add are typed as plain Views, so any widget type in the layout is
        // accepted. more must be a Button, or the lookup fails.
        target.special = Utils.findRequiredView(view, R.id.homepage_attentionView_item_special, "field 'special'");
        target.normal = Utils.findRequiredView(view, R.id.homepage_attentionView_item_normal, "field 'normal'");
        target.add = Utils.findRequiredView(view, R.id.homepage_attentionView_item_add, "field 'add'");
        target.more = Utils.findRequiredViewAsType(view, R.id.homepage_attentionView_item_button_more, "field 'more'", Button.class);

        // The strings are resolved once per holder from the row's context, so they follow the
        // locale in force when the row was created.
        Context context = view.getContext();
        Resources res = context.getResources();
        target.nextShiftStr = res.getString(R.string.home_tv_nextShift);
        target.minStr = res.getString(R.string.home_tv_min);
        target.toStr = res.getString(R.string.home_tv_to);
    }

    @Override
    public void unbind() {
        AttentionAdapter.ViewHolder holder = this.target;
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The three strings are not cleared, because they hold no view references.
        this.target = null;

        holder.ivCar = null;
        holder.ivAccessible = null;
        holder.tvEst = null;
        holder.tvStopName = null;
        holder.tvDestination = null;
        holder.tvNextShift = null;
        holder.tvRouteName = null;
        holder.special = null;
        holder.normal = null;
        holder.add = null;
        holder.more = null;
    }
}
