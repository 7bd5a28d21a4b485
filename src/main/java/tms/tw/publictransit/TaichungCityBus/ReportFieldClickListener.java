/*
 * Builds a fresh photo dialog on each tap and stores its views and the dialog on IssueReport,
 * where the camera, gallery and cancel listeners find them.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The photo button of IssueReport: a dialog to take a photo, pick one from the gallery or remove it. */
public class ReportFieldClickListener implements View.OnClickListener {
    private final IssueReport report;

    public ReportFieldClickListener(IssueReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        LinearLayout layout = (LinearLayout) LinearLayout.inflate(report, R.layout.diag_report_picture, null);
        report.pictureView1 = (ImageView) layout.findViewById(R.id.Pic_Camera);
        report.pictureView2 = (ImageView) layout.findViewById(R.id.Pic_Gallery);
        report.pictureView1.setOnClickListener(report.cameraClickListener);
        report.pictureView2.setOnClickListener(report.galleryClickListener);
        layout.findViewById(R.id.Pic_Cancel).setOnClickListener(report.cancelClickListener);
        // report.dialog is replaced each time; GalleryClickListener dismisses whichever dialog
        // this field holds, and a touch outside the dialog cancels it.
        report.dialog = new AlertDialog.Builder(report).create();
        report.dialog.setCanceledOnTouchOutside(true);
        report.dialog.setView(layout);
        report.dialog.show();
    }
}
