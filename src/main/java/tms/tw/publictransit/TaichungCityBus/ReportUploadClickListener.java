package tms.tw.publictransit.TaichungCityBus;

import android.view.View;

/** The send button of IssueReport: takes the texts of the form and sends the report once. */
public class ReportUploadClickListener implements View.OnClickListener {
    private final IssueReport report;

    public ReportUploadClickListener(IssueReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        if (report.progressBar.getVisibility() == View.VISIBLE) {
            return; // a report is being sent
        }
        // The texts are taken now, so the task sends the form as it was at the tap.
        report.userNameText = report.userNameEdit.getText().toString();
        report.emailText = report.emailEdit.getText().toString();
        report.stopNameText = report.stopNameEdit.getText().toString();
        report.contentText = report.contentEdit.getText().toString();
        report.uploadReport();
    }
}
