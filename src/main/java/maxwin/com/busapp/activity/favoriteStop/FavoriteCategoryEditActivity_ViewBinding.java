/*
 * Connects FavoriteCategoryEditActivity's view fields and click handlers to the views under a
 * source view, and releases them in unbind. The constructor looks up each required view by id and
 * keeps the add, cancel and confirm views so their listeners can be removed later. It also reads
 * the title string from the source's resources. unbind can succeed once; later calls throw
 * IllegalStateException.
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

public class FavoriteCategoryEditActivity_ViewBinding implements Unbinder {

    private FavoriteCategoryEditActivity target;

    private View addView;
    private View cancelView;
    private View confirmView;

    public FavoriteCategoryEditActivity_ViewBinding(final FavoriteCategoryEditActivity target, View source) {
        this.target = target;

        View view;
        // A missing id makes the lookup fail, and the quoted description names the field or method
        // involved.
        target.rootView = Utils.findRequiredView(source, R.id.favorite_category_edit_rootView, "field 'rootView'");
        target.list = Utils.findRequiredViewAsType(source, R.id.favorite_category_edit_recycleView, "field 'list'", RecyclerView.class);
        target.etCategory = Utils.findRequiredViewAsType(source, R.id.favorite_category_edit_editText_category, "field 'etCategory'", EditText.class);
        // The add button is both a field and a click target, so one lookup serves both, and
        // castView checks that it is an ImageButton.
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_imageButton_add, "field 'btAdd' and method 'add'");
        target.btAdd = Utils.castView(view, R.id.favorite_category_edit_imageButton_add, "field 'btAdd'", ImageButton.class);
        addView = view;
        // The debouncing listener ignores further clicks that arrive before the current click has
        // finished processing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.add();
            }
        });
        // Cancel only calls finish, closing the screen without saving.
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_button_cancel, "method 'finish'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.finish();
            }
        });
        view = Utils.findRequiredView(source, R.id.favorite_category_edit_button_confirm, "method 'confirm'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });

        // The title string comes from the source view's context rather than from the target.
        target.title = source.getContext().getResources().getString(R.string.favorite_action_bar_categoryEdit_title);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran.
        FavoriteCategoryEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.rootView = null;
        target.list = null;
        target.etCategory = null;
        target.btAdd = null;

        addView.setOnClickListener(null);
        addView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        // Clearing the target makes any later unbind throw.
        this.target = null;
    }

}
