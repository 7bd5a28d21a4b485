package maxwin.com.busapp.activity.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/** One line of messages scrolling by, over and over. */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the scrolling without end.
        setMarqueeRepeatLimit(-1);
    }

    /** Shows the messages one after the other. */
    public void setMarquee(List<MarqueeItem> marquees) {
        StringBuilder text = new StringBuilder();
        // Messages are joined with three ideographic spaces between them, with no gap before the
        // first.
        for (MarqueeItem marquee : marquees) text.append(text.length() == 0 ? "" : "　　　").append(marquee.content);
        setText(text);
        // the platform scrolls a marquee only while its view is selected
        setSelected(true);
    }
}
