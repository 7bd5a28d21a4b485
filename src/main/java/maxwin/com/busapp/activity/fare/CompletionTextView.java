package maxwin.com.busapp.activity.fare;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/** A text field that completes what is typed from its adapter's suggestions. */
public class CompletionTextView extends AutoCompleteTextView {
    /** Whether the completion fields react to input; the splash screen turns them on. */
    protected static boolean active;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public CompletionTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
