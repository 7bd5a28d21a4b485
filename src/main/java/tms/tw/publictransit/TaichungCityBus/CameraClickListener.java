package tms.tw.publictransit.TaichungCityBus;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Takes the report's photo with the camera app (request 0). The camera writes through a
 * FileProvider address; imageUri keeps the file itself, whose path IssueReport reads.
 */
public class CameraClickListener implements View.OnClickListener {
    private final IssueReport report;

    public CameraClickListener(IssueReport report) {
        this.report = report;
    }

    @Override
    public void onClick(View view) {
        File file = new File(report.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                "report_" + System.currentTimeMillis() + ".jpg");
        report.imageUri = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(report, report.getPackageName() + ".photos", file));
        // This lets the camera app write through the content address.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The dialog is closed before the camera opens.
        report.dialog.dismiss();
        report.startActivityForResult(intent, 0);
    }
}
