package tms.tw.publictransit.TaichungCityBus;

import android.app.Activity;
import android.view.View;

/** The top bar's back button of IssueReport_start: closes the picker. */
public class StartMenuClickListener implements View.OnClickListener {
    private final Activity activity;

    public StartMenuClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Closes the picker without setting a result.
        activity.finish();
    }
}
