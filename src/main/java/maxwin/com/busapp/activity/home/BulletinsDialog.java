package maxwin.com.busapp.activity.home;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import java.util.Collections;
import java.util.List;

import tms.tw.publictransit.TaichungCityBus.R;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.entity.Announcement;
import tms.tw.publictransit.TaichungCityBus.data.remote.bulletin.model.type.AnnouncementLevel;

/**
 * Dialog listing announcements; the title reflects the level of the first one only.
 */
public class BulletinsDialog extends com.avast.android.dialogs.fragment.SimpleDialogFragment {
    private Unbinder unbinder;

    @BindView(R.id.bulletins_title)
    TextView title;

    @BindView(R.id.bulletins_content_container)
    LinearLayout container;

    private List<Announcement> announcements;

    public BulletinsDialog(List<Announcement> announcements) {
        this.announcements = announcements;
    }

    /**
     * The system makes the dialog again with this after a rotation; the home page then shows the
     * day's bulletins anew, so this one closes at once (see onCreate).
     */
    public BulletinsDialog() {
        this(Collections.emptyList());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    /**
     * Always consumes the touch, so the title never passes touches on.
     */
    private boolean onTitleTouch(View v, MotionEvent event) {
        // Dismiss when the touch is released over the title's right-hand drawable
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 of getCompoundDrawables() is the right-hand drawable; if none is set this
            // throws. The touch's X within the title is compared with the title's own width.
            if (event.getX() >= title.getWidth() - title.getCompoundDrawables()[2].getBounds().width()) {
                dismiss();
            }
        }

        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        title.setOnTouchListener((v, event) -> onTitleTouch(v, event));

        // With no announcements the title keeps its layout text and the container stays empty.
        if (!announcements.isEmpty()) {
            Announcement topAnnouncement = announcements.get(0);

            // A level outside the three checked leaves an empty title.
            String titleTxt = "";
            if (topAnnouncement.getLevel() == AnnouncementLevel.UPTODATE) {
                titleTxt = getString(R.string.latest_announcement);
            } else if (topAnnouncement.getLevel() == AnnouncementLevel.IMPORTANT) {
                titleTxt = getString(R.string.important_announcement);
            } else if (topAnnouncement.getLevel() == AnnouncementLevel.URGENT) {
                titleTxt = getString(R.string.emegency_announcement);
            }

            title.setText(titleTxt);
        }

        // Each announcement gets its own text view in list order, styled in code rather than by
        // layout.
        for (Announcement announcement : announcements) {
            TextView textView = new TextView(getContext());
            textView.setText(announcement.getContent());
            textView.setLetterSpacing(0.05F);
            textView.setLineSpacing(1.2F, 1F);
            textView.setTextSize(16F);
            textView.setTextColor(Color.BLACK);
            container.addView(textView);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Outside taps do not close it; the title icon is the way out.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    protected com.avast.android.dialogs.core.BaseDialogFragment.Builder build(com.avast.android.dialogs.core.BaseDialogFragment.Builder builder) {
        // Views are bound here, so onViewCreated relies on this having run first.
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.dialog_bulletins, null);
        unbinder = ButterKnife.bind(this, view);
        builder.setView(view);
        return builder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called after super so bound views stay set until the parent finishes teardown.
        unbinder.unbind();
    }
}
