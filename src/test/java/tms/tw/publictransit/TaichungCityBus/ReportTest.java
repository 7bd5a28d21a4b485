/*
 * Drives the stop report form of NavActivity, opened from its drawer through FareTest.open, and
 * checks what FareApi.stopReports() records on the server side. The helpers work as one flow:
 * chooseStop() fills in route, direction and stop. pickPictures() and answerPicker() tap the add
 * cell and feed the fragment an image picker result, which is resolved through the content
 * providers declared here. send() taps send, waits for the button to be usable again, and returns
 * the newly recorded report or null. The tests cover a full report with photos, required fields, a
 * server that cannot be reached, how picked pictures are resolved to files, and which fields reset
 * when the route, the direction or a sent report changes.
 */
package tms.tw.publictransit.TaichungCityBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import busserver.FareApi;
import com.squareup.picasso.PicassoProvider;
import maxwin.com.busapp.activity.fare.CompletionTextView;

/** The stop report (NavActivity's drawer, "report a stop") against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW") // a phone set to Traditional Chinese, as the app's users' are
public class ReportTest {
    /**
     * The activity hosting the report fragment, built anew before each test.
     */
    private NavActivity nav;
    /**
     * The fragment's view, which every lookup by id in these tests starts from.
     */
    private View screen;

    /** The image picker's answers: the file path of each picked picture (its DATA column). */
    public static class Pictures extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with one row whose DATA column is the path of a PNG under the app's
         * files directory, named after the last URI segment. For example, .../media/2 gives
         * files/2.png.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{new File(RuntimeEnvironment.getApplication().getFilesDir(), uri.getLastPathSegment() + ".png").getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picker's provider that answers no cursor. */
    public static class NoCursor extends Pictures {
        /**
         * Answers no cursor at all, so the fragment has no row to read a path from.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }
    }

    /** A picker's provider whose rows have no file path column (its DATA column). */
    public static class NoPath extends Pictures {
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers a row that has only a display name column, so no DATA path is present.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{uri.getLastPathSegment() + ".png"});
            return cursor;
        }
    }

    @Before
    public void setUp() {
        ServerRule.base();
        // The completion views stay inactive until setActive(true), which the app calls at
        // start-up.
        CompletionTextView.setActive(true); // as SplashActivity does when the app starts
        // Opens the report item of the drawer and waits until the route field exists.
        nav = FareTest.open(R.id.nav_report, R.id.report_fragment_textView_route);
        screen = nav.findViewById(R.id.fragment);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void chooseStop() {
        FareTest.pick(screen, R.id.report_fragment_textView_route, "300");
        assertEquals("300 路線", text(R.id.report_fragment_textView_route));
        FareTest.pick(screen, R.id.report_fragment_textView_station_direction, "往 臺中車站");
        // The stops for a direction arrive asynchronously; this waits until the stop dropdown
        // offers all nine stops of this route and direction.
        ServerRule.idleUntil(() -> FareTest.tap(screen, R.id.report_fragment_textView_station).size() == 9);
        FareTest.pick(screen, R.id.report_fragment_textView_station, "東海大學");
    }

    /** The photo cells, each with its remove button shown or not (the add cell has none). */
    private List<View> cells() {
        // Drains pending main-looper work so that adapter changes reach the RecyclerView before it
        // is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.report_fragment_list_images);
        // A RecyclerView creates child views only once it is measured and laid out; without these
        // two calls getChildCount() would be zero.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 300);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) cells.add(list.getChildAt(i));
        return cells;
    }

    /** Picks these pictures (files of the app) as the image picker hands them back. */
    private void pickPictures(String... names) throws IOException {
        // the image loader's provider, which the system starts with the app
        Robolectric.setupContentProvider(PicassoProvider.class, "tms.tw.publictransit.TaichungCityBus.com.squareup.picasso");
        // The read-storage permission is granted before the tap; the test then expects the next
        // started activity to be the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<View> cells = cells();
        // The last cell is the add cell, which opens the picker when tapped.
        cells.get(cells.size() - 1).findViewById(R.id.image_content).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(nav).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Picked MediaStore image URIs have the "media" authority, so the fragment's path lookups
        // reach Pictures.
        ShadowContentResolver.registerProviderInternal("media", new Pictures());
        ClipData clip = null;
        for (String name : names) {
            // Writes an 8x8 PNG under the file name that Pictures will report, so each returned
            // path points at a real file.
            try (FileOutputStream out = new FileOutputStream(new File(nav.getFilesDir(), name + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, name);
            // The first URI creates the clip and later ones are appended, so picking
            // "1","2","3","4" yields a four-item ClipData.
            if (clip == null) clip = ClipData.newRawUri(name, uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the clip as the picker's RESULT_OK answer to the exact intent the fragment
        // started.
        shadowOf(nav).receiveResult(picker.intent, Activity.RESULT_OK, picked);
    }

    /** Taps the add cell and hands back this answer of the image picker; the picker's request. */
    private ShadowActivity.IntentForResult answerPicker(Intent picked) {
        // Unlike pickPictures, this registers no provider and writes no files; the caller sets
        // those up first.
        Robolectric.setupContentProvider(PicassoProvider.class, "tms.tw.publictransit.TaichungCityBus.com.squareup.picasso");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        List<View> cells = cells();
        cells.get(cells.size() - 1).findViewById(R.id.image_content).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(nav).getNextStartedActivityForResult();
        shadowOf(nav).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        return picker;
    }

    private Map<String, String> send(boolean arrives) {
        // The count taken before the tap lets the assertion below tell a new report apart from
        // earlier ones.
        int before = FareApi.stopReports().size();
        screen.findViewById(R.id.report_fragment_button_send).performClick();
        // The test treats the send button getting a click listener again as the send having
        // finished, whether it succeeded or failed.
        ServerRule.idleUntil(() -> screen.findViewById(R.id.report_fragment_button_send).hasOnClickListeners());
        assertEquals(before + (arrives ? 1 : 0), FareApi.stopReports().size());
        // The new report is the entry at the old size, for example index 0 when none existed
        // before.
        return arrives ? FareApi.stopReports().get(before) : null;
    }

    @Test
    public void reportWithPhotosReachesServer() throws IOException {
        assertEquals("站牌通報", nav.getTitle().toString());
        chooseStop();
        // The reasons dropdown lists five entries in this order; picking the last one shows the
        // free-text description field.
        assertEquals("[站牌位置錯誤, 站牌名稱錯誤, 站牌損壞, 站牌時刻表錯誤, 其他]",
                FareTest.tap(screen, R.id.report_fragment_textView_reason).toString());
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "其他");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.report_fragment_edit_description).getVisibility());
        ((EditText) screen.findViewById(R.id.report_fragment_edit_description)).setText("站牌被移到對面");

        // at most three photos: no add cell then; removing one brings it back
        pickPictures("1", "2", "3", "4");
        // Four pictures were picked but only three cells exist: at three photos the add cell
        // disappears and every cell shows its remove button.
        List<View> cells = cells();
        assertEquals(3, cells.size());
        for (View cell : cells) assertEquals(View.VISIBLE, cell.findViewById(R.id.image_remove).getVisibility());
        // Removing photo 1 leaves photos 2 and 3, so the third cell is the add cell again, without
        // a remove button.
        cells.get(0).findViewById(R.id.image_remove).performClick();
        assertEquals(View.GONE, cells().get(2).findViewById(R.id.image_remove).getVisibility());

        Map<String, String> report = send(true);
        assertEquals("3000", report.get("routeId"));
        assertEquals("300", report.get("routeName"));
        // The direction toward 臺中車站 is sent as goBack "1".
        assertEquals("1", report.get("goBack"));
        assertEquals("東海大學", report.get("stationName"));
        assertEquals("東海大學", report.get("stopName"));
        assertEquals("1002", report.get("stopId"));
        assertEquals("站牌被移到對面", report.get("description"));
        assertEquals("Android", report.get("platform"));
        // The images field lists each uploaded file as "file <name>, <n> bytes", joined by "; ",
        // so only photos 2 and 3 arrive.
        assertTrue(report.get("images"), report.get("images").matches("file 2.png, \\d+ bytes; file 3.png, \\d+ bytes"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("回報已送出，謝謝您！", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // the form starts over, its description now filtered
        assertEquals("", text(R.id.report_fragment_textView_route));
        // After a send only the add cell is left.
        assertEquals(1, cells().size());
        EditText description = screen.findViewById(R.id.report_fragment_edit_description);
        description.setText("站牌!!#不見了");
        // The description filter drops the characters "!!#" and keeps the rest of the text.
        assertEquals("站牌不見了", description.getText().toString());
    }

    @Test
    public void missingRouteStopOrReasonSendsNothing() {
        // With nothing chosen, no report is recorded. With a stop chosen but no reason, none is
        // recorded either. Once a reason is picked, the report is sent, and a reason other than
        // the last one becomes the description.
        assertNull(send(false));
        chooseStop();
        assertNull(send(false));
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "站牌損壞");
        assertEquals("站牌損壞", send(true).get("description"));
    }

    @Test
    public void serverDownSendsNothingAndTheFormStays() {
        chooseStop();
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "站牌損壞");
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        // Port 1 on the loopback address refuses the connection, so the send fails. setProperty
        // returns the previous value, which the finally block puts back.
        String server = System.setProperty("busapp.server", "http://127.0.0.1:1");
        try {
            assertNull(send(false));
        } finally {
            System.setProperty("busapp.server", server);
        }
        // No new dialog appears when the send fails.
        assertSame(before, ShadowDialog.getLatestDialog());
        // The form keeps its route, stop and reason after the failure, so a second send goes
        // through unchanged.
        assertEquals("東海大學", send(true).get("stationName"));
    }

    @Test
    public void picturesComeFromTheUsersPhotosOneOrManyButNotWithoutAFilePath() throws IOException {
        // Three authorities: "media" gives file paths, "gone" gives no cursor, and "cloud" gives
        // rows without a DATA column.
        ShadowContentResolver.registerProviderInternal("media", new Pictures());
        ShadowContentResolver.registerProviderInternal("gone", new NoCursor());
        ShadowContentResolver.registerProviderInternal("cloud", new NoPath());
        try (FileOutputStream out = new FileOutputStream(new File(nav.getFilesDir(), "5.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // one picture picked: the picker answers with the intent's data alone
        Intent single = new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "5"));
        // answerPicker returns the picker's request, so its action and starting URI can be
        // checked.
        ShadowActivity.IntentForResult picker = answerPicker(single);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.intent.getData()); // the user's photos
        // One photo plus the add cell makes two cells.
        assertEquals(2, cells().size());

        // pictures of providers that give no file path are left out, the screen stays
        ClipData clip = ClipData.newRawUri("gone", Uri.parse("content://gone/6"));
        // Neither clip item can be turned into a file path, and neither can the single "cloud" URI
        // below, so the cell count stays at two and the screen remains open.
        clip.addItem(new ClipData.Item(Uri.parse("content://cloud/7")));
        Intent many = new Intent();
        many.setClipData(clip);
        answerPicker(many);
        answerPicker(new Intent().setData(Uri.parse("content://cloud/8")));
        assertEquals(2, cells().size());

        chooseStop();
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "站牌損壞");
        // Only photo 5, the one whose path resolved, is uploaded.
        assertTrue(send(true).get("images").matches("file 5.png, \\d+ bytes"));
    }

    @Test
    public void theFormNeedsItsStopAgainOnceTheRouteOrDirectionChangesOrAReportIsSent() {
        // the first form's description is filtered as well
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "其他");
        EditText description = screen.findViewById(R.id.report_fragment_edit_description);
        description.setText("站牌!!#不見了");
        assertEquals("站牌不見了", description.getText().toString());
        // Switching the reason away from the last entry leaves a reason that later sends can use
        // without a description.
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "站牌損壞");

        // the other direction: its stops come, none of them chosen
        chooseStop();
        List<String> directions = FareTest.tap(screen, R.id.report_fragment_textView_station_direction);
        // The first direction is the one chooseStop picks, so index 1 is the other direction.
        assertEquals("往 臺中車站", directions.get(0));
        FareTest.pick(screen, R.id.report_fragment_textView_station_direction, directions.get(1));
        // The stops of the new direction load asynchronously, and the chosen stop is cleared; this
        // waits for that.
        ServerRule.idleUntil(() -> text(R.id.report_fragment_textView_station).isEmpty());
        assertNull(send(false));

        // another route
        chooseStop();
        String other = null;
        // Keeps the last route in the list other than "300".
        for (String route : FareTest.tap(screen, R.id.report_fragment_textView_route)) if (!route.equals("300")) other = route;
        FareTest.pick(screen, R.id.report_fragment_textView_route, other);
        // A new route clears the chosen stop at once.
        assertEquals("", text(R.id.report_fragment_textView_station));
        assertNull(send(false));

        // a report sent: the next one needs its route and stop again, not only a reason
        chooseStop();
        assertEquals("東海大學", send(true).get("stationName"));
        // A successful send clears the route, so a reason alone cannot produce a second report.
        assertEquals("", text(R.id.report_fragment_textView_route));
        FareTest.pick(screen, R.id.report_fragment_textView_reason, "站牌損壞");
        assertNull(send(false));
    }
}
