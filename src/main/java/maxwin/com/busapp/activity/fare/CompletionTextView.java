package maxwin.com.busapp.activity.fare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A text field that completes what is typed from its adapter's suggestions. Its completion hint
 * (the line under the suggestions, layout fare_completion_hint) can take a colour and a click.
 */
public class CompletionTextView extends AutoCompleteTextView {
    /**
     * Whether the completion fields react to input from its first character on, so that a tap on
     * an empty field lists every suggestion; the splash screen turns them on.
     */
    protected static boolean active;

    /**
     * hintView is the inflated hint, kept so that a colour or click set later can be applied to
     * it.
     */
    private TextView hintView;
    private Integer hintColorRes;
    private OnClickListener hintClickListener;

    public static void setActive(boolean isActive) {
        active = isActive;
    }

    public CompletionTextView(Context context, AttributeSet attrs) {
        // This uses the platform's default auto-complete style, as the framework's two-argument
        // constructor does.
        this(context, attrs, android.R.attr.autoCompleteTextViewStyle, 0);
    }

    public CompletionTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean enoughToFilter() {
        // While active, any length is enough to filter, even 0 characters. Otherwise the field's
        // own threshold decides.
        return active || super.enoughToFilter();
    }

    /**
     * A drop-down builds its hint into its list when it opens: one that is up when the hint comes
     * or goes is closed and opened again, else ListPopupWindow measures a hint it never added.
     */
    @Override
    public void setCompletionHint(CharSequence hint) {
        boolean showing = isPopupShowing();
        if (showing) dismissDropDown();
        // The shared field is cleared first, so only a HintView inflated during this call is taken
        // and never one left by another field.
        HintView.inflated = null;
        super.setCompletionHint(hint);
        // A null hint drops the view. When this call inflated no new HintView, the one taken
        // earlier stays.
        if (hint == null) hintView = null;
        else if (HintView.inflated != null) hintView = HintView.inflated;
        // The static field is left empty, so it does not hold on to this field's view.
        HintView.inflated = null;
        if (hintView != null) {
            if (hintColorRes != null) hintView.setBackgroundColor(ContextCompat.getColor(getContext(), hintColorRes));
            hintView.setOnClickListener(hintClickListener);
        }
        if (showing) showDropDown();
    }

    public void setCompletionHintBackgroundColor(Integer colorRes) {
        hintColorRes = colorRes;
        // This re-applies the current hint so the colour reaches the existing view. With no hint,
        // the colour waits for the next one.
        setCompletionHint(getCompletionHint());
    }

    public void setCompletionHintOnClickListener(OnClickListener listener) {
        hintClickListener = listener;
        setCompletionHint(getCompletionHint());
    }

    public void clearCompletionHint() {
        hintClickListener = null;
        // The listener is cleared first, so a hint set later gets no stale click.
        setCompletionHint(null);
    }

    /** Shows the suggestions (and the hint) now, with the focus here so that they stay up while filtering. */
    public void forceShowDropDown() {
        requestFocus();
        showDropDown();
    }

    /** After a suggestion was taken: the keyboard goes away. */
    public void afterItemSelected() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** The view of the completion hint (layout fare_completion_hint): the field that inflates it takes it. */
    public static class HintView extends TextView {
        /**
         * Every HintView constructor writes itself here, and setCompletionHint reads it right
         * after inflating.
         */
        static HintView inflated;

        public HintView(Context context, AttributeSet attrs) {
            super(context, attrs);
            inflated = this;
        }
    }
}
