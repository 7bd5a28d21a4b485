/*
 * Connects GuideScreenActivity's fields and click handlers to views in the source layout, and
 * undoes that on unbind. The finish and start buttons both call start, and the next button calls
 * nextPage, each through a debouncing listener. The clicked views are kept so that unbind can
 * remove their listeners, and a second unbind throws.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

public class GuideScreenActivity_ViewBinding implements Unbinder {

    private GuideScreenActivity target;

    private View nextButton;
    private View startButton;
    private View finishButton;

    public GuideScreenActivity_ViewBinding(final GuideScreenActivity target, View source) {
        this.target = target;
        // Throws if the id is missing from the layout; the quoted description is used in the error
        // message.
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.guide_screen_activity_viewPager, "field 'viewPager'", ViewPager2.class);
        View view;
        view = butterknife
             . internal
             . Utils
             . findRequiredView(source, R.id.guide_screen_activity_button_finish, "field 'btFinish' and method 'start'");
        target.btFinish  = butterknife
                         . internal
                         . Utils
                         . castView(view, R.id.guide_screen_activity_button_finish, "field 'btFinish'", Button.class);
        // Kept only so that unbind can remove the listener.
        finishButton     = view;
        // The debouncing listener drops rapid repeat clicks, so start runs once per burst.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start();
            }
        });
        target.group = butterknife.internal.Utils.findRequiredView(source, R.id.guide_screen_activity_group, "field 'group'");
        target.radioGroup = butterknife
                          . internal
                          . Utils
                          . findRequiredViewAsType(source, R.id.guide_screen_activity_radioGroup, "field 'radioGroup'", RadioGroup.class);
        // The next button has no field on the activity, only the nextPage handler.
        view = butterknife
             . internal
             . Utils
             . findRequiredView(source, R.id.guide_screen_activity_button_next, "method 'nextPage'");
        nextButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.nextPage();
            }
        });
        view = butterknife
             . internal
             . Utils
             . findRequiredView(source, R.id.guide_screen_activity_button_start, "method 'start'");
        startButton = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.start();
            }
        });
    }

    @Override
    public void unbind() {
        GuideScreenActivity target = this.target;
        if (target != null) {
            // Target is cleared first, so any later unbind reaches the throw.
            this.target = null;

            target.viewPager        = null;
            target.btFinish         = null;
            target.group            = null;
            target.radioGroup       = null;

            // Removing the listeners stops the views from holding the activity after unbinding.
            finishButton.setOnClickListener     (null);
            finishButton                        = null;
            nextButton.setOnClickListener       (null);
            nextButton                          = null;
            startButton.setOnClickListener      (null);
            startButton                         = null;
        }
        else throw new IllegalStateException("Bindings already cleared.");
    }
}
