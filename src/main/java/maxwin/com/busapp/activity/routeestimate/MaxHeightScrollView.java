/*
 * Caps a ScrollView's height at a maximum read from a styled attribute. When the attribute is
 * unset, the cap falls back to the screen height divided by 2.5 if the context is an Activity, and
 * to 0 otherwise.
 */
package maxwin.com.busapp.activity.routeestimate;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ScrollView;

import tms.tw.publictransit.TaichungCityBus.Styleables;

public class MaxHeightScrollView extends ScrollView {

    private int defaultMaxHeight = 0;

    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In the layout editor preview, no attributes are read, so maxHeight stays 0.
        if (!isInEditMode()) {
            this.applyAttributes(context, attrs);
        }
    }

    /**
     * Load attributes
     *
     * @param context {@link android.content.Context}
     * @param attrs   {@link AttributeSet}
     */
    private void applyAttributes(Context context, AttributeSet attrs) {

        if (context instanceof Activity) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager()
                    .getDefaultDisplay()
                    .getMetrics(displayMetrics);

            // Example: a display 1920 px high gives (int)(1920 / 2.5) = 768 px.
            this.defaultMaxHeight = (int) (displayMetrics.heightPixels / 2.5);
        }

        if (attrs != null) {
            TypedArray typedArr = context.obtainStyledAttributes(attrs, Styleables.MaxHeightScrollView);
            // Index 0 is the first attribute of Styleables.MaxHeightScrollView. When it is unset,
            // defaultMaxHeight is used, which is 0 unless the context is an Activity.
            this.maxHeight = typedArr.getDimensionPixelSize(
                    0,
                    this.defaultMaxHeight
            );
            typedArr.recycle();
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The AT_MOST spec replaces the parent's height spec entirely, so the view can be shorter
        // than maxHeight but never taller, even when the parent offers more room.
        int heightMeasureSpec1 = MeasureSpec.makeMeasureSpec(this.maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec1);
    }

}
