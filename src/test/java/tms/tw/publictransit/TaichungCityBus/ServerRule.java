package tms.tw.publictransit.TaichungCityBus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import busserver.BusServer;
import tms.tw.publictransit.TaichungCityBus.room.BusDatabase;

/**
 * Starts the stand-in server once per test JVM, points the app at it and waits for callbacks. Each
 * test is a new install: its first call also drops the database that an earlier test's application
 * opened (BusDatabase keeps one for the process).
 */
final class ServerRule {
    static BusServer server;
    private static Application application;

    /**
     * Returns the base URL the app reads. It is synchronized so that only one server is ever
     * started.
     */
    static synchronized String base() {
        // Each test gets a new Application, so a different one means a new test and a new install.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            ReflectionHelpers.setStaticField(BusDatabase.class, "instance", null);
        }
        if (server == null) {
            try {
                // Port 0 lets the system pick a free port. The real port is then read back.
                server = BusServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("busapp.server", "http://127.0.0.1:" + server.port());
        }
        return System.getProperty("busapp.server");
    }

    /**
     * Runs the main looper until done says so, for at most ten seconds; a view that done looks at
     * and that is not there yet (an exception) counts as not done.
     */
    static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        RuntimeException last = null;
        while (true) {
            try {
                if (done.getAsBoolean()) return;
            } catch (RuntimeException e) {
                last = e;
            }
            // The last exception from done becomes the cause, showing what was still missing.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out", last);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background downloads time to post their results.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
