/*
 * Tests the issue report flow. A type picked on IssueReport_start opens IssueReport with that
 * type, the form is filled in, a picture comes from the camera or the gallery, and the send button
 * posts the report to the ServerRule server. The server keeps each report as a map of field names
 * to values, which send() reads back by comparing the count before and after. A failed send leaves
 * the screen open with its form, and a later send from the same screen goes through.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IssueReportTest {
    @Before
    public void server() {
        ServerRule.base();
    }

    /** Picks a report type on IssueReport_start and opens the IssueReport screen it starts. */
    private IssueReport openReport(int typeButton) {
        IssueReport_start start = Robolectric.buildActivity(IssueReport_start.class).setup().get();
        start.findViewById(typeButton).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(IssueReport.class.getName(), next.getComponent().getClassName());
        // The start screen closes itself once a type is picked.
        assertTrue(start.isFinishing());
        return Robolectric.buildActivity(IssueReport.class, next).setup().get();
    }

    private void fill(IssueReport report, int id, String text) {
        ((EditText) report.findViewById(id)).setText(text);
    }

    private void choosePicture(IssueReport report, int button) {
        // The picture button opens a chooser dialog, and each choice inside it closes the dialog
        // again.
        report.findViewById(R.id.Send_Pic_Btn).performClick();
        assertTrue(report.dialog.isShowing());
        report.dialog.findViewById(button).performClick();
        assertFalse(report.dialog.isShowing());
    }

    private Map<String, String> send(IssueReport report) {
        int before = ServerRule.server.reports().size();
        report.findViewById(R.id.SendBtn).performClick();
        // The progress bar going GONE marks the end of the send, whatever its outcome.
        ServerRule.idleUntil(() -> report.progressBar.getVisibility() == View.GONE);
        assertEquals(before + 1, ServerRule.server.reports().size());
        // The new report is read at index before, the first one after those already stored.
        return ServerRule.server.reports().get(before);
    }

    @Test
    public void reportWithCameraPhotoReachesServer() throws Exception {
        int before = ServerRule.server.reports().size();
        IssueReport report = openReport(R.id.btn_led);
        assertEquals("問題回報", ((android.widget.TextView) report.findViewById(R.id.TitleTv)).getText().toString());
        // Opening the screen sends nothing: the report goes out with the send button only.
        Thread.sleep(500);
        // The half-second sleep and the idle give any send started on opening time to reach the
        // server before the count is compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, report.progressBar.getVisibility());
        assertEquals(ServerRule.server.reports().toString(), before, ServerRule.server.reports().size());
        assertFalse(report.isFinishing());

        fill(report, R.id.UserName, "王小明");
        fill(report, R.id.User_Email, "ming@example.com");
        fill(report, R.id.Stop_Name, "臺中車站");
        fill(report, R.id.Content, "站牌的LED不亮");
        choosePicture(report, R.id.Pic_Camera);
        Intent camera = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera gets an address under the app's own content provider authority, not a plain
        // file path.
        assertEquals("tms.tw.publictransit.TaichungCityBus.photos", output.getAuthority());
        // The camera app writes the photo into the file behind that address.
        File photo = new File(report.imageUri.getPath());
        byte[] bytes = Files.readAllBytes(new File("src/main/res/drawable/btn_camera.png").toPath());
        Files.write(photo.toPath(), bytes);
        // A camera given EXTRA_OUTPUT answers without a data intent, hence null.
        shadowOf(report).receiveResult(camera, Activity.RESULT_OK, null);
        assertNotNull(((ImageView) report.findViewById(R.id.ImageView01)).getDrawable());

        Map<String, String> kept = send(report);
        assertEquals(String.valueOf(Global.REPORT_POLE_LED), kept.get("report_number"));
        assertEquals("王小明", kept.get("UserName"));
        assertEquals("ming@example.com", kept.get("User_Email"));
        assertEquals("臺中車站", kept.get("Stop_Name"));
        assertEquals("站牌的LED不亮", kept.get("Content"));
        // The server records a photo by its file name and its length in bytes.
        assertEquals("file " + photo.getName() + ", " + bytes.length + " bytes", kept.get("Photo"));
        assertEquals(report.getString(R.string.ir_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }

    @Test
    public void galleryPhotoCanBeRemovedAndAFailedSendKeepsTheForm() throws Exception {
        IssueReport report = openReport(R.id.btn_other);
        fill(report, R.id.Content, "other");
        choosePicture(report, R.id.Pic_Gallery);
        Intent gallery = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = File.createTempFile("picked", ".png");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        // The gallery answers with a file Uri, which the screen turns into the file's path.
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(picked.getPath(), report.imagePath);
        // Cancel in the chooser removes the picked picture, so the later send carries no Photo
        // field.
        choosePicture(report, R.id.Pic_Cancel);
        assertNull(((ImageView) report.findViewById(R.id.ImageView01)).getDrawable());

        String server = System.getProperty("busapp.server");
        // Loopback port 1 makes the send fail; the old value is restored in the finally block.
        System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            int before = ServerRule.server.reports().size();
            report.findViewById(R.id.SendBtn).performClick();
            ServerRule.idleUntil(() -> report.progressBar.getVisibility() == View.GONE);
            assertEquals(before, ServerRule.server.reports().size());
            assertEquals(report.getString(R.string.ir_send_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(report.isFinishing());
        } finally {
            System.setProperty("busapp.server", server);
        }
        // Once the address is back, the same screen sends its kept form successfully.
        Map<String, String> kept = send(report);
        assertEquals(String.valueOf(Global.REPORT_POLE_OTHER), kept.get("report_number"));
        assertEquals("other", kept.get("Content"));
        assertFalse(kept.containsKey("Photo"));
    }
}
