/*
 * Binds DirectionFragment's views and handlers by hand. Each required view is found by id under
 * the source view, cast to its field's type and stored in the fragment. Five of them also get
 * listeners that forward focus changes or clicks to the fragment's methods. The title string is
 * read from resources during binding. unbind works only once: it nulls the fragment's view fields
 * and detaches the listeners from the views kept here.
 */
package maxwin.com.busapp.activity.routesearch;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.wang.avi.AVLoadingIndicatorView;

import tms.tw.publictransit.TaichungCityBus.R;

public class DirectionFragment_ViewBinding implements Unbinder {

    /**
     * This becomes null after unbind, which marks the bindings as cleared.
     */
    private DirectionFragment target;
    /**
     * This and the next four views are kept only so unbind can remove the listeners attached to
     * them.
     */
    private View fromView;
    private View toView;
    private View planningModeView;
    private View searchView;
    private View swapView;

    public DirectionFragment_ViewBinding(final DirectionFragment target, View source) {
        this.target = target;

        // findRequiredView throws if the id is missing. The description string names the field and
        // the method in that error.
        View view = Utils.findRequiredView(source, R.id.directionFrom, "field 'directionFrom' and method 'onFocus'");
        target.directionFrom = Utils.castView(view, R.id.directionFrom, "field 'directionFrom'", AutoCompleteTextView.class);
        this.fromView = view;
        // Both text fields report to the same onFocus, which tells them apart by view id.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocus(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.directionTo, "field 'directionTo' and method 'onFocus'");
        target.directionTo = Utils.castView(view, R.id.directionTo, "field 'directionTo'", AutoCompleteTextView.class);
        this.toView = view;
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                target.onFocus(v, hasFocus);
            }
        });
        view = Utils.findRequiredView(source, R.id.planning_mode, "field 'tv_mode' and method 'switchMode'");
        target.tv_mode = Utils.castView(view, R.id.planning_mode, "field 'tv_mode'", TextView.class);
        this.planningModeView = view;
        // ButterKnife's debouncing wrapper ignores repeated clicks in quick succession, so one tap
        // opens only one mode dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.switchMode();
            }
        });
        view = Utils.findRequiredView(source, R.id.directionSearch, "field 'directionSearch' and method 'clickDirectionSearch'");
        target.directionSearch = Utils.castView(view, R.id.directionSearch, "field 'directionSearch'", ImageView.class);
        this.searchView = view;
        // Search clicks are debounced the same way, so a double tap sends a single message.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDirectionSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.swap, "field 'swapBtn' and method 'clickSwap'");
        target.swapBtn = Utils.castView(view, R.id.swap, "field 'swapBtn'", ImageButton.class);
        this.swapView = view;
        // The swap button forwards to clickSwap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSwap();
            }
        });
        // Views with no handler are only looked up and cast in a single call.
        target.avi = Utils.findRequiredViewAsType(source, R.id.avi, "field 'avi'", AVLoadingIndicatorView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
        target.plzKeyin = Utils.findRequiredViewAsType(source, R.id.plzKeyin, "field 'plzKeyin'", LinearLayout.class);
        target.tv_hintText = Utils.findRequiredViewAsType(source, R.id.tv_hintText, "field 'tv_hintText'", TextView.class);
        // The string is fixed at bind time from the source view's context.
        target.title = source.getContext().getResources().getString(R.string.diraction_action_bar_title);

    }

    @Override
    public void unbind() {
        DirectionFragment target = this.target;
        // A second call fails instead of clearing again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so a repeated call hits the check above.
            this.target = null;
            // The fragment's view fields are nulled so it no longer holds the old view tree.
            target.directionFrom = null;
            target.directionTo = null;
            target.tv_mode = null;
            target.directionSearch = null;
            target.swapBtn = null;
            target.avi = null;
            target.recyclerView = null;
            target.plzKeyin = null;
            target.tv_hintText = null;
            // Removing the listeners stops the views from calling back into the fragment through
            // the anonymous listeners that captured it.
            this.fromView.setOnFocusChangeListener(null);
            this.fromView = null;
            this.toView.setOnFocusChangeListener(null);
            this.toView = null;
            this.planningModeView.setOnClickListener(null);
            this.planningModeView = null;
            this.searchView.setOnClickListener(null);
            this.searchView = null;
            this.swapView.setOnClickListener(null);
            this.swapView = null;
        }
    }
}
