/*
 * Connects a normal row's name text, remove and edit buttons, and drag handle to NormalViewHolder.
 * The remove and edit views are also written to holder fields, because the adapter hides both for
 * preset categories. Both buttons share the holder's onClick, which branches on view id, and the
 * handle sends touches to onTouch. unbind releases fields and listeners, then the target, so it
 * works only once.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteCategoryEditAdapter$NormalViewHolder_ViewBinding implements Unbinder {

    private FavoriteCategoryEditAdapter.NormalViewHolder target;

    private View removeView;
    private View editView;
    private View handleView;

    @SuppressLint("ClickableViewAccessibility")
    public FavoriteCategoryEditAdapter$NormalViewHolder_ViewBinding(final FavoriteCategoryEditAdapter.NormalViewHolder target, View source) {
        this.target = target;

        View view;
        target.tvCategoryName = Utils.findRequiredViewAsType(source, R.id.favorite_category_edit_list_item_textView_categoryName, "field 'tvCategoryName'", TextView.class);
        // The view is assigned to the field and kept locally, because visibility is set through
        // the field and unbind needs the local reference.
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_list_item_button_remove, "field 'remove' and method 'onClick'");
        target.remove = view;
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_list_item_button_edit, "field 'edit' and method 'onClick'");
        target.edit = view;
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Touches on the handle can start a drag for the whole row, since the holder's onTouch
        // starts dragging on ACTION_DOWN.
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_list_item_imageView_handle, "method 'onTouch'");
        handleView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onTouch(p0, p1);
            }
        });
    }

    @Override
    public void unbind() {
        FavoriteCategoryEditAdapter.NormalViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.tvCategoryName = null;
        // The remove and edit fields are nulled along with the text, so the holder keeps no view
        // references after unbind.
        target.remove = null;
        target.edit = null;

        removeView.setOnClickListener(null);
        removeView = null;
        editView.setOnClickListener(null);
        editView = null;
        handleView.setOnTouchListener(null);
        handleView = null;

        this.target = null;
    }

}
