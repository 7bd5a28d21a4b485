/*
 * Clears the report's photo path and preview image, then closes the report's dialog.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

/** Removes the chosen photo from the report. */
public class CancelPictureClickListener implements View.OnClickListener {
    private final IssueReport report;

    public CancelPictureClickListener(IssueReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        report.imagePath = "";
        report.photoView.setImageDrawable(null);
        report.dialog.dismiss();
    }
}
