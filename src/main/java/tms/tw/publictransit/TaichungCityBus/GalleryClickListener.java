/*
 * Opens the system image picker for IssueReport's photo; the chosen image comes back to
 * IssueReport under request code 1.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/** Picks the report's photo from the gallery (request 1). */
public class GalleryClickListener implements View.OnClickListener {
    private final IssueReport report;

    public GalleryClickListener(IssueReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Closes the photo dialog that ReportFieldClickListener stored on the report before the
        // picker covers it.
        report.dialog.dismiss();
        report.startActivityForResult(intent, 1);
    }
}
