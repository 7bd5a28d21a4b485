/*
 * Connects ReportFragment's annotated fields to the inflated view. Each view is looked up by id
 * through Utils and cast to the field's type, and the two strings are read from resources. The
 * four drop-down fields also get a touch listener that forwards to the fragment's
 * onTouchAutoCompleteTextView. The constructor must run before the fragment uses those fields;
 * unbind then nulls them and detaches the listeners, and a second unbind throws.
 */
package maxwin.com.busapp.activity.report;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import tms.tw.publictransit.TaichungCityBus.R;

public class ReportFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind; a null target marks the bindings as already released.
     */
    private ReportFragment target;
    /**
     * These view references are kept only so unbind can remove their touch listeners.
     */
    private View routeView;
    private View stationDirectionView;
    private View stationView;
    private View reasonView;

    /**
     * Lint warns about touch listeners that never call performClick, and this annotation silences
     * that warning.
     */
    @SuppressLint("ClickableViewAccessibility")
    public ReportFragment_ViewBinding(final ReportFragment target, View view) {
        this.target = target;

        // The description string names the field and method in the error raised when the id is not
        // found.
        View routeTextView = Utils.findRequiredView(view,
                R.id.report_fragment_textView_route,
                "field 'tvRoute' and method 'onTouchAutoCompleteTextView'");
        target.tvRoute = Utils.castView(routeTextView,
                R.id.report_fragment_textView_route,
                "field 'tvRoute'",
                AutoCompleteTextView.class);
        routeView = routeTextView;
        routeTextView.setOnTouchListener(new Listener(
                target));
        View directionTextView = Utils.findRequiredView(view,
                R.id.report_fragment_textView_station_direction,
                "field 'tvStationDirection' and method 'onTouchAutoCompleteTextView'");
        target.tvStationDirection = Utils.castView(directionTextView,
                R.id.report_fragment_textView_station_direction,
                "field 'tvStationDirection'",
                AutoCompleteTextView.class);
        stationDirectionView = directionTextView;

        directionTextView.setOnTouchListener(new Listener
                (target));
        View stationTextView = Utils.findRequiredView(view,
                R.id.report_fragment_textView_station,
                "field 'tvStation' and method 'onTouchAutoCompleteTextView'");
        target.tvStation = Utils.castView(stationTextView,
                R.id.report_fragment_textView_station,
                "field 'tvStation'",
                AutoCompleteTextView.class);
        stationView = stationTextView;

        stationTextView.setOnTouchListener(new Listener
                (target));
        View reasonTextView = Utils.findRequiredView(view,
                R.id.report_fragment_textView_reason,
                "field 'tvReason' and method 'onTouchAutoCompleteTextView'");
        target.tvReason = Utils.castView(reasonTextView,
                R.id.report_fragment_textView_reason,
                "field 'tvReason'",
                AutoCompleteTextView.class);
        reasonView = reasonTextView;

        reasonTextView.setOnTouchListener(new Listener
                (target));
        target.edDescription = Utils.findRequiredViewAsType(view,
                R.id.report_fragment_edit_description,
                "field 'edDescription'",
                EditText.class);
        target.imageList = Utils.findRequiredViewAsType(view,
                R.id.report_fragment_list_images,
                "field 'imageList'",
                RecyclerView.class);
        target.send = Utils.findRequiredViewAsType(view,
                R.id.report_fragment_button_send,
                "field 'send'",
                Button.class);
        // The strings come from the view's context and fill the fragment's BindString fields.
        Context context = view.getContext();
        Resources resources = context.getResources();
        target.title = resources.getString(R.string.report);
        target.route = resources.getString(R.string.route);
    }

    @Override
    public void unbind() {
        // Target is nulled before anything else, so any later call hits the exception.
        ReportFragment boundTarget = target;
        if (boundTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        boundTarget.tvRoute = null;
        boundTarget.tvStationDirection = null;
        boundTarget.tvStation = null;
        boundTarget.tvReason = null;
        boundTarget.edDescription = null;
        boundTarget.imageList = null;
        boundTarget.send = null;

        // Detaching the listeners drops their references to the fragment.
        routeView.setOnTouchListener(null);
        routeView = null;
        stationDirectionView.setOnTouchListener(null);
        stationDirectionView = null;
        stationView.setOnTouchListener(null);
        stationView = null;
        reasonView.setOnTouchListener(null);
        reasonView = null;
    }

    // Forwards touches on the drop-down fields to the fragment
    private static class Listener implements View.OnTouchListener {
        /**
         * Each of the four views gets its own Listener, all pointing at the same fragment.
         */
        private final ReportFragment target;

        Listener(ReportFragment target) {
            this.target = target;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return target.onTouchAutoCompleteTextView(view, event);
        }
    }
}
