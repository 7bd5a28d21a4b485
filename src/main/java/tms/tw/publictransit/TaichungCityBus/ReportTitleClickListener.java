package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.view.View;

/** The top bar's back button of IssueReport: back to the report types, as the back key does. */
public class ReportTitleClickListener implements View.OnClickListener {
    private final IssueReport report;

    public ReportTitleClickListener(IssueReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(report, IssueReport_start.class);
        // CLEAR_TOP returns to an IssueReport_start already in the task rather than stacking a new
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        report.startActivity(intent);
        report.finish();
    }
}
