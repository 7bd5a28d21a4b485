/*
 * Builds the multipart body by hand: the constructor copies the form texts and photo path from
 * IssueReport, doInBackground writes one part per field, the photo part if a path is set, and the
 * closing boundary, then reads the reply, and onPostExecute finishes the report only on the reply
 * 1.
 */
package tms.tw.publictransit.TaichungCityBus;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Sends IssueReport's report (type, name, e-mail, stop name, content and the photo, if any) as a
 * multipart POST to the report address; the server answers "1" when it has kept it. No native
 * method names a report address, so it is "/report" on the server of the setting busapp.server.
 */
public class UploadImageTask extends AsyncTask<Void, Void, String> {
    private final IssueReport report;
    private final String[][] fields;
    private final String imagePath;

    public UploadImageTask(IssueReport report) {
        this.report = report;
        // The texts are copied here, on the UI thread, so edits to the form while the request runs
        // do not change what is sent.
        fields = new String[][]{{"report_number", report.reportNumber}, {"UserName", report.userNameText},
                {"User_Email", report.emailText}, {"Stop_Name", report.stopNameText}, {"Content", report.contentText}};
        imagePath = report.imagePath;
    }

    @Override
    protected String doInBackground(Void... params) {
        String boundary = "----IssueReport" + System.currentTimeMillis();
        try {
            // If busapp.server is unset the address starts with null, the URL constructor throws,
            // and the task returns null as a failure.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("busapp.server") + "/report").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = connection.getOutputStream()) {
                for (String[] field : fields) {
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field[0] + "\"\r\n\r\n"
                            + field[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
                }
                if (imagePath != null && !imagePath.isEmpty()) {
                    File photo = new File(imagePath);
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"Photo\"; filename=\""
                            + photo.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    // The whole file is read into memory and always labelled image/jpeg.
                    out.write(Files.readAllBytes(photo.toPath()));
                    out.write("\r\n".getBytes(StandardCharsets.UTF_8));
                }
                // The closing boundary carries two trailing dashes, which ends the multipart body.
                out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 counts as failure without the body being read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            }
            // Trimming lets a reply such as 1 followed by a newline still count as success.
            return body.toString("UTF-8").trim();
        } catch (Exception e) {
            Log.d("UploadImageTask", String.valueOf(e.getMessage()));
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Hiding the bar lets ReportUploadClickListener accept the send button again, whether or
        // not the send succeeded.
        report.progressBar.setVisibility(View.GONE);
        if ("1".equals(result)) {
            report.showMessage(report.getString(R.string.ir_sent));
            report.finish();
        } else {
            report.showMessage(report.getString(R.string.ir_send_failed));
        }
    }
}
