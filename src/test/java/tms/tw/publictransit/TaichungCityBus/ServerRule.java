package tms.tw.publictransit.TaichungCityBus;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import busserver.BusServer;

/** Starts the stand-in server once per test JVM, points the app at it and waits for callbacks. */
final class ServerRule {
    static BusServer server;

    static synchronized String base() {
        if (server == null) {
            try {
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
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out", last);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
