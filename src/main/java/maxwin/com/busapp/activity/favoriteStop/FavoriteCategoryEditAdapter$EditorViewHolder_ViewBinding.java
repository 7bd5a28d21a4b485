/*
 * Connects an editor row's name field, OK and remove buttons, and drag handle to EditorViewHolder.
 * Both buttons route to the holder's single onClick, which tells them apart by view id. The handle
 * passes raw touch events to onTouch. unbind clears the field, every listener and then the target,
 * so a second call throws.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteCategoryEditAdapter$EditorViewHolder_ViewBinding implements Unbinder {

    private FavoriteCategoryEditAdapter.EditorViewHolder target;

    private View okView;
    private View removeView;
    private View handleView;

    /**
     * The lint warning is suppressed because the touch listener never calls performClick on the
     * handle.
     */
    @SuppressLint("ClickableViewAccessibility")
    public FavoriteCategoryEditAdapter$EditorViewHolder_ViewBinding(final FavoriteCategoryEditAdapter.EditorViewHolder target, View source) {
        this.target = target;

        View view;
        target.etCategoryName = Utils.findRequiredViewAsType(source, R.id.favorite_category_edit_list_item_editor_editText_categoryName, "field 'etCategoryName'", EditText.class);
        // OK and remove are not stored in target fields; they are only kept here so their
        // listeners can be removed.
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_list_item_editor_button_ok, "method 'onClick'");
        okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_list_item_editor_button_remove, "method 'onClick'");
        removeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The handle's touch result is whatever onTouch returns. That is always true, so the
        // handle consumes every touch event.
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_list_item_editor_imageView_handle, "method 'onTouch'");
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
        FavoriteCategoryEditAdapter.EditorViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.etCategoryName = null;

        okView.setOnClickListener(null);
        okView = null;
        removeView.setOnClickListener(null);
        removeView = null;
        // The handle has a touch listener rather than a click listener, so that is the listener
        // cleared here.
        handleView.setOnTouchListener(null);
        handleView = null;

        this.target = null;
    }

}
