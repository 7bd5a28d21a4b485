package tms.tw.publictransit.TaichungCityBus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): launches the manifest's launcher activity (or the one -Dactivity names) against
 * the stand-in server, as a user who grants the permissions asked for, prints the texts on the screen
 * and saves a screenshot as target/start.png (target/start-<screen>.png with -Dactivity). Not a test:
 * run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Not run by the normal suite unless named, since its only check is that nothing throws on the
     * way to the screenshot.
     */
    @Test
    public void start() throws Exception {
        ServerRule.base();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -Dactivity=<class> starts that screen instead (e.g. the newer version's SplashActivity).
        String name = System.getProperty("activity", launch.getComponent().getClassName());
        // Android creates the image loader's content provider at start; Robolectric leaves that to the caller.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), new Intent().setClassName(app, name)).setup().get();
        idle(3000);
        // A screen that finishes and starts another hands over to it, as Android brings it up; the
        // first-run guide is skipped as a new user may do.
        for (Intent next; activity.isFinishing() && (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            System.out.println("== " + activity.getClass().getSimpleName() + " showed:");
            print(activity.getWindow().getDecorView());
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            idle(3000);
            if (activity.getClass().getSimpleName().equals("GuideScreenActivity")) {
                System.out.println("== GuideScreenActivity shows:");
                print(activity.getWindow().getDecorView());
                // The loop only carries on if this click leaves the guide finishing with a next
                // screen queued.
                activity.findViewById(R.id.guide_screen_activity_button_start).performClick();
            }
        }
        Class<?> launcher = activity.getClass();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + launcher.getSimpleName() + " shows:");
        print(root);
        // The decor view must already be laid out by setup(); a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Without -Dactivity the name stays start.png even when the launcher handed over to
        // another screen.
        File file = new File(System.getProperty("activity") == null ? "target/start.png" : "target/start-" + launcher.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + file.getAbsolutePath());
    }

    /**
     * Advances the main looper in 50 ms steps of fake time and also sleeps 50 ms of real time, so
     * worker threads get wall time and the results they post are run; 3000 ms gives about 60
     * rounds.
     */
    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void print(View view) {
        // Hidden views are skipped along with all their children; the rest print depth-first in
        // layout order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
