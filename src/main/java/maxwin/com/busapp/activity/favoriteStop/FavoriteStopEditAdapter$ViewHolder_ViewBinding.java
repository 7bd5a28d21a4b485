/*
 * Connects one row of the category list to its ViewHolder. It finds the row's name TextView and
 * reads the selected-row colour from resources, both when the holder is built.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.core.content.ContextCompat;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteStopEditAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FavoriteStopEditAdapter.ViewHolder target;

    public FavoriteStopEditAdapter$ViewHolder_ViewBinding(FavoriteStopEditAdapter.ViewHolder target, View view) {
        this.target = target;

        target.tv_category_name = Utils.findRequiredViewAsType(view, R.id.tv_category_name, "field 'tv_category_name'", TextView.class);

        // The colour is resolved once per holder and is a primitive int, so unbind() leaves it as
        // is.
        target.selectedBackground = ContextCompat.getColor(view.getContext(), R.color.Gray_1);
    }

    @Override
    public void unbind() {
        FavoriteStopEditAdapter.ViewHolder viewHolder = target;
        if (viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target = null;

        // Only the view reference is cleared. Clearing the target first makes a repeated unbind()
        // throw.
        viewHolder.tv_category_name = null;
    }
}
