/*
 * Connects the favourite-stop edit screen's layout to its activity. The constructor finds the root
 * view, list, category text box and add button and stores them in the activity's fields. It wires
 * the add, cancel and confirm buttons to the activity's add(), finish() and confirm(), and sets
 * the title from a string resource. unbind() reverses all of this once. A second call throws.
 */
package maxwin.com.busapp.activity.favoriteStop;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class FavoriteStopEditActivity_ViewBinding implements Unbinder {
    private FavoriteStopEditActivity target;

    /**
     * The three clickable views are kept here so that unbind() can remove their listeners after
     * the activity's fields are cleared.
     */
    private View addButtonView;
    private View cancelButtonView;
    private View confirmButtonView;

    public FavoriteStopEditActivity_ViewBinding(final FavoriteStopEditActivity activity, View view) {
        this.target = activity;

        activity.rootView = Utils.findRequiredView(view, R.id.favorite_category_edit_rootView, "field 'rootView'");
        activity.list = Utils.findRequiredViewAsType(view, R.id.favorite_category_edit_recycleView, "field 'list'", RecyclerView.class);
        activity.et_category = Utils.findRequiredViewAsType(view, R.id.favorite_category_edit_editText_category, "field 'et_category'", EditText.class);

        // The add button serves both as a field and as a click target, so it is found once as a
        // plain View and then cast. The cast fails if the layout holds a different widget type.
        View addView = Utils.findRequiredView(view, R.id.favorite_category_edit_imageButton_add, "field 'btn_add' and method 'add'");
        activity.btn_add = Utils.castView(addView, R.id.favorite_category_edit_imageButton_add, "field 'btn_add'", ImageButton.class);
        addButtonView = addView;
        // ButterKnife's debouncing listener drops further clicks that arrive before the current
        // one is handled, so a double tap calls add() once.
        addButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.add();
            }
        });

        cancelButtonView = Utils.findRequiredView(view, R.id.favorite_category_edit_button_cancel, "method 'finish'");
        cancelButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.finish();
            }
        });

        confirmButtonView = Utils.findRequiredView(view, R.id.favorite_category_edit_button_confirm, "method 'confirm'");
        confirmButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                activity.confirm();
            }
        });

        // The title is a plain string read from resources, so unbind() has nothing to clear for
        // it.
        activity.title = view.getContext().getResources().getString(R.string.favorite_action_bar_stopsGiveCategory_title);
    }

    @Override
    public void unbind() {
        FavoriteStopEditActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields are, so any later call to unbind() fails at the
        // check above.
        this.target = null;

        activity.rootView = null;
        activity.list = null;
        activity.et_category = null;
        activity.btn_add = null;

        addButtonView.setOnClickListener(null);
        addButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
    }
}
