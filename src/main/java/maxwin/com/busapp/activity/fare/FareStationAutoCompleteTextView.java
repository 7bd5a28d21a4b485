/*
 * Station text field that adds a direction status to CompletionTextView; setting the status also
 * sets the completion hint text and its background color from the resource ids the status carries.
 * The fare screen flips the status between its two values when the hint is clicked, and reads it
 * to decide which direction's stops to list.
 */
package maxwin.com.busapp.activity.fare;

import android.content.Context;
import android.util.AttributeSet;

import tms.tw.publictransit.TaichungCityBus.R;

public class FareStationAutoCompleteTextView extends CompletionTextView {
    /**
     * Null until setDirectionStatus runs; onSwitchDirectionClick treats null the same as
     * SWITCH_TO_SAME.
     */
    private DirectionStatus directionStatus = null;

    public FareStationAutoCompleteTextView(Context context, AttributeSet attrs) {
        // Uses the autoCompleteTextViewStyle attribute as the default style and 0 as the style
        // resource.
        this(context, attrs, R.attr.autoCompleteTextViewStyle);
    }

    public FareStationAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    public FareStationAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle,
                                           int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public DirectionStatus getDirectionStatus() {
        return directionStatus;
    }

    public void setDirectionStatus(DirectionStatus status) {
        this.directionStatus = status;
        // The hint string is looked up from resources each time the status changes.
        setCompletionHint(getContext().getString(status.completionHintRes));
        setCompletionHintBackgroundColor(status.completionHintColorRes);
    }

    enum DirectionStatus {
        /**
         * Each value pairs a hint string id with a background color id.
         */
        SWITCH_TO_SAME(R.string.switch_to_same_direction_stops, R.color.colorPrimary),
        SWITCH_TO_ANOTHER(R.string.switch_to_another_direction_stops, R.color.colorAccent);

        public final Integer completionHintRes;
        public final Integer completionHintColorRes;

        DirectionStatus(Integer completionHintRes, Integer completionHintColorRes) {
            this.completionHintRes = completionHintRes;
            this.completionHintColorRes = completionHintColorRes;
        }
    }
}
